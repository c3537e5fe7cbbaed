/*
 * Shows the user's camera list and merges live status into it. A POST fetches the cameras and
 * account data, and parserData fills mVideoList and tgInfo. When tgInfo.isCanDoLogin() is true,
 * doLogin sends a login request through the listener that the base class sets. The login reply
 * reaches callback, and parserTGData copies online and on/off status onto the same TGCameras
 * objects by device id, then rebuilds mVideoLiveSwitchList from the online ones. Rows open a
 * per-device video screen, the optional header opens the switch screen with the online list, and
 * each later onResume re-runs login or the list fetch.
 */
package net.calririo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.mobclick.android.MobclickAgent;
import com.zentalix.yuanjian.family.Utils.PDialogListener;
import com.zentalix.yuanjian.family.Utils.PersonManager;
import com.zentalix.yuanjian.family.Utils.TGClientSDK;
import com.zentalix.yuanjian.family.Utils.ToolUtils;
import com.zentalix.yuanjian.family.Utils.req.CloudStorageRequest;
import com.zentalix.yuanjian.family.Utils.req.LoginRequest;
import com.zentalix.yuanjian.family.service.BaseCallback;
import com.zentalix.yuanjian.family.service.LoginCallback;
import com.zentalix.yuanjian.family.service.LoginListeners;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.calririo.adapter.VideoAdapter;
import net.calririo.common.LoadingTipView;
import net.calririo.common.PListView;
import net.calririo.entities.TGCameras;
import net.calririo.entities.TGUserInfo;
import net.calririo.http.HttpConstants;
import net.calririo.http.HttpHelper;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频列表
 */
public class VideoActivity extends TGBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

  private ImageView ivBack;
  private TextView tvTitle;
  private PListView mListView;
  private VideoAdapter adapter;
  /**
   * Cameras from the last list response, in server order; cleared at the start of every parse and
   * shared with the adapter, so status written into these objects shows after a notify.
   */
  private List<TGCameras> mVideoList = new ArrayList<TGCameras>();
  /**
   * Keeps times and login data from list responses; fields are only set when their keys are
   * present, so values from an earlier response survive and onRefresh decides on them.
   */
  private TGUserInfo tgInfo = new TGUserInfo();
  /**
   * Subset of mVideoList whose online flag is 1, rebuilt on each login reply that carries an ipc
   * array and passed whole to the switch screen.
   */
  private ArrayList<TGCameras> mVideoLiveSwitchList = new ArrayList<TGCameras>();
  /**
   * True only when the switch header was added to the list; onItemClick uses it to shift row
   * positions.
   */
  boolean isAddSwitch = false;
  /**
   * Set by the base class through setLoginListener; while it is null doLogin builds the request
   * but never sends it.
   */
  private LoginListeners loginListener;
  private TextView tv_tip_info;
  private TextView tvLiveInfo;
  /** 直播视频开关 */
  View liveTitle;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_video);
    MobclickAgent.updateOnlineConfig(this); // 友盟分析
    initFindViews();
    initViewsValue();
  }

  @SuppressLint("InflateParams")
  public void initFindViews() {
    ivBack = (ImageView) findViewById(R.id.ivBack);
    tvTitle = (TextView) findViewById(R.id.tvTitle);
    mListView = (PListView) this.findViewById(R.id.lv_data);
    ivBack.setOnClickListener(this);
    mListView.setOnItemClickListener(this);
    mListView.setFastScrollEnabled(false);
    mListView.setScrollingCacheEnabled(false);
    mListView.setPullLoadEnable(false);
    mListView.setPullRefreshEnable(false);

    // Inflated without a parent, so it only appears when added as a list header below.
    liveTitle = LayoutInflater.from(this).inflate(R.layout.tg_livevideo_title, null);
    liveTitle.setOnClickListener(this);
    TextView tvInfo = (TextView) liveTitle.findViewById(R.id.tv_title_livevideo);
    tvLiveInfo = (TextView) liveTitle.findViewById(R.id.live_info);
    tvLiveInfo.setVisibility(View.GONE);
    ImageView iv = (ImageView) liveTitle.findViewById(R.id.iv_video_live);
    iv.setVisibility(View.VISIBLE);
    iv.setImageResource(R.drawable.arrow_album);
	tvInfo.setText(getString(R.string.video_live_switch)); // 视频开关
    // 角色为 "0" 时不显示直播开关
    if ("0".equals(AbaobaoApplication.get_role)) {
      liveTitle.setVisibility(View.GONE);
    } else {
      // Once added, the header occupies a list position that onItemClick must subtract.
      mListView.addHeaderView(liveTitle);
      isAddSwitch = true;
    }

    tv_tip_info = (TextView) findViewById(R.id.tv_tip_info);
    tv_tip_info.setOnClickListener(this);
  }

  public void initViewsValue() {
    tvTitle.setText(R.string.my_video);
    getTGVideoList();
  }

  @Override
  protected void setLoginListener(LoginListeners listener) {
    loginListener = listener;
  }

  @Override
  public void onClick(View v) {
    if (v.equals(ivBack)) {
      finish();
    } else if (v.equals(liveTitle)) {
      // The switch screen only opens when at least one camera is online; the list travels as a
      // Serializable extra.
      if (mVideoLiveSwitchList.size() > 0) {
        Intent intent = new Intent(this, VideoLiveSwitchActivity.class);
        intent.putExtra("video_live_switch_list", mVideoLiveSwitchList);
        startActivity(intent);
      }
    } else if (v.equals(tv_tip_info)) {
      // ACTION_CALL dials the support number directly instead of opening the dialer first.
      Intent phoneIntent =
          new Intent("android.intent.action.CALL", Uri.parse("tel:4005550100"));
      // 启动
      startActivity(phoneIntent);
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // One leading row always precedes the cameras, plus the switch header when present; e.g. with
    // isAddSwitch true, position 2 maps to mVideoList index 0, and without it position 1 does.
    int offSet = 1;
    if (isAddSwitch) {
      offSet = 2;
    }
    TGCameras tgc = mVideoList.get(position - offSet);
    Intent intent = new Intent(this, NodeVideoActivity.class);
    intent.putExtra("nid", tgc.getDevice_id());
    intent.putExtra("on_off", tgc.getDevicestatus());
    intent.putExtra("device_name", tgc.getDevice_name());
    intent.putExtra("isOnline", tgc.getOnline());
    // Clears any activities above an existing NodeVideoActivity in the task instead of stacking
    // another.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
  }

  @SuppressLint("HandlerLeak")
  Handler mHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 0:
          LoadingTipView.dismiss(VideoActivity.this);
          break;
      }
    }
  };

  /**
   * Builds a fresh adapter over mVideoList each time; since onFinish calls it after success or
   * failure, a failed request shows whatever the list still holds.
   */
  private void loadDatas() {
    adapter = new VideoAdapter(this, mVideoList);
    mListView.setAdapter(adapter);
  }

  /**
   * 获取视频列表
   */
  private void getTGVideoList() {
    AsyncHttpClient client = new AsyncHttpClient();
    RequestParams params = new RequestParams();
    params.put("Token", AbaobaoApplication.token);
    params.put("uid", AbaobaoApplication.uid);
    // HttpHelper adds the shared parameters for this endpoint to the token and uid taken from the
    // application statics before the post.
    params = HttpHelper.addCommParams(HttpConstants.GET_TG_VIDEO_LIST, params);
    String url = HttpConstants.GET_API + HttpConstants.GET_TG_VIDEO_LIST;
    client.post(url, params, new TextHttpResponseHandler() {
      @Override
      public void onFinish() {
        // 视频列表处理
        loadDatas();
      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, String responseString) {
        // Parsing happens before onFinish, so the adapter built there sees the new list.
        parserData(responseString);
        Log.e("weixx", "statusCode:" + statusCode);
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, String responseString,
          Throwable throwable) {

      }

    });
  }

  /**
   * 解析视频列表
   */
  private void parserData(String res) {
    // Cleared first, so a malformed response leaves an empty or partly filled list.
    mVideoList.clear();
    JSONObject obj;
    try {
      obj = new JSONObject(res);
      // Without a result field nothing else is read and the tip text keeps its previous state.
      if (obj.has("result")) {
        int result = obj.getInt("result");
        switch (result) {
          case 0: // success
            tv_tip_info.setVisibility(View.GONE);
            if (obj.has("query")) {
              JSONObject q = obj.getJSONObject("query");
              if (q.has("cameras")) {
                JSONArray cameras = q.getJSONArray("cameras");
                for (int i = 0; i < cameras.length(); i++) {
                  JSONObject o = cameras.getJSONObject(i);
                  TGCameras tgc = new TGCameras();
                  // Missing fields default to empty strings rather than null.
                  String camera_id = "";
                  if (o.has("camera_id")) {
                    camera_id = o.getString("camera_id");
                  }
                  String device_name = "";
                  if (o.has("device_name")) {
                    device_name = o.getString("device_name");
                  }
                  String device_id = "";
                  if (o.has("device_id")) {
                    device_id = o.getString("device_id");
                  }
                  String school_class_id = "";
                  if (o.has("school_class_id")) {
                    school_class_id = o.getString("school_class_id");
                  }
                  String school_id = "";
                  if (o.has("school_id")) {
                    school_id = o.getString("school_id");
                  }
                  tgc.setCamera_id(camera_id);
                  tgc.setDevice_id(device_id);
                  tgc.setDevice_name(device_name);
                  tgc.setSchool_class_id(school_class_id);
                  tgc.setSchool_id(school_id);
                  mVideoList.add(tgc);
                }
              }

              // 到此，得到了视频的基本信息。
              // 接下来读取同观登陆信息，可登陆时登陆以获取开关机状态
              if (q.has("etime")) {
                String etime = q.getString("etime"); // 到期时间
                tgInfo.setEtime(etime);
              }
              if (q.has("stime")) {
                String stime = q.getString("stime"); // 开通时间
                tgInfo.setStime(stime);
              }
              // Locals stay null when a key is absent, while tgInfo keeps any value from an
              // earlier response.
              String tgaccount = null;
              if (q.has("tgaccount")) {
                tgaccount = q.getString("tgaccount"); // 同观账号
                tgInfo.setTgaccount(tgaccount);
              }
              String tgpwd = null;
              if (q.has("tgpwd")) {
                tgpwd = q.getString("tgpwd"); // 同观密码
                tgInfo.setTgpwd(tgpwd);
              }
              Log.e("weixx", "tgaccount:" + tgaccount + "||tgpwd:" + (tgpwd == null ? null : "***"));
              if (q.has("ip")) {
                String ip = q.getString("ip"); // 同观ip
                tgInfo.setIp(ip);
              }
              if (q.has("port")) {
                String port = q.getString("port"); // 同观port
                tgInfo.setPort(port);
              }
              Log.e("weixx_log", "同观账号信息：" + tgInfo.toString());
              // Until a login reply is parsed, online and on/off status stay at whatever TGCameras
              // holds by default.
              if (tgInfo.isCanDoLogin()) {
                doLogin();
              }
            }
            break;
          case -4: // 未付费
            tv_tip_info.setVisibility(View.VISIBLE);
            tv_tip_info.setText(Html.fromHtml("<u>您未付费,请拨打 400-555-0100咨询进行付费。付费后重新进入操作!</u>"));
            break;
          case -5: // 付费已到期
            tv_tip_info.setVisibility(View.VISIBLE);
            tv_tip_info
                .setText(Html.fromHtml("<u>付费已到期,请拨打 400-555-0100咨询进行续费。续费后重新进入操作!</u>"));
            break;
          case -6: // 视频服务已关闭
            tv_tip_info.setVisibility(View.VISIBLE);
            tv_tip_info.setText(Html.fromHtml("<u>视频服务已被关闭，请拨打400-555-0100进行咨询!</u>"));
            break;
          // Any other code shows the server's message underlined, or a fixed fallback text when
          // the response has no message field.
          default:
            // 其他情况
            if (result != 0 && result != -4 && result != -5 && result != -6) {
              tv_tip_info.setVisibility(View.VISIBLE);
              String message = null;
              if (obj.has("message")) {
                message = obj.getString("message");
              }
              if (message == null) {
                message = "未获取到数据，请拨打400-555-0100进行咨询!";
              }
              tv_tip_info.setText(Html.fromHtml("<u>" + message + "</u>"));
            }
            break;
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * 登陆同观
   */
  private void doLogin() {
    // The dialog opens before the network check, so the what 0 message posted six seconds later is
    // what closes it when no login reply arrives.
    LoadingTipView.showProgressDialog(this, getString(R.string.tips_data_loading));
    mHandler.sendEmptyMessageDelayed(0, 6000);
    mHandler.sendEmptyMessageDelayed(1, 500);

    if (ToolUtils.isNetworkAvailable(this) == false) {
      Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
      return;
    }

    LoginRequest _loginReq = new LoginRequest();
    _loginReq.setServerIP(tgInfo.getIp());
    // The port string must parse as an integer and is narrowed to short; e.g. "8000" stays 8000,
    // 40000 becomes -25536, and a non-numeric port throws NumberFormatException.
    _loginReq.setServerPort(Integer.valueOf(tgInfo.getPort()).shortValue());
    _loginReq.setUser(tgInfo.getTgaccount());
    _loginReq.setPwd(tgInfo.getTgpwd());

    // 保持参数不变
    _loginReq.setNodeID(0);
    _loginReq.setLoginType(TGClientSDK.TGLoginType.TGLOGIN_Person.getType());
    _loginReq.setCallback(msgCallback);
    // The listener goes into the inherited pDialogListener field; its result is only logged.
    if (loginListener != null) {
      pDialogListener = new PDialogListener(this) {
        @Override
        public void onPostExecute(int status) {
          Log.e("weixx_log", "login_result:" + status);
        }
      };
      loginListener.onLoginClick(_loginReq, pDialogListener);
    }
  }

  /**
   * 返回登陆结果
   */
  private TGClientSDK.MsgCallBack msgCallback = new TGClientSDK.MsgCallBack() {
    @Override
    public void onCallback(String response, int notifyId) {

      try {
        if (!TextUtils.isEmpty(response)) {
          JSONObject jsons = new JSONObject(response);
          int errCode = jsons.getInt("errCode");
          if (errCode == 0) {
            int msgType = jsons.getInt("msgType");
            Log.e("weixx_msg", "msgType:" + msgType);
            Log.e("weixx_data", response.toString());
          } else {
            Log.e("weixx_msg", "errCode:" + errCode);
            Toast.makeText(VideoActivity.this, "登录失败！错误码：" + errCode, 1).show();
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  };

  /**
   * Queries today's recordings for one device on channel 1; e.g. called at 14:30:05, the range
   * runs from 00:00:00 to 14:30:05 of the current day. ipcId must parse as a long.
   */
  public void getCloudVideoList(String ipcId) {
    if (ToolUtils.isNetworkAvailable(this) == false) {
      Toast.makeText(this, "请检查网络连接", Toast.LENGTH_SHORT).show();
      return;
    }
    CloudStorageRequest csr = new CloudStorageRequest();
    String nid = String.valueOf(ipcId);
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    Calendar c = Calendar.getInstance(Locale.getDefault());

    // 查询条件
    csr.setIpcId(Long.parseLong(nid));// 要查询的ipcId [long]
    csr.setCameraId(1); // 通道ID [int]
    // The end time is formatted before the calendar is reset to midnight; swapping these steps
    // would make both times midnight.
    csr.setEndTime(sdf.format(c.getTime()));
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    csr.setBeginTime(sdf.format(c.getTime())); // 查询开始时间
    csr.setRecordType(1); // 录像类型
    csr.setType(0); // 录像分类
    PersonManager.getPersonManager().doCloudStorageQuery(csr, new PDialogListener(this));
  }

  @Override
  public BaseCallback getCallback() {
    return callback;
  }

  /**
   * onLoginSuccess closes the dialog first and expects a JSONObject; any other type or parse
   * failure is caught and only printed.
   */
  private LoginCallback callback = new LoginCallback() {

    @Override
    public <T> void onLoginSuccess(T data) {
      LoadingTipView.dismiss(VideoActivity.this);
      try {
        Log.e("weixx_logincallbak", data.toString() + "");
        JSONObject o = (JSONObject) data;
        parserTGData(o);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    public void onError(int errcode) {
      Log.e("", "errcode:" + errcode);
      LoadingTipView.dismiss(VideoActivity.this);

    }
  };

  /**
   * 解析同观数据，更新设备在线与开关状态
   */
  private void parserTGData(JSONObject _data) throws JSONException {
    // Reads the JSON.ipc array; each entry's nid is matched against device ids in mVideoList, and
    // a matching entry must carry online and devicestatus or a JSONException stops the merge.
    if (TextUtils.isEmpty(_data.toString())) {
      return;
    }
    if (_data.has("JSON")) {
      JSONObject obj = _data.getJSONObject("JSON");
      if (obj.has("ipc")) {
        JSONArray ipcs = obj.getJSONArray("ipc");
        // Cleared only when an ipc array arrives, so a reply without one keeps the previous online
        // list.
        mVideoLiveSwitchList.clear();
        int len = ipcs.length();
        for (int i = 0; i < len; i++) {

          JSONObject ipc = ipcs.getJSONObject(i);
          String nid = null;
          if (ipc.has("nid")) {
            nid = ipc.getString("nid");
          }
          // Every camera sharing the nid receives that entry's status; cameras with no matching
          // entry keep their previous values.
          for (int ii = 0; ii < mVideoList.size(); ii++) {
            TGCameras tgc = mVideoList.get(ii);
            if (tgc.getDevice_id().equals(nid)) {
              int online = ipc.getInt("online");
              tgc.setDevicestatus(ipc.getInt("devicestatus"));
              tgc.setOnline(online);
            }
          }
        }
        // E.g. three cameras with online 1, 0, 1 give a switch list of two, and the label reports
        // 2 online.
        for (int index = 0; index < mVideoList.size(); index++) {
          TGCameras tgc = mVideoList.get(index);
          if (tgc.getOnline() == 1) {
            mVideoLiveSwitchList.add(tgc);
          }
        }
        // Posts to the UI thread so the adapter and label are touched there whatever thread
        // delivers the reply; notifyDataSetInvalidated redraws rows from the updated objects.
        runOnUiThread(new Runnable() {

          @Override
          public void run() {
            try {
              if (adapter != null) {
                adapter.notifyDataSetInvalidated();
              }
              tvLiveInfo.setText("当前 " + mVideoLiveSwitchList.size() + " 个直播视频在线");
            } catch (Exception e) {
            }
          }
        });
      }
    }
  }

  /**
   * Skips the refresh on the first onResume, because onCreate has just fetched the list.
   */
  boolean isOnCreate = true;

  /**
   * 重写onResume方法
   */
  @Override
  protected void onResume() {
    super.onResume();
    if (!isOnCreate)
      onRefresh();
    isOnCreate = false;
  }

  /**
   * 重写onDestroy
   */
  @Override
  protected void onDestroy() {
    try {
      // Closes any loading dialog still open before the activity goes away; errors here are
      // ignored.
      LoadingTipView.dismiss(this);
    } catch (Exception e) {
    }
    super.onDestroy();
  }

  public void onRefresh() {
    // With usable login data only the login is repeated, refreshing statuses on the current list;
    // otherwise the whole list is fetched again.
    if (tgInfo.isCanDoLogin()) {
      doLogin();
    } else {
      getTGVideoList();
    }
  }

}
