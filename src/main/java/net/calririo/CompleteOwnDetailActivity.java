/*
 * Lets the user confirm a display name and optionally replace an avatar picture, then saves both
 * to the server and opens the main screen. The family member passed in the intent supplies the id
 * and type sent with each request. Tapping the avatar area offers the camera or the gallery
 * cropper. Both routes end in onActivityResult, which previews the cropped file. Pressing the
 * complete button validates the name, and a background thread uploads the picture (if one was
 * chosen) and posts the profile changes. The thread reports one message code to the handler, which
 * on success stores the name and head URL in preferences and moves on.
 */
package net.calririo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import net.calririo.entities.FamilyMemberEntity;
import net.calririo.http.HttpConstants;
import net.calririo.utils.FileManager;
import net.calririo.utils.Utils;

import org.apache.http.message.BasicNameValuePair;

public class CompleteOwnDetailActivity extends PortraitBaseActivity implements View.OnClickListener {

	EditText txt_name;
	ImageView img_parents;
	Button btn_complete;
	/**
	 * Output target handed to the crop intent, so the cropper writes its result straight into
	 * mImageOutPutFile.
	 */
	private Uri mImageUri = null;
	
	FamilyMemberEntity familyMemberEntity;
	RelativeLayout layout_parents;
	/**
	 * Absolute path of the picture file; unlike the File field it is kept across instance-state
	 * saving, so the File is rebuilt from it after recreation.
	 */
	private String mImagePath;
	/**
	 * Set only once the user picks the camera or gallery; a non-null, existing file is what makes
	 * the complete button upload a new avatar.
	 */
	private File mImageOutPutFile;
	private final int result_Code = 2;
	private TextView mTvTitle;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complete_own_detail);
		initFindViews();
		initViewsValue();
		initViewsEvent();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void initFindViews()
	{
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		img_parents = (ImageView)findViewById(R.id.iv_parent_head);
		txt_name = (EditText) findViewById(R.id.txt_name);
		btn_complete=  (Button)findViewById(R.id.btn_next);
		layout_parents =  (RelativeLayout)findViewById(R.id.layout_parents);
	}
	
	public void initViewsValue()
	{
		// Any stored value other than 1 or 2 leaves the title as the layout sets it.
		int parent = preferences.getInt("isSelectIdentity", 1); //1,父亲  2，母亲
		if(parent == 1){
			mTvTitle.setText(R.string.complete_father_info);
		}else if(parent == 2){
			mTvTitle.setText(R.string.complete_mother_info);
		}
		familyMemberEntity = (FamilyMemberEntity) getIntent().getSerializableExtra("familyMember");
		// The member's current head image is shown until a new picture is cropped.
		imageLoader.displayImage(familyMemberEntity.getHeadUrl(), img_parents);
	}

	public void initViewsEvent()
	{
		btn_complete.setOnClickListener(this);
		layout_parents.setOnClickListener(this);
	}
	

	/**
	 * 读取本地图片
	 * @param uri
	 * @return
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver()
					.openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (java.lang.OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views. Codes: -3 means
	 * the picture upload gave no URL, 4 means success, and 111 means no network; any other code,
	 * such as -4, only closes the progress dialog.
	 */
	Handler handler =  new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is closed for every code before branching.
			if(topProgressDialog!=null){
				topProgressDialog.dismiss();
			}
			switch (msg.what) {
			case -3:
				Toast.makeText(CompleteOwnDetailActivity.this, R.string.pic_loading_fail, Toast.LENGTH_SHORT).show();
				break;
			case 4:
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("step_task", 3);
				editor.putString("isSelectIdentity_name", txt_name.getText().toString());
				editor.putString("login_user", txt_name.getText().toString());
				if(msg.obj != null){
					// msg.obj is set only when a new picture was uploaded, so the stored head is
					// otherwise unchanged. For example, ".../100/a.jpg" is stored as
					// ".../s/a.jpg".
					editor.putString("login_user_head", msg.obj.toString().replace("/100/", "/s/"));
				}
				editor.commit();
				AbaobaoApplication.user_name = txt_name.getText().toString();
    			Intent intent = new Intent(CompleteOwnDetailActivity.this, MainActivity.class);
    			startActivity(intent);
    			finish();
				break;
			case 111:
				Toast.makeText(CompleteOwnDetailActivity.this, R.string.common_connect_fail, Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
	};
	
	
	
	@Override
	public void onClick(View v) {
		if(v.equals(btn_complete))
		{
			// Rejects a name that Utils.isEmptyString treats as empty.
			if (Utils.isEmptyString(txt_name.getText().toString())) {
				Toast.makeText(this, getString(R.string.please_input_name),
						Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The generic father or mother label is not accepted as a personal name.
			if (getString(R.string.identity_father).equals(txt_name.getText().toString())
					|| getString(R.string.identity_mother).equals(txt_name.getText().toString())) {
				Toast.makeText(this, R.string.please_input_right_name,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The work runs on the thread passed here, and every outcome returns through handler
			// rather than touching views directly.
			showProgressDialog(CompleteOwnDetailActivity.this, "",
					getString(R.string.login_authenticate_please_wait),
					new Thread(new Runnable() {

						@Override
						public void run() {
							abaobao = getInstance();
							Message msg = Message.obtain();
							// Without a connection nothing is sent and code 111 is reported.
							if(isNetConnect(CompleteOwnDetailActivity.this)){
								if(mImageOutPutFile != null && mImageOutPutFile.exists()){
									Uri imgUri = Uri.fromFile(mImageOutPutFile);
									Bitmap imgBitmap = decodeUriAsBitmap(imgUri);
									// The per-user quality setting selects JPEG-style quality 100
									// when true and 90 otherwise.
									boolean isQualityHigh = preferences.getBoolean("pic_quality" + AbaobaoApplication.uid, false);
									String tempPath = Utils.saveLocalPic(mImagePath, String.valueOf(System.currentTimeMillis()), isQualityHigh?100:90, imgBitmap);
									String uploadHeadUtype = "1";
									String uploadPid = "";
									if(familyMemberEntity!=null)
										uploadPid = familyMemberEntity.getId();
									// Uploads with utype "1" and the member id as pid; an empty
									// returned URL means failure and yields -3.
									String tempPicUrl= abaobao.postFile(token, HttpConstants.GET_API+HttpConstants.UPLOAD_HEAD_URL_POST, tempPath, uploadHeadUtype,uploadPid);
									if(!Utils.isEmptyString(tempPicUrl)){
										if(familyMemberEntity != null){
											familyMemberEntity.setHeadUrl(tempPicUrl);
											// Both linking the new URL to the member and updating
											// the profile must succeed for code 4; either failing
											// gives -4.
											List<BasicNameValuePair> namePair = getInstanceParams(tempPicUrl);
											boolean uploadHead = abaobao.uploadUserHeader(namePair);
											List<BasicNameValuePair> detailnamePair = getOwnDetailNamePair();
											boolean modifyUserInfo = abaobao.modifyUserInfo(detailnamePair);
											if(uploadHead && modifyUserInfo){
												msg.obj = tempPicUrl;
												msg.what = 4;
											}else{
												msg.what = -4;
											}
										}else{
											msg.what = -4;
										}
									}else{
										msg.what = -3;
									}
								}else{
									// No new picture: only the profile update is sent.
									if(familyMemberEntity != null){
										List<BasicNameValuePair> detailnamePair = getOwnDetailNamePair();
										boolean modifyUserInfo = abaobao.modifyUserInfo(detailnamePair);
										msg.what = modifyUserInfo ? 4 : -4;
									}else{
										msg.what = -4;
									}
								}
							}else{
								msg.what = 111;
							}
							// Each run sends exactly one message, so the dialog is always
							// dismissed.
							handler.sendMessage(msg);
						}
						
						// Token-based parameters plus the typed name, a fixed type "2", and the
						// member's id and type.
						private List<BasicNameValuePair> getOwnDetailNamePair() {
							List<BasicNameValuePair> params = getInstanceParamsByToken();
							params.add(new BasicNameValuePair("name",txt_name.getText().toString()));
							params.add(new BasicNameValuePair("type", "2"));
							params.add(new BasicNameValuePair("pid",familyMemberEntity.getId()));
							params.add(new BasicNameValuePair("ptype",familyMemberEntity.getType()));
							return params;
						}
					}));
		}
		else if(v.equals(layout_parents))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Both branches build the same menu: item 0 starts the camera with request 1, item 1
			// the gallery cropper with request 2, and cancel does nothing.
			if(mImageOutPutFile == null){
				String[] menu = {"拍照", "选择照片", "取消"};
				builder.setTitle("请选择你的操作").setItems(menu, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:
									getPicFromCapture(1);
									break;
								case 1:
									choosePictureCrop(2);
									break;
								default:
									break;
								}
							}
						});
			}else{
				String[] menu = {"拍照", "选择照片", "取消"};
				builder.setTitle("请选择你的操作").setItems(menu, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:
									getPicFromCapture(1);
									break;
								case 1:						
									choosePictureCrop(2);
									break;
								default:
									break;
								}
							}
						});
			}
			builder.create().show();
		}
	}
	
	/**
	 * Refuses without an SD card. The target path is recorded before launching the camera, so
	 * onSaveInstanceState can keep it if the activity is recreated while the camera is open.
	 */
	private void getPicFromCapture(int requestCode){
		if(!FileManager.checkSDCardExist()){
			Toast.makeText(this, R.string.no_sd_card, Toast.LENGTH_LONG).show();
			return;
		}
		mImageOutPutFile = new File(FileManager.SDPATH_IMAGE, Utils.getPhotoFileName());
		mImagePath = mImageOutPutFile.getAbsolutePath();
		Intent intent = Utils.getPicFromCapture(this, mImageOutPutFile);
		startActivityForResult(intent, requestCode);
	}
	
	
	 /**
	  * Parameters that link an uploaded image URL to the member: utype is the member's type and
	  * pid its id.
	  */
	 public List<BasicNameValuePair> getInstanceParams(String imaUrl) {
			List<BasicNameValuePair> params = getInstanceParamsByToken();
			params.add(new BasicNameValuePair("utype", familyMemberEntity.getType()));
			params.add(new BasicNameValuePair("url", imaUrl));
			params.add(new BasicNameValuePair("pid", familyMemberEntity.getId()));
			return params;
		}

	/**
	 * 通过系统自带裁剪功能从sdcard中获取图片
	 * 
	 * @param requestCode
	 */
	private void choosePictureCrop(int requestCode) {
		mImageOutPutFile = new File(FileManager.SDPATH_TEMP_IMAGE, Utils.getPhotoFileName());
		mImagePath = mImageOutPutFile.getAbsolutePath();

		mImageUri = Uri.fromFile(mImageOutPutFile);
		Intent intent = Utils.pictureCrop(mImageUri, 240,
				240, false);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 通过系统自带裁剪功能从拍照中获取图片
	 * 
	 * @param requestCode
	 */
	
	private void takePhotoCrop(int requestCode) {
		
		// After recreation only mImagePath survives, so the File is rebuilt from it.
		if(mImageOutPutFile == null){
			mImageOutPutFile = new File(mImagePath);
		}
		
		mImagePath = mImageOutPutFile.getPath();
		mImageUri = Uri.fromFile(mImageOutPutFile);
		Intent intent = Utils.pictureCrop(mImageUri, 240,
				240, true);
		startActivityForResult(intent, requestCode);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {

			// Request 1 (camera finished) chains into cropping; request 2 (crop finished) previews
			// the result. Cancelled results are ignored.
			if (requestCode == 1) {
				if (resultCode == RESULT_OK) {
					takePhotoCrop(2);
				}
			} else if (requestCode == 2) {
				if (resultCode == RESULT_OK) {
					if(mImageOutPutFile == null){
						mImageOutPutFile = new File(mImagePath);
					}
					
					mImagePath = mImageOutPutFile.getPath();
					
					try {
						Uri imgUri = Uri.fromFile(mImageOutPutFile);
						Bitmap imgBitmap = decodeUriAsBitmap(imgUri);
						img_parents.setImageBitmap(imgBitmap);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
					
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			// Any failure while handling the result is logged and the result is dropped.
			Log.e("weibo", "ACT_StatusNew onActivityResult Exception", e);
		}
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the path is saved; the File and Uri are derived from it again when needed.
		outState.putString("mImagePath", mImagePath);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mImagePath = savedInstanceState.getString("mImagePath");
	}

}
