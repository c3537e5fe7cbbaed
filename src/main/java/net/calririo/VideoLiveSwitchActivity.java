/*
 * Lists the cameras handed over by the video list screen and switches them on or off. The list
 * arrives as a Serializable extra under "video_live_switch_list" and is bound to the adapter in
 * initViewsValue. openOrCloseCamera sends a power request and then a cloud-storage request for one
 * camera. Only a successful power result changes the camera's stored status; the cloud result is
 * just logged.
 */
package net.calririo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zentalix.yuanjian.family.Utils.PDialogListener;
import com.zentalix.yuanjian.family.Utils.PersonManager;
import com.zentalix.yuanjian.family.Utils.TGClientSDK;
import com.zentalix.yuanjian.family.Utils.req.CloudSwitchRequest;
import com.zentalix.yuanjian.family.Utils.req.SwitchCameraRequest;
import com.zentalix.yuanjian.family.service.BaseCallback;

import java.util.ArrayList;
import java.util.List;

import net.calririo.adapter.VideoLiveSwitchAdapter;
import net.calririo.common.LoadingTipView;
import net.calririo.entities.TGCameras;

/** 视频直播开关 Activity */
public class VideoLiveSwitchActivity extends TGBaseActivity implements View.OnClickListener {

  private ImageView ivBack;
  private TextView tvTitle;
  private ListView mListView;
  private List<TGCameras> mVideoSwitchList;
  private VideoLiveSwitchAdapter switchAdapter = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_video_live_switch);
    initFindViews();
    initViewsValue();
    initViewsEvent();
  }

  public void initFindViews() {
    ivBack = (ImageView) findViewById(R.id.ivBack);
    tvTitle = (TextView) findViewById(R.id.tvTitle);
    mListView = (ListView) findViewById(R.id.lv_switch_data);
  }

  public void initViewsValue() {
    tvTitle.setText(getString(R.string.video_live_switch));
    // Cast from the extra put by the list screen under the same key.
    mVideoSwitchList = (ArrayList<TGCameras>) getIntent().getSerializableExtra("video_live_switch_list");
    switchAdapter = new VideoLiveSwitchAdapter(this, mVideoSwitchList);
    mListView.setAdapter(switchAdapter);
  }

  public void initViewsEvent() {
    ivBack.setOnClickListener(this);
    mListView.setFastScrollEnabled(false);
    mListView.setScrollingCacheEnabled(true);
  }

  @Override
  public void onClick(View v) {
    if (v.equals(ivBack)) {
      finish();
    }
  }

  Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        // A message with what -4 closes the loading dialog.
        case -4: // dismiss
          LoadingTipView.dismiss(VideoLiveSwitchActivity.this);
          break;
      }
    };
  };

  /**
   * 切换摄像头开关机状态及云存储开关
   * 
   * @param isChecked 是否开启
   * @param tgc 要切换的摄像头
   */
  public void openOrCloseCamera(boolean isChecked, TGCameras tgc) {
    // The device id must parse as a long; nTurnOff is the inverse of isChecked, so checked sends 0
    // and unchecked sends 1.
    SwitchCameraRequest scr = new SwitchCameraRequest();
    scr.setIpcId(Long.parseLong(tgc.getDevice_id()));// IPC盒子NID
    scr.setnTurnOff(isChecked ? 0 : 1);// 需要更改的开关机状态
    PersonManager.getPersonManager().doSwitchCamera(scr, new PDialogListener() {
      @Override
      public void dismissPD() {
        super.dismissPD();
      }

      @Override
      public void onPostExecute(int result) {
        super.onPostExecute(result);
        // result == 0 成功 其他失败
        Log.e("weixx", "result:" + result);
        // On success devicestatus takes the value of nTurnOff, e.g. turning off stores 1; on
        // failure the camera keeps its old status.
        if (result == 0) {
          if (scr.getnTurnOff() == 1) {
            tgc.setDevicestatus(1);
          } else {
            tgc.setDevicestatus(0);
          }
        }
      }
    });

    // Sent right after the power request without waiting for its result, on channel 1 with the
    // same device id and the switcher following isChecked.
    CloudSwitchRequest csr = new CloudSwitchRequest();
    csr.setChnId(1); // 通道ID
    csr.setIpcId(Long.parseLong(tgc.getDevice_id())); // 设备的ID
    csr.setSwitcher((isChecked ? TGClientSDK.CloudSwitcher.ON : TGClientSDK.CloudSwitcher.OFF)); // 是否开启
    PersonManager.getPersonManager().doSetCloud(csr, new PDialogListener() {
      @Override
      public void dismissPD() {
        super.dismissPD();
      }

      @Override
      public void onPostExecute(int result) {
        super.onPostExecute(result);
        // result == 0 成功 其他失败
        Log.e("weixx_CloudSwitchRequest", "result:" + result);
        if (result == 0) {
          Log.e("weixx_CloudSwitchRequest", "成功。。。。。。。。");
        } else {
          Log.e("weixx_CloudSwitchRequest", "失败。。。。。。。。");
        }
      }
    });
  }

  @Override
  public BaseCallback getCallback() {
    return null;
  }

}
