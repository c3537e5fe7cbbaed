/*
 * Lets the user write a recipe text, attach pictures chosen in CustomAlbumActivity, and post both.
 * send checks the text and disables the send button. A worker thread then uploads each picture in
 * order and posts the text with the returned image urls as one course. The outcome reaches
 * mHandler either as a message code or as the server reply in msg.obj. On success the recipe list
 * is reopened and this screen closes. On any failure the send button is enabled again so the user
 * can retry.
 */
package net.calririo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.calririo.entities.CookEntity;
import net.calririo.entities.CourseRole;
import net.calririo.entities.SendCourseEntity;
import net.calririo.impl.CourseImpl;
import net.calririo.utils.ConversionStr;
import net.calririo.utils.Utils;

import org.json.JSONObject;

/**
 * 写食谱（园医、助理、园长）：文字加图片发送，发完回到食谱列表
 */
public class WriteCourseActivity extends PortraitBaseActivity implements View.OnClickListener {

	private TextView mTvBack, mTvSend, mTvPicture;
	private EditText mEtContent;
	/**
	 * Holds the local paths of picked pictures. Each return from the album adds to this list, and
	 * its size is passed to the album as the number already chosen.
	 */
	private ArrayList<String> mPictureList = new ArrayList<String>();
	private CourseImpl mImpl = CourseImpl.getinstanceAttendance();

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			mTvSend.setEnabled(true);
			SendCourseEntity entity = (SendCourseEntity) msg.obj;
			// A code of -2 means a picture upload returned no url, and -3 means an exception was
			// thrown. Otherwise msg.obj holds the server reply, and a result of 0 means success.
			if (msg.what == -2) {
				Toast.makeText(WriteCourseActivity.this, R.string.pic_loading_fail, Toast.LENGTH_SHORT).show();
			} else if (msg.what == -3) {
				Toast.makeText(WriteCourseActivity.this, R.string.operate_fail, Toast.LENGTH_SHORT).show();
			} else if (entity.getResult() == 0) {
				// 重新打开食谱列表以显示新食谱
				startActivity(new Intent(WriteCourseActivity.this, CourseActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				finish();
			} else {
				// A failed reply shows the server's message when it has one, and a generic failure
				// text otherwise.
				Toast.makeText(WriteCourseActivity.this, entity.getMessage() != null ? entity.getMessage() : getString(R.string.operate_fail), Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_write);
		((TextView) findViewById(R.id.tv_write_title)).setText(R.string.write_course_title);
		mTvBack = (TextView) findViewById(R.id.tv_write_back);
		mTvSend = (TextView) findViewById(R.id.tv_write_send);
		mTvPicture = (TextView) findViewById(R.id.tv_write_picture);
		mEtContent = (EditText) findViewById(R.id.et_write_content);
		mTvBack.setOnClickListener(this);
		mTvSend.setOnClickListener(this);
		mTvPicture.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(mTvBack)) {
			finish();
		} else if (v.equals(mTvPicture)) {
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
		if (resultCode == RESULT_OK && data != null) {
			// Selections add up across trips to the album: picking 2 pictures and then 3 gives 5,
			// and the counter shows 5.
			mPictureList.addAll(data.getStringArrayListExtra("selectedPictureList"));
			mTvPicture.setText(getString(R.string.write_picture_count, mPictureList.size()));
		}
	}

	private void send() {
		final String content = mEtContent.getText().toString().trim();
		if (Utils.isEmptyString(content)) {
			Toast.makeText(this, R.string.please_input_content, Toast.LENGTH_SHORT).show();
			return;
		}
		// The button stays disabled until the handler runs, so a second tap cannot post the recipe
		// twice.
		mTvSend.setEnabled(false);
		showLoadingDialog(getString(R.string.commiting_message_please_wait));
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				try {
					List<String> urls = new ArrayList<String>();
					// At the first picture whose upload returns an empty url, the loop stops and
					// nothing is posted.
					for (String path : mPictureList) {
						String url = mImpl.sendImge(path);
						if (Utils.isEmptyString(url)) {
							msg.what = -2;
							return;
						}
						urls.add(url);
					}
					List<CookEntity> cookList = new ArrayList<CookEntity>();
					// The text goes in as a single CookEntity built from a JSON object with one
					// "content" field. JSONObject.put can throw, which leads to code -3.
					cookList.add(new CookEntity(new JSONObject().put("content", content)));
					CourseRole course = new CourseRole();
					course.setParameterList(cookList);
					course.setImgs(ConversionStr.getImgs(urls));
					msg.obj = mImpl.sendCourseService(course);
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -3;
				} finally {
					// The finally block sends msg on every path, including the early return after
					// a failed upload, so the loading dialog always closes.
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}
}
