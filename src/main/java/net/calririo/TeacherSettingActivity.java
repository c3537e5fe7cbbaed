/*
 * Teacher settings screen whose only action is replacing the head picture. Tapping the head row
 * opens an action sheet: the camera (request 1) leads to a crop (request 7), and a gallery pick
 * (request 11) goes straight to the crop. When the crop finishes, uploadTeacherHead runs on a
 * thread. It posts the file and registers the returned URL, then reports through MyHandler. On
 * success, MyHandler stores the URL in preferences and shows the local image. mImagePath,
 * mImageOutPutFile and mImageUri carry the picture across these external round trips, and the path
 * is saved in instance state so a recreated activity can continue.
 */
package net.calririo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.List;

import net.calririo.http.HttpConstants;
import net.calririo.utils.FileManager;
import net.calririo.utils.Utils;
import net.calririo.view.utils.ActionSheetDialog;

import org.apache.http.message.BasicNameValuePair;

/**
 * @Description: 老师设置
 */
@SuppressLint("HandlerLeak")
public class TeacherSettingActivity extends PortraitBaseActivity implements View.OnClickListener {
	private ImageView ivBack; // 返回键
	private TextView tvTitle;
	// 老师头像
	private RelativeLayout mRlTeacherLayout;
	private ImageView mIvTeacherHead;

	// 图片拍头像
	private File mImageOutPutFile;
	/**
	 * The path is kept as a string so it can go into the saved-state Bundle. mImageUri is where
	 * the gallery crop writes its output.
	 */
	private String mImagePath;
	private Uri mImageUri;

	/**
	 * Result codes for MyHandler. The no-network case uses the literal 111 instead.
	 */
	private static final int UPLOAD_SUCCESS = 1002;
	private static final int UPLOAD_FAIL = -1002;

	/**
	 * Created on the main thread, so handleMessage runs there even though uploadTeacherHead posts
	 * from a worker thread.
	 */
	private Handler mHandler = new MyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_setting);

		initFindViews();
		initViewsValue();
		initViewsEvent();

		// Only the parent folder is created here, because the file itself does not exist yet.
		// Later captures and crops write into that folder.
		mImageOutPutFile = new File(FileManager.SDPATH_TEMP_IMAGE, Utils.getPhotoFileName());
		if (!mImageOutPutFile.exists()) {
			mImageOutPutFile.getParentFile().mkdirs();
		}
	}

	public void initFindViews() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);

		mRlTeacherLayout = (RelativeLayout) findViewById(R.id.rl_teacher);
		mIvTeacherHead = (ImageView) findViewById(R.id.iv_teacher_head);
	}

	public void initViewsValue() {
		// Every "name" substring is removed from the stored login user; for example "abcname"
		// becomes "abc".
		tvTitle.setText(preferences.getString("login_user", "").replace("name", ""));
	}

	public void initViewsEvent() {
		ivBack.setOnClickListener(this);
		mRlTeacherLayout.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on each resume, so a head URL saved by MyHandler appears whenever the screen
		// returns.
		imageLoader.displayImage(preferences.getString("login_user_head", ""), mIvTeacherHead);// 加载登录人头像
	}

	@Override
	public void onClick(View v) {
		if (v.equals(ivBack)) {
			finish();
		} else if (v.equals(mRlTeacherLayout)) {
			showImageDialog();// 添加老师头像
		}
	}

	/** 调用相机拍照 */
	private void getPicFromCapture(int requestCode) {

		// Without external storage, no file can be written, so the camera is never launched.
		if (!FileManager.checkSDCardExist()) {
			Toast.makeText(this, R.string.no_sd_card, Toast.LENGTH_LONG).show();
			return;
		}
		// Each capture gets a fresh file name. mImagePath records it so onRestoreInstanceState can
		// rebuild the file if the activity is recreated while the camera is open.
		mImageOutPutFile = new File(FileManager.SDPATH_TEMP_IMAGE, Utils.getPhotoFileName());
		mImagePath = mImageOutPutFile.getAbsolutePath();

		Intent intent = Utils.getPicFromCapture(this, mImageOutPutFile);
		startActivityForResult(intent, requestCode);
	}

	/** 拍照完毕，剪切图片 */
	private void takePhotoCrop(int requestCode) {
		// Falls back to the restored path when the file reference was lost.
		if (mImageOutPutFile == null) {
			mImageOutPutFile = new File(mImagePath);
		}

		mImagePath = mImageOutPutFile.getPath();
		// 创建一个图片文件来保存剪切后的图片
		mImageUri = Uri.fromFile(mImageOutPutFile);
		// 裁剪为240x240
		Intent intent = Utils.pictureCrop(mImageUri, 240, 240, true);
		// mImageUri points at the captured file and goes to the crop intent with a 240x240 size.
		// The crop result returns as request 7.
		startActivityForResult(intent, requestCode);
	}

	/** 从相册中选择一张图片 */
	private void choosePhoto(int requestCode) {
		// The target file and mImageUri are prepared before the gallery opens, so the request 11
		// result can hand mImageUri to the crop as its output.
		mImageOutPutFile = new File(FileManager.SDPATH_TEMP_IMAGE, Utils.getPhotoFileName());
		mImagePath = mImageOutPutFile.getAbsolutePath();
		mImageUri = Uri.fromFile(mImageOutPutFile);
		Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, requestCode);
	}

	/**
	 * Returns null on any failure, including running out of memory, so callers receive a null
	 * bitmap instead of an exception.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/** 显示上传菜单 */
	public void showImageDialog() {
		// The two sheet items start request codes 1 (camera) and 11 (gallery), which
		// onActivityResult dispatches on.
		final ActionSheetDialog mDialog = new ActionSheetDialog(this).builder();

		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);

		mDialog.addSheetItem(getString(R.string.camera), ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						getPicFromCapture(1);
					}
				});

		mDialog.addSheetItem(getString(R.string.select_picture), ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						choosePhoto(11);
					}
				});

		mDialog.show();
	}

	/**
	 * A result other than RESULT_OK, such as a cancel, does nothing and keeps the old head. Any
	 * exception thrown while handling a result shows a toast. FileNotFoundException gets a message
	 * about the file being deleted or unreadable.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1: 拍照完成，7: 裁剪完成，11: 相册选图完成
		try {
			if (resultCode == Activity.RESULT_OK) {
				if (requestCode == 1) {
					takePhotoCrop(7);
				} else if (requestCode == 7) {
					if (mImageOutPutFile == null) {
						mImageOutPutFile = new File(mImagePath);
					}
					mImagePath = mImageOutPutFile.getPath();
					// The upload is wrapped in a Thread that is handed to showProgressDialog with
					// a waiting message. MyHandler dismisses topProgressDialog when the result
					// arrives.
					showProgressDialog(this, "", getString(R.string.commiting_message_please_wait), new Thread(
							new Runnable() {
						@Override
						public void run() {
							uploadTeacherHead();
						}
					}));
				} else if (requestCode == 11) {
					// data.getData() is the picked image, and mImageUri, from choosePhoto, is the
					// crop output. If data is null, the exception falls to the generic toast.
					Intent intent = Utils.getPictureIntent(data.getData(), mImageUri, 240, 240);
					startActivityForResult(intent, 7);
				}
			}
		} catch (Exception e) {
			String tipMsg = getString(R.string.operate_exception_please_check);
			if (e instanceof FileNotFoundException) {
				tipMsg = getString(R.string.selected_file_deleted_or_readexception);
			}
			Toast.makeText(this, tipMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Runs off the main thread and sends exactly one message through finally. The bitmap is
	 * decoded, re-saved at quality 100 or 90, and posted as type "2". The returned URL is then
	 * registered with utype "2". Any exception becomes UPLOAD_FAIL.
	 */
	private void uploadTeacherHead() {
		Message msg = Message.obtain();
		abaobao = getInstance();

		try {
			if (!isNetConnect(this)) {
				msg.what = 111;
				// The return still reaches finally, so MyHandler receives 111 and shows the
				// connection toast.
				return;
			} else {
				Uri imgUri = null;
				Bitmap imgBitmap = null;

				imgUri = Uri.fromFile(mImageOutPutFile);
				imgBitmap = decodeUriAsBitmap(imgUri);

				// The quality setting is stored per user, under "pic_quality" followed by the
				// current uid.
				boolean isQualityHigh = preferences.getBoolean("pic_quality" + AbaobaoApplication.uid, false);

				String tempPath = Utils.saveLocalPic(mImagePath, String.valueOf(System.currentTimeMillis()),
						isQualityHigh ? 100 : 90, imgBitmap);
				String tempPicUrl = abaobao.postFile(token,
						HttpConstants.GET_API + HttpConstants.UPLOAD_HEAD_URL_POST, tempPath, "2", null);

				// An empty URL means the file post failed, so the registration step is skipped.
				if (Utils.isEmptyString(tempPicUrl)) {
					// 上传图片失败
					msg.what = UPLOAD_FAIL;
				} else {
					List<BasicNameValuePair> params = getInstanceParamsByToken();
					params.add(new BasicNameValuePair("utype", "2"));
					params.add(new BasicNameValuePair("url", tempPicUrl));

					boolean b = abaobao.uploadUserHeader(params);
					if (b) {
						// The URL travels in msg.obj so MyHandler can store it on the main thread.
						msg.obj = tempPicUrl;
						msg.what = UPLOAD_SUCCESS;
					} else {
						msg.what = UPLOAD_FAIL;
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = UPLOAD_FAIL;
		} finally {
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * On every message, the progress dialog is closed first. The result is acted on only while the
	 * weak reference still returns the activity.
	 */
	private class MyHandler extends Handler {
		private WeakReference<Activity> mActivity;

		private MyHandler(Activity activity) {
			mActivity = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (topProgressDialog != null) {
				topProgressDialog.dismiss();
			}

			if (mActivity.get() != null) {
				switch (msg.what) {
				case UPLOAD_SUCCESS:
					String tempPicUrl = (String) msg.obj;
					SharedPreferences sp = getSharedPreferences("abaobao", Context.MODE_PRIVATE);
					// 存储
					SharedPreferences.Editor editor = sp.edit();
					// "/100/" in the URL is replaced by "/s/" before storing; for example
					// ".../100/a.jpg" is stored as ".../s/a.jpg". This is the key onResume reads.
					editor.putString("login_user_head", tempPicUrl.replace("/100/", "/s/"));
					editor.commit();

					// The local cropped file is decoded again instead of downloading the uploaded
					// URL.
					Uri imgUri = Uri.fromFile(mImageOutPutFile);
					Bitmap imgBitmap = decodeUriAsBitmap(imgUri);
					mIvTeacherHead.setImageBitmap(imgBitmap);

					Toast.makeText(TeacherSettingActivity.this, R.string.pic_loading_success, Toast.LENGTH_SHORT)
							.show();
					break;

				case UPLOAD_FAIL:
					Toast.makeText(TeacherSettingActivity.this, R.string.pic_loading_fail, Toast.LENGTH_SHORT).show();
					break;
				case 111:
					Toast.makeText(TeacherSettingActivity.this, R.string.common_connect_fail, Toast.LENGTH_SHORT)
							.show();
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** 保存图片路径，以便界面被系统销毁重建后恢复 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the path is saved. The file and Uri are rebuilt from it in onRestoreInstanceState.
		outState.putString("mImagePath", mImagePath);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mImagePath = savedInstanceState.getString("mImagePath");
		// The path is null when no capture or pick had started, and then the file from onCreate is
		// kept.
		if (mImagePath != null) {
			mImageOutPutFile = new File(mImagePath);
			mImageUri = Uri.fromFile(mImageOutPutFile);
		}
	}
}
