/*
 * Shows and edits the first family member whose type is "0": its name, sex, birthday and head
 * picture, loaded into the form by initViewsValue. Save validates the form and then runs
 * modifyBabyInfo on a background thread behind a progress dialog. That thread may upload a new
 * head picture first, then posts the profile fields, and always reports back through mHandler with
 * a code. On success the handler writes the member to the local database and closes the screen.
 * Picking a picture goes camera (request 1) to crop (request 7), or gallery straight to crop (7);
 * a non-null mImageOutPutFile is what tells the save step to upload a picture.
 */
package net.calririo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.List;

import net.calririo.db.FamilyMemberDao;
import net.calririo.entities.FamilyMemberEntity;
import net.calririo.http.HttpConstants;
import net.calririo.utils.FileManager;
import net.calririo.utils.Utils;

import org.apache.http.message.BasicNameValuePair;

@SuppressWarnings("unused")
public class BabyOwnDetailActivity extends PortraitBaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private ImageView ivBack;
	private TextView tvTitle;

	private RelativeLayout mRlBabyHeadLayout;
	private EditText mEtName;
	private ImageView mIvHead;
	private RadioGroup mRgSex;
	private RelativeLayout mRlDataLayout;
	private Button mBtnNext;
	private TextView mBtnSave;
	private TextView mTvBirthday;
	private RadioButton mRbGirl;
	private RadioButton mRbBoy;

	List<FamilyMemberEntity> familyMemberList;
	private String mSex = "0";

	private static final int DELETE_FAIL = -100;

	private String mImagePath;
	private Uri mImageUri = null;
	private File mImageOutPutFile;

	private int mYear, mMonth, mDay;
	private AlertDialog.Builder mDialogBuilder;
	private FamilyMemberEntity mFamilyChildMember;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baby_detail);

		// Uses the portrait drawable for empty, failed and loading images. Images are stretched to
		// the view, decoded as RGB_565 and cached in memory and on disk.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.portrait)
				.showImageOnFail(R.drawable.portrait)
				.showImageOnLoading(R.drawable.portrait)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisc(true).build();

		initFindViews();
		initViewsValue();
		initViewsEvent();
	}

	public void initFindViews() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		mRlBabyHeadLayout = (RelativeLayout) findViewById(R.id.layout_baby_pic);
		mEtName = (EditText) findViewById(R.id.txt_name);
		mIvHead = (ImageView) findViewById(R.id.img_baby_head);
		mRgSex = (RadioGroup) findViewById(R.id.rdg_sex);
		mRlDataLayout = (RelativeLayout) findViewById(R.id.date_layout);
		mTvBirthday = (TextView) findViewById(R.id.txt_birthday);

		mBtnSave = (TextView) findViewById(R.id.btn_save);
		mRbGirl = (RadioButton) findViewById(R.id.rb_gril);
		mRbBoy = (RadioButton) findViewById(R.id.rb_boy);
		mBtnNext = (Button) findViewById(R.id.btn_next);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
	}

	public void initViewsValue() {
		tvTitle.setText("宝宝资料");
		ivBack.setVisibility(View.VISIBLE);
		mBtnSave.setVisibility(View.VISIBLE);
		mBtnNext.setVisibility(View.GONE);
		// Picks the first member with type "0"; if there is none, mFamilyChildMember stays null,
		// the form starts empty, and a later save ends in the -4 failure code.
		familyMemberList = getFamilyMemberList();
		for (int i = 0; i < familyMemberList.size(); i++) {
			FamilyMemberEntity familyMember = familyMemberList.get(i);
			if ("0".equals(familyMember.getType())) {
				mFamilyChildMember = familyMember;
				break;
			}
		}
		if (mFamilyChildMember != null) {
			imageLoader.displayImage(mFamilyChildMember.getHeadUrl(),
					mIvHead, displayOptions);
			mEtName.setText(mFamilyChildMember.getName());
			String birthday = date(mFamilyChildMember.getBirthday());
			mTvBirthday.setText(birthday);
			// mSex is seeded from the stored member so that saving without touching the radio
			// group keeps the old value; any sex other than "0" checks the boy button.
			mSex = mFamilyChildMember.getSex();
			if ("0".equals(mFamilyChildMember.getSex())) {
				mRbGirl.setChecked(true);
			} else {
				mRbBoy.setChecked(true);
			}
		}

	}

	/**
	 * Turns slashes into dashes and keeps only the text before the first space, e.g. "y/m/d hh:mm"
	 * becomes "y-m-d". A null argument throws.
	 */
	public String date(String dat) {
		return dat.replace("/", "-").split(" ")[0];
	}

	public void initViewsEvent() {
		ivBack.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);
		mRgSex.setOnCheckedChangeListener(this);
		mRlDataLayout.setOnClickListener(this);
		mRlBabyHeadLayout.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onClick(View v) {
		if (v.equals(ivBack)) {
			finish();
		} else if (v.equals(mBtnSave) || v.equals(mBtnNext)) {
			// Name and birthday must both be non-empty before anything is sent; each failed check
			// shows a toast and returns without starting the thread.
			if (Utils.isEmptyString(mEtName.getText().toString())) {
				Toast.makeText(BabyOwnDetailActivity.this, "请录入名字", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (Utils.isEmptyString(mTvBirthday.getText().toString())) {
				Toast.makeText(BabyOwnDetailActivity.this, "请选择生日",
						Toast.LENGTH_SHORT).show();
				return;
			}
			showProgressDialog(
					this,
					"",
					getString(R.string.commiting_message_please_wait),
					new Thread(new Runnable() {
						public void run() {
							modifyBabyInfo();
						}
					}));
		} else if (v.equals(mRlDataLayout)) {
			// The picker is always seeded with today's date, not with the birthday already shown.
			Calendar cal = Calendar.getInstance();
			mYear = cal.get(Calendar.YEAR);
			mMonth = cal.get(Calendar.MONTH);
			mDay = cal.get(Calendar.DAY_OF_MONTH);

			pickDate();
		} else if (v.equals(mRlBabyHeadLayout)) {
			changeHead();
		}
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any checked id other than the girl button gives "1", including -1 when the group is
		// cleared.
		if (group.getCheckedRadioButtonId() == R.id.rb_gril) {
			mSex = "0";
		} else {
			mSex = "1";
		}
	}

	/**
	 * 更新宝宝信息
	 */
	private void modifyBabyInfo() {
		// Result codes sent to mHandler: 111 means no network, 4 means saved, and -4 means save
		// failed.
		Message msg = Message.obtain();
		abaobao = getInstance();
		if (!isNetConnect(BabyOwnDetailActivity.this)) {
			msg.what = 111;
			mHandler.sendMessage(msg);
		} else {
			List<BasicNameValuePair> params = getInstanceParamsByToken();
			// 1.上传头像，失败提示保存失败
			if (mImageOutPutFile != null) {
				Uri imgUri = Uri.fromFile(mImageOutPutFile);
				Bitmap imgBitmap = decodeUriAsBitmap(imgUri);

				// The per-user preference key is "pic_quality" plus the uid and picks JPEG-style
				// quality 100 when true, otherwise 90.
				boolean isQualityHigh = preferences.getBoolean(
						"pic_quality" + AbaobaoApplication.uid,
						false);
				String tempPath = Utils.saveLocalPic(mImagePath,
						String.valueOf(System.currentTimeMillis()),
						isQualityHigh ? 100 : 90, imgBitmap);
				String uploadHeadUtype = "1";
				String uploadPid = "";
				// Because initViewsValue only assigns members of type "0", a non-null member gives
				// upload type "2" here. Type "1" with an empty pid is used only when no member was
				// found.
				if (mFamilyChildMember != null) {
					if ("0".equals(mFamilyChildMember.getType())) {
						uploadHeadUtype = "2";
					} else {
						uploadHeadUtype = "1";
						uploadPid = mFamilyChildMember.getId();
					}
				}
				// An empty returned URL is treated as an upload failure and skips the profile
				// update entirely.
				String tempPicUrl = abaobao.postFile(
						token,
						HttpConstants.GET_API + HttpConstants.UPLOAD_HEAD_URL_POST,
						tempPath, uploadHeadUtype, uploadPid);
				if (!Utils.isEmptyString(tempPicUrl)) {
					try {
						if (mFamilyChildMember != null) {
							mFamilyChildMember.setHeadUrl(tempPicUrl);
							String utype;
							// The header-binding call uses utype "3" for type "0" members and "1"
							// otherwise, which is a different code from the upload call above.
							if ("0".equals(mFamilyChildMember.getType())) {
								utype = "3";
							} else {
								utype = "1";
							}
							params.add(new BasicNameValuePair(
									"utype", utype));
							params.add(new BasicNameValuePair(
									"url", tempPicUrl));
							params.add(new BasicNameValuePair(
									"pid",
									mFamilyChildMember.getId()));
							abaobao.uploadUserHeader(params);
							// The header params list is replaced, not extended, so the profile
							// update carries only the fields built by getModifyUserInfoNamePair.
							params = getModifyUserInfoNamePair();
							abaobao.modifyUserInfo(params);
							msg.what = 4;
							// The edited name is stored under "login_user" only on this
							// picture-upload path; the no-picture path below does not update it.
							SharedPreferences.Editor editor = preferences.edit();
							editor.putString("login_user",
									mEtName.getText().toString());
							editor.commit();
						} else {
							msg.what = -4;
						}
					} finally {
						// The finally block makes sure the handler always receives a message, so
						// the progress dialog is dismissed even if a network call throws.
						mHandler.sendMessage(msg);
					}
				} else {
					msg.what = -4;
					mHandler.sendMessage(msg);
				}
			} else {

				try {
					if (mFamilyChildMember != null) {
						params = getModifyUserInfoNamePair();
						abaobao.modifyUserInfo(params);
						msg.what = 4;
					} else {
						msg.what = -4;
					}
				} finally {
					mHandler.sendMessage(msg);
				}
			}
		}
	}

	private List<BasicNameValuePair> getModifyUserInfoNamePair() {
		// Copies the form values into mFamilyChildMember before building the request, so the
		// entity saved to the database in mHandler holds the edited values. It needs a non-null
		// member.
		mFamilyChildMember.setName(mEtName.getText().toString());
		mFamilyChildMember.setSex(mSex);
		mFamilyChildMember.setBirthday(mTvBirthday.getText()
				.toString());
		// 1.修改用户信息
		List<BasicNameValuePair> params = getInstanceParamsByToken();
		// Sends "type" "1" with the member id as "pid", plus name, sex and birthday; the birthday
		// key is spelled "brithday".
		params.add(new BasicNameValuePair("type", "1"));
		params.add(new BasicNameValuePair("pid",
				mFamilyChildMember.getId()));
		params.add(new BasicNameValuePair("name",
				mFamilyChildMember.getName()));
		params.add(new BasicNameValuePair("sex", mFamilyChildMember
				.getSex()));
		params.add(new BasicNameValuePair("brithday",
				mFamilyChildMember.getBirthday()));
		return params;
	}

	private List<BasicNameValuePair> getAddUserInfoNamePair() {
		// 1.新增用户信息
		List<BasicNameValuePair> params = getInstanceParamsByToken();
		// Sends an empty "hurl" and takes name, sex and birthday straight from the form rather
		// than from an entity.
		params.add(new BasicNameValuePair("hurl", ""));
		params.add(new BasicNameValuePair("name", mEtName
				.getText().toString()));
		params.add(new BasicNameValuePair("sex", mSex));
		params.add(new BasicNameValuePair("brithday",
				mTvBirthday.getText().toString()));
		return params;
	}

	/** ********************************************************************* */
	/** -----------图片处理 */
	/** ********************************************************************* */

	/**
	 * 选择头像来源：拍照或相册
	 */
	public void changeHead() {
		// The builder is reused across calls; setItems replaces the previous item list each time.
		if (mDialogBuilder == null) {
			mDialogBuilder = new AlertDialog.Builder(this);
		}
		String[] menu = { getString(R.string.camera),
				getString(R.string.select_picture), getString(R.string.cancel) };
		mDialogBuilder.setTitle(R.string.change_person_head).setItems(menu,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Item 0 starts the camera with request 1 and item 1 starts the gallery
						// crop with request 7. The cancel item falls through and only closes the
						// dialog.
						switch (which) {
						case 0:
							getPicFromCapture(1);
							break;
						case 1:
							choosePictureCrop(7);
							break;
						default:
							break;
						}
					}
				});
		mDialogBuilder.create().show();
	}

	/**
	 * 从相机获取图片
	 */
	private void getPicFromCapture(int requestCode) {
		// The camera path needs external storage; without it a toast is shown and no file is
		// prepared.
		if (!FileManager.checkSDCardExist()) {
			Toast.makeText(this, R.string.no_sd_card, Toast.LENGTH_LONG).show();
			return;
		}
		// mImagePath is kept alongside the File so the path survives recreation through
		// onSaveInstanceState while the camera app is in front.
		mImageOutPutFile = new File(FileManager.SDPATH_IMAGE,
				Utils.getPhotoFileName());
		mImagePath = mImageOutPutFile.getAbsolutePath();
		Intent intent = Utils.getPicFromCapture(this, mImageOutPutFile);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 选择图片,并回调剪切图片
	 */
	private void choosePictureCrop(int requestCode) {
		mImageOutPutFile = new File(FileManager.SDPATH_TEMP_IMAGE,
				Utils.getPhotoFileName());
		mImagePath = mImageOutPutFile.getAbsolutePath();
		mImageUri = Uri.fromFile(mImageOutPutFile);
		// The crop output is a 240 by 240 image written to mImageUri. The false flag marks a
		// gallery source, against true in takePhotoCrop.
		Intent intent = Utils.pictureCrop(mImageUri, 240, 240, false);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 剪切拍摄的照片
	 */
	private void takePhotoCrop(int requestCode) {
		// If the activity was recreated during capture, mImageOutPutFile is null and is rebuilt
		// from the restored mImagePath, so the crop edits the same photo file.
		if (mImageOutPutFile == null) {
			mImageOutPutFile = new File(mImagePath);
		}
		mImagePath = mImageOutPutFile.getPath();
		mImageUri = Uri.fromFile(mImageOutPutFile);
		Intent intent = Utils.pictureCrop(mImageUri, 240, 240, true);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (resultCode == RESULT_OK) {
				// A successful capture chains straight into the crop; only the crop result (7)
				// updates the head view.
				if (requestCode == 1) {// 拍照
					takePhotoCrop(7);
				} else if (requestCode == 7) {
					if (mImageOutPutFile == null) {
						mImageOutPutFile = new File(mImagePath);
					}
					mImagePath = mImageOutPutFile.getPath();
					try {
						Uri imgUri = Uri.fromFile(mImageOutPutFile);
						// A null bitmap from a failed decode just leaves the view without an
						// image, but mImageOutPutFile stays set, so save still tries to upload it.
						Bitmap imgBitmap = decodeUriAsBitmap(imgUri);
						mIvHead.setImageBitmap(imgBitmap);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				}
			} else if (requestCode == 1 || requestCode == 7) {
				mImageOutPutFile = null;
			}
			super.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			// Any exception here is only logged, so a failure while handling a result leaves the
			// form as it was.
			Log.e("weibo", "ACT_StatusNew onActivityResult Exception", e);
		}
	}

	/**
	 * Reads the image through the content resolver and returns null on any exception or
	 * OutOfMemoryError rather than throwing.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver()
					.openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 日期选择对话框
	 */
	private void pickDate() {
		Dialog dialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					public void onDateSet(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						Calendar calendar = Calendar.getInstance();
						// On API 11 and later the picked date is taken as is, and the view gets a
						// max date of now. Older versions clamp year, then month, then day so that
						// none of the stored fields passes today's date.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							view.setMaxDate(System.currentTimeMillis());
							mYear = year;
							mMonth = monthOfYear;
							mDay = dayOfMonth;
						} else {
							if (year > calendar.get(Calendar.YEAR)) {
								mYear = calendar.get(Calendar.YEAR);
							} else {
								mYear = year;
							}

							if (year >= calendar.get(Calendar.YEAR)
									&& (monthOfYear > calendar.get(Calendar.MONTH))) {
								mMonth = calendar.get(Calendar.MONTH);
							} else {
								mMonth = monthOfYear;
							}

							if (year >= calendar.get(Calendar.YEAR)
									&& monthOfYear >= calendar.get(Calendar.MONTH)
									&& dayOfMonth > calendar.get(Calendar.DAY_OF_MONTH)) {
								mDay = calendar.get(Calendar.DAY_OF_MONTH);
							} else {
								mDay = dayOfMonth;
							}
						}

						// The label is built from the values the listener received, with the
						// 0-based month shifted by one; the clamped mYear, mMonth and mDay fields
						// are not used here.
						String needFinishDate = formatDate(year, monthOfYear + 1,
								dayOfMonth);
						mTvBirthday.setText(needFinishDate);
					}
				}, mYear, mMonth, mDay);
		dialog.show();
	}

	/**
	 * Month is expected 1-based. Month and day get one leading zero below 10, e.g. month 3 and day
	 * 7 give "-03-07".
	 */
	private String formatDate(int year, int month, int day) {
		StringBuilder date = new StringBuilder();
		date.append(year);
		date.append("-");
		if (month < 10)
			date.append("0");
		date.append(month);
		date.append("-");
		if (day < 10)
			date.append("0");
		date.append(day);
		return date.toString();
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message dismisses the progress dialog first, whatever its code.
			if (topProgressDialog != null) {
				topProgressDialog.dismiss();
			}
			switch (msg.what) {
			case 4:
				// On success the edited member is written through FamilyMemberDao and the shared
				// sFamilyMemberList is set to null before the screen finishes.
				FamilyMemberDao familyMemberDao = new FamilyMemberDao(dbHelper);
				familyMemberDao.addOneFamilyMember(mFamilyChildMember);
				sFamilyMemberList = null;
				finish();
				break;
			case -4:
				Toast.makeText(BabyOwnDetailActivity.this, R.string.save_fail,
						Toast.LENGTH_SHORT).show();
				break;
			case DELETE_FAIL:
				Toast.makeText(BabyOwnDetailActivity.this, R.string.delete_fail,
						Toast.LENGTH_SHORT).show();
				break;
			case 111:
				Toast.makeText(BabyOwnDetailActivity.this,
						R.string.common_connect_fail, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the image path is saved; the File and Uri fields are rebuilt from it in
		// takePhotoCrop and onActivityResult.
		outState.putString("mImagePath", mImagePath);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mImagePath = savedInstanceState.getString("mImagePath");
	}

}
