/*
 * Lets a sender write a notice, check recipient groups in a multiple-choice list, attach pictures
 * and submit, then opens the notice list and closes. The network work runs on two background
 * threads. One loads the groups in onCreate, and the other uploads pictures and sends the notice
 * from send(). Both report only through mHandler message codes, so views change only on the main
 * thread. List positions must stay aligned with mRoles indexes, or checked rows would map back to
 * the wrong groups.
 */
package net.calririo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.calririo.entities.WriteRole;
import net.calririo.impl.WriteNotifyImpl;
import net.calririo.utils.ConversionStr;
import net.calririo.utils.Utils;

/**
 * 写通知（老师、园长）：选择接收的组，文字加图片发送，发完回到通知列表
 */
public class WriteNotifyActivity extends PortraitBaseActivity implements View.OnClickListener {

	private TextView mTvBack, mTvSend, mTvPicture;
	private EditText mEtContent;
	private CheckBox mCbTop, mCbSms;
	private ListView mLvRoles;
	private List<WriteRole> mRoles;
	/**
	 * Local paths of every picture chosen so far, in the order send() uploads them; its size also
	 * tells the picker how many pictures are already taken.
	 */
	private ArrayList<String> mPictureList = new ArrayList<String>();
	private WriteNotifyImpl mImpl = WriteNotifyImpl.getinstanceAttendance();

	/**
	 * Message codes: 1 means mRoles is loaded, 2 means the notice was accepted, -1 means sending
	 * failed and -2 means a picture upload gave no URL. Both failure codes re-enable Send so the
	 * user can try again.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Names are added in mRoles order, so list position i is role i; send() relies on
				// this when it maps checked positions back to roles.
				List<String> names = new ArrayList<String>();
				for (WriteRole role : mRoles) {
					names.add(role.getGroupName());
				}
				mLvRoles.setAdapter(new ArrayAdapter<String>(WriteNotifyActivity.this,
						android.R.layout.simple_list_item_multiple_choice, names));
				break;
			case 2:
				dismissLoadingDialog();
				startActivity(new Intent(WriteNotifyActivity.this, NotifyActivity.class));
				finish();
				break;
			case -2:
				dismissLoadingDialog();
				mTvSend.setEnabled(true);
				Toast.makeText(WriteNotifyActivity.this, R.string.pic_loading_fail, Toast.LENGTH_SHORT).show();
				break;
			case -1:
				dismissLoadingDialog();
				mTvSend.setEnabled(true);
				Toast.makeText(WriteNotifyActivity.this, R.string.operate_fail, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_write);
		((TextView) findViewById(R.id.tv_write_title)).setText(R.string.write_notify_title);
		findViewById(R.id.ll_write_notify_options).setVisibility(View.VISIBLE);
		mTvBack = (TextView) findViewById(R.id.tv_write_back);
		mTvSend = (TextView) findViewById(R.id.tv_write_send);
		mTvPicture = (TextView) findViewById(R.id.tv_write_picture);
		mEtContent = (EditText) findViewById(R.id.et_write_content);
		mCbTop = (CheckBox) findViewById(R.id.cb_write_top);
		mCbSms = (CheckBox) findViewById(R.id.cb_write_sms);
		mLvRoles = (ListView) findViewById(R.id.lv_write_roles);
		mTvBack.setOnClickListener(this);
		mTvSend.setOnClickListener(this);
		mTvPicture.setOnClickListener(this);

		// Until message 1 arrives the list is empty, so an early tap on Send finds nothing checked
		// and only shows the receiver prompt.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mRoles = mImpl.getWriteRole();
				mHandler.sendEmptyMessage(1);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(mTvBack)) {
			finish();
		} else if (v.equals(mTvPicture)) {
			// CustomAlbumActivity的album_from_flag 2：为通知选图并压缩
			Intent intent = new Intent(this, CustomAlbumActivity.class);
			intent.putExtra("album_from_flag", 2);
			intent.putExtra("picture_selected_count", mPictureList.size());
			startActivityForResult(intent, 1);
		} else if (v.equals(mTvSend)) {
			send();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results append rather than replace: picking 2 pictures and then 3 more leaves 5 paths,
		// and both the label and the count passed to the picker become 5.
		if (resultCode == RESULT_OK && data != null) {
			mPictureList.addAll(data.getStringArrayListExtra("selectedPictureList"));
			mTvPicture.setText(getString(R.string.write_picture_count, mPictureList.size()));
		}
	}

	private void send() {
		final String content = mEtContent.getText().toString().trim();
		// Content is trimmed first, so text made only of spaces counts as empty and nothing is
		// sent.
		if (Utils.isEmptyString(content)) {
			Toast.makeText(this, R.string.please_input_content, Toast.LENGTH_SHORT).show();
			return;
		}
		final List<WriteRole> selected = new ArrayList<WriteRole>();
		// With three groups and positions 0 and 2 checked, roles 0 and 2 are marked selected and
		// collected in list order. The null checks let an unloaded list fall through to the
		// receiver prompt.
		SparseBooleanArray checked = mLvRoles.getCheckedItemPositions();
		for (int i = 0; mRoles != null && i < mRoles.size(); i++) {
			if (checked != null && checked.get(i)) {
				mRoles.get(i).setSelected(true);
				selected.add(mRoles.get(i));
			}
		}
		if (selected.size() == 0) {
			Toast.makeText(this, R.string.write_notify_select_receiver, Toast.LENGTH_SHORT).show();
			return;
		}
		// Send stays disabled until a failure code comes back, so a second tap cannot start
		// another upload; on success the screen finishes instead.
		mTvSend.setEnabled(false);
		showLoadingDialog(getString(R.string.commiting_message_please_wait));
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Pictures upload one by one before the notice. The first empty URL posts -2 and
				// ends the thread, so no notice is sent; with three pictures and the second
				// failing, only the first was uploaded.
				List<String> urls = new ArrayList<String>();
				for (String path : mPictureList) {
					String url = mImpl.sendImge(path);
					if (Utils.isEmptyString(url)) {
						mHandler.sendEmptyMessage(-2);
						return;
					}
					urls.add(url);
				}
				WriteRole notify = new WriteRole();
				notify.setRoles(selected);
				notify.setSenMsg(content);
				notify.setImgs(ConversionStr.getImgs(urls));
				notify.setTop(mCbTop.isChecked() ? 1 : 0);
				notify.setSms(mCbSms.isChecked() ? 1 : 0);
				mHandler.sendEmptyMessage(mImpl.sendNotifyService(notify) ? 2 : -1);
			}
		}).start();
	}
}
