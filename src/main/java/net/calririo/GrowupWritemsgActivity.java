/*
 * Composes a growth post (text with up to nine pictures, or one video or voice attachment) and
 * passes it to a bound UploadGrowthMessageService. onCreate finds the views and reads the intent
 * in initViewsValue to pick which attachment area shows, then opens the picture chooser at once.
 * onStart binds the service and onServiceConnected stores it in pm, which sendMessage needs. A
 * role test on AbaobaoApplication.get_role and UserMold splits the screen into a teacher path
 * (students picked through GrowupSelectActivity, request 3) and a family path (toggled baby
 * heads). Camera (request 1) and album (request 0) results append to mSelectedPictureList, which
 * initSelectImage redraws; a recorded video (result 34) starts GrowupWritemsgActivity again with
 * attachment extras, which onNewIntent re-reads.
 */
package net.calririo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.calririo.entities.CameraPhotoList;
import net.calririo.entities.FamilyMemberEntity;
import net.calririo.entities.GrowthRecordUploadEntity;
import net.calririo.service.UploadGrowthMessageService;
import net.calririo.utils.FileManager;
import net.calririo.utils.ImageManager;
import net.calririo.utils.Utils;
import net.calririo.view.utils.ActionSheetDialog;
import net.calririo.view.utils.ActionSheetDialog.OnSheetItemClickListener;
import net.calririo.view.utils.ActionSheetDialog.SheetItemColor;
import net.calririo.view.utils.DoubleButtonDialog;

@SuppressLint({ "CutPasteId", "NewApi" })
public class GrowupWritemsgActivity extends PortraitBaseActivity implements OnClickListener {

	// Log tag used by the error paths of onActivityResult.
	private static final String TAG = GrowupWritemsgActivity.class.getSimpleName();
	
	// 页面控件变量
	private TextView mIvBack;
	private ImageView mBtnSend;
	private EditText mEtContent;
	private LinearLayout mSelectedImageLayout;
	private CheckBox mCbShareSwitch;

	// Teacher-only row that opens student selection; initFindViews shows it only for the teacher
	// role.
	private RelativeLayout mRlTeacherSelectStus;
	
	// Family-only row holding the baby head toggles in mLlSelectedBabyHead; initViewsValue hides
	// it when only one head was added.
	private RelativeLayout mRlFamilySelectBaby;
	private LinearLayout mLlSelectedBabyHead;
	
	// Row holding mCbShareSwitch, whose checked state makes a family post type "4" instead of "1"
	// in setNameValueParams.
	private RelativeLayout mRlShareTeacher;

	
	private TextView mTvTeacherSelectedStus;
	private TextView mTvTeacherSelectedStusMore;
	
	private View divide1;
	private View divide2;
	private View divide3;
	
	// Value of the from_flag extra; 2 and 3 make initViewsValue read a student selection and a
	// picture list from the same intent.
	int fromFlag;
	
	// Count, comma-separated ids and class id of the chosen students, filled by initSelectStudent;
	// an empty id string blocks sending for teachers.
	private int mSelectedStuCount;
	private String mSelectedClassID;
	private String mSelectedStuIds;
	
	// Holds "0" for the type "0" family member plus the ids of other toggled members;
	// setNameValueParams joins it with commas into uids.
	private ArrayList<String> mSelectedBabyList = new ArrayList<String>();
	// Paths of chosen pictures; at nine no take-photo tile is shown. For video or voice posts
	// sendMessage replaces its contents with the single thumbnail path.
	private ArrayList<String> mSelectedPictureList = new ArrayList<String>();
	// Connection created in onCreate and passed to bindService in onStart and unbindService in
	// onStop.
	private ServiceConnection mSc;
	// Null until onServiceConnected runs; sendMessage queues the entity through it.
	UploadGrowthMessageService pm;
	
	// Recreated on each initViewsValue call, so a new intent starts from an empty entity.
	GrowthRecordUploadEntity growthRecordUploadEntity;
	Intent intent;
	private LinearLayout video_image_layout;
	private ImageView img_video_pic;
	private RelativeLayout video_play_layout;
	private TextView txt_video_record_time;
	private LinearLayout record_image_layout;
	private ImageView img_pic_recorder;
	private TextView txt_record_time;
	HorizontalScrollView scrollview_pictures;
	private RelativeLayout record_play_layout;
	
	Boolean playState;
	
	// Current exit confirmation; dismissExitDialog closes it before a new one is built, so at most
	// one is shown.
	DoubleButtonDialog mDoubleDialog;
	
	CameraPhotoList photoEntity;
	
	String role = "";
	
	//当前的附件是否是语音、视频，进行相关的操作
	//语音：和之前一样的操作
	//视频：进行上传
	String attach_local = null;
	// Attachment duration and size come from intent extras; attach_pic is the thumbnail path,
	// derived from the video path for type 1 and read from an extra for type 4.
	String attach_time = null;
	String attach_size = null;
	String attach_pic = null;
	
	// Types 2 and 3 also keep the picture strip hidden in initViewsValue; 0 is a plain post.
	int  attach_type = 0;  //1是视频， 4是语音
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_growup_writemsg);
		// initFindViews must run first because initViewsValue and initViewsEvent write to and
		// attach listeners on the views it finds.
		initFindViews();
		initViewsValue();
		initViewsEvent();
		
		mSc = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// The binder is cast to the service's MessageBinder to reach the service object
				// itself.
				pm = ((UploadGrowthMessageService.MessageBinder) service).getService();
				// Flag set on the service while this screen is bound; onStop clears it again
				// before unbinding.
				pm.isPrivateActivity = true;
			}
		};
		
		// Opens the chooser at once with no anchor view: if initViewsValue already loaded pictures
		// it offers camera and album, otherwise it also offers shooting a video.
		doOnClick(null);
		
		Utils.clearCache(this);
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes the later getIntent call in initViewsValue see the new extras instead of
		// the launching ones.
		setIntent(intent);    
		// Baby heads and their list are cleared because initViewsValue runs initSelectBaby again
		// and would otherwise add a second set; mSelectedPictureList is not cleared, so kept
		// pictures and newly passed ones add up.
		mLlSelectedBabyHead.removeAllViews();
		mSelectedBabyList.clear();
		mSelectedImageLayout.removeAllViews();
		initViewsValue();
		initViewsEvent();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Bound in onStart and released in onStop so the connection follows the visible lifetime;
		// BIND_AUTO_CREATE starts the service if it is not running.
		Intent service = new Intent(getApplicationContext(), UploadGrowthMessageService.class);
		bindService(service, mSc, Context.BIND_AUTO_CREATE);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Unbinding happens only once onServiceConnected has delivered pm.
		if (pm != null) {
			pm.isPrivateActivity = false;
			unbindService(mSc);
		}
		
	}
    
	public void initFindViews() {
		divide1 = findViewById(R.id.divide1);
		divide2 = findViewById(R.id.divide2);
		divide3 = findViewById(R.id.divide3);
				
		mIvBack = (TextView) findViewById(R.id.iv_back);
		mBtnSend = (ImageView) findViewById(R.id.btn_send);
		mEtContent = (EditText) findViewById(R.id.et_msgcontent_gr);
		
		mSelectedImageLayout = (LinearLayout) findViewById(R.id.selected_image_layout);
		
		mRlTeacherSelectStus = (RelativeLayout) findViewById(R.id.rl_teacher_select_student);
		mTvTeacherSelectedStus = (TextView) findViewById(R.id.tv_selected_students);
		mTvTeacherSelectedStusMore = (TextView) findViewById(R.id.tv_students_more);
		
		mRlFamilySelectBaby = (RelativeLayout) findViewById(R.id.rl_family_select_baby);
		mLlSelectedBabyHead = (LinearLayout) findViewById(R.id.ll_selected_baby_layout);
		
		mRlShareTeacher = (RelativeLayout) findViewById(R.id.rl_share_teacher);
		
		mCbShareSwitch = (CheckBox) findViewById(R.id.cb_shareswitch);
		
		video_image_layout = (LinearLayout) findViewById(R.id.video_image_layout);
		img_video_pic = (ImageView) findViewById(R.id.img_video_pic);
		video_play_layout = (RelativeLayout) findViewById(R.id.video_play_layout);
		txt_video_record_time = (TextView) findViewById(R.id.txt_video_record_time);
		
		record_image_layout = (LinearLayout) findViewById(R.id.record_image_layout);
		img_pic_recorder = (ImageView) findViewById(R.id.img_pic_recorder);
		txt_record_time = (TextView) findViewById(R.id.txt_record_time);
		
		scrollview_pictures=(HorizontalScrollView)findViewById(R.id.scrollview_pictures);
		record_play_layout = (RelativeLayout) findViewById(R.id.record_play_layout);
		
        // Teacher test: get_role not "0" and UserMold 2. For example get_role "1" with UserMold 2
        // gives the teacher layout, while get_role "0" or UserMold 1 gives the family layout. The
        // same test recurs in initViewsValue, onClick and setNameValueParams, so all of them must
        // change together.
        if(!"0".equals(AbaobaoApplication.get_role) && (AbaobaoApplication.UserMold ==2)){
			
        	mRlTeacherSelectStus.setVisibility(View.VISIBLE);
        	divide3.setVisibility(View.VISIBLE);
        	
        	mRlFamilySelectBaby.setVisibility(View.GONE);
        	divide1.setVisibility(View.GONE);
        	divide2.setVisibility(View.GONE);
        	
            role = getString(R.string.teacher);
		}else{
			mRlTeacherSelectStus.setVisibility(View.GONE);
			divide3.setVisibility(View.GONE);
			mRlFamilySelectBaby.setVisibility(View.VISIBLE);
			
			divide1.setVisibility(View.VISIBLE);
        	divide2.setVisibility(View.VISIBLE);
			
			role = getString(R.string.family);
		}
        			
	}
	
	@SuppressLint("DefaultLocale")
	public void initViewsValue() {
		growthRecordUploadEntity = new GrowthRecordUploadEntity();
		intent = getIntent();
		// Both extras default to 0 when absent, which means a plain post with no special entry
		// path.
		fromFlag = intent.getIntExtra("from_flag", 0);
		attach_type = intent.getIntExtra("SEND_ATTACH_TYPE", 0);
		
		// Video branch: shows a thumbnail of the file and also writes it as a JPEG beside the
		// video, for use as attach_pic when sending.
		if(attach_type == 1){
			attach_local = intent.getStringExtra("THE_PATH_OF_ATTACH");
			attach_time = intent.getStringExtra("THE_TIME_OF_ATTACH");
			attach_size = intent.getStringExtra("THE_SIZE_OF_ATTACH");
			
			video_image_layout.setVisibility(View.VISIBLE);
						
			//获取视频缩略图
			Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(attach_local,MediaStore.Video.Thumbnails.MINI_KIND);
			img_video_pic.setScaleType(ScaleType.FIT_XY);
			img_video_pic.setImageBitmap(bitmap);
			
			txt_video_record_time.setText(attach_time + "”");

			// Thumbnail path: the whole path is lower-cased and ".mp4" becomes ".jpg", so
			// "/sdcard/v/Clip.MP4" gives "/sdcard/v/clip.jpg"; other paths get ".3gp" replaced.
			// With a null path attach_pic stays "" and opening the stream throws, which the catch
			// below absorbs.
			attach_pic = "";
			if(attach_local != null){
				if(attach_local.toLowerCase().contains(".mp4")){
					attach_pic = attach_local.toLowerCase().replace(".mp4", ".jpg");
				}else{
					attach_pic = attach_local.toLowerCase().replace(".3gp", ".jpg");
				}
			}
			FileOutputStream b = null;
			try {
				b = new FileOutputStream(new File(attach_pic));
				if(bitmap != null && b != null)
				{
					// JPEG at quality 90 written straight into the file opened above.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, b);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// The stream is closed in finally so it is released even when compress or the open
				// throws.
				try {
					if(b != null){
						b.close();
					}
					
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
					    
		}else{
			// Voice branch: path, duration and an optional picture come from extras; the 60x60
			// picture view is hidden when no picture path is given.
			if (attach_type == 4) {

				record_image_layout.setVisibility(View.VISIBLE);
				
				attach_local = intent.getStringExtra("THE_PATH_OF_ATTACH");
				attach_time = intent.getStringExtra("THE_TIME_OF_ATTACH");
			    attach_pic = intent.getStringExtra("THE_PIC_OF_ATTACH");
			    					
				if(!Utils.isEmptyString(attach_pic)){
					ImageManager.from(this).displayImage(img_pic_recorder, attach_pic,
							R.drawable.camera_default, 60, 60);
				}else{
					img_pic_recorder.setVisibility(View.GONE);
				}
				
				txt_record_time.setText(attach_time + "”");
				
			}else if(attach_type != 2 && attach_type != 3){
				 //普通微荐才显示图片栏
				 scrollview_pictures.setVisibility(View.VISIBLE);
			}
		}
		
		// Entry from flag 2 or 3 always shows the strip, reads the student selection from this
		// intent and appends any pictures it carries.
		if (fromFlag == 2 || fromFlag == 3) {
			scrollview_pictures.setVisibility(View.VISIBLE);
			initSelectStudent(intent);
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				@SuppressWarnings("unchecked")
				ArrayList<String> newSelectedPicList = (ArrayList<String>) bundle.getSerializable("selectedPictureList");
				// A missing extra becomes an empty list so the addAll below has something to add.
				if (newSelectedPicList == null) {
					newSelectedPicList = new ArrayList<String>();
				}
				if (mSelectedPictureList == null) {
					mSelectedPictureList = newSelectedPicList;
				} else {
					mSelectedPictureList.addAll(newSelectedPicList);
				}
			}
		}
		initSelectImage();
		
		// Teachers get no share row; every other user gets the baby heads built before the row
		// layout is decided.
		if( !"0".equals(AbaobaoApplication.get_role) && (AbaobaoApplication.UserMold ==2) ){
		    //设置老师微荐中的共享给老师是否显示
			mRlShareTeacher.setVisibility(View.GONE);
		} else {
			initSelectBaby();
			// Family users whose UserMold is not 2 also lose the dividers and share row; with
			// UserMold 2 and get_role "0" the share row stays visible.
			if (AbaobaoApplication.UserMold != 2) {
				this.findViewById(R.id.divide0).setVisibility(View.INVISIBLE);
				divide1.setVisibility(View.INVISIBLE);
				divide2.setVisibility(View.INVISIBLE);
				divide3.setVisibility(View.INVISIBLE);
				mRlShareTeacher.setVisibility(View.GONE);
			} else {
				mRlShareTeacher.setVisibility(View.VISIBLE);
			}
		
		// Reset to checked on every init, so family posts default to type "4" unless the user
		// unticks it.
		mCbShareSwitch.setChecked(true);
		
		// A single head leaves nothing to choose between, so the selection row is hidden while
		// that member stays selected or not as initSelectBaby set it.
		if(mLlSelectedBabyHead != null && mLlSelectedBabyHead.getChildCount()==1){		
			mRlFamilySelectBaby.setVisibility(View.GONE);
		}else{
			mRlFamilySelectBaby.setVisibility(View.VISIBLE);		
		}	
		}
		
	}
	
	// Clicks on these views all go to this activity's onClick; the method runs again from
	// onNewIntent, which just replaces the same listeners.
	public void initViewsEvent() {
		mIvBack.setOnClickListener(this);
		mBtnSend.setOnClickListener(this);
		mRlTeacherSelectStus.setOnClickListener(this);
		record_play_layout.setOnClickListener(this);
		video_play_layout.setOnClickListener(this);
		record_image_layout.setOnClickListener(this);
		// Returning false keeps the EditText's own touch handling (focus, cursor placement) after
		// the keyboard is requested on ACTION_DOWN.
		mEtContent.setOnTouchListener(new OnTouchListener() {
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					showInputManager(v);
					break;
				default:
					break;
				}
				return false;
			}
		});
		
	}
	
	// Rebuilds the strip as one thumbnail per path plus a trailing take-photo tile below nine:
	// three paths give four children, nine give nine. On an empty list it returns before
	// removeAllViews, only adding a tile for from_flag 2 or 3.
	private void initSelectImage() {
		if (mSelectedPictureList == null
				|| (mSelectedPictureList != null && mSelectedPictureList.size() == 0)) {
			if (fromFlag == 2 || fromFlag == 3) {
				addDefaultTakePhotoImage();
			}
			return;
		}
		mSelectedImageLayout.removeAllViews();
		// Each thumbnail opens the delete sheet (flag 1) with its own view and path captured.
		for (final String path : mSelectedPictureList) {
			final ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(
					R.layout.growup_writemsg_selected_pic, mSelectedImageLayout, false);
			mSelectedImageLayout.addView(imageView);
			ImageManager.from(this).displayImage(imageView, path,
					R.drawable.camera_default, 70, 70);
			
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showImageDialog(1, v, path);
				}
			});
		}
		if (mSelectedPictureList != null && mSelectedPictureList.size() < 9) {
			addDefaultTakePhotoImage();
		}
		// Scrolling waits until the strip is visible, because a hidden strip has no width to
		// scroll through.
		if(scrollview_pictures.getVisibility()==View.VISIBLE){
		    scrollToBottom(scrollview_pictures, mSelectedImageLayout);
		}
	}
	
	// Posts to the main thread's queue so it runs after layout has measured both views, then
	// scrolls to the right end: inner width 800 and scroll width 480 give offset 320; content
	// narrower than the window clamps to 0.
	public void scrollToBottom(final View scroll, final View inner) {		
		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {
		@Override
		     public void run() {
		         if (scroll == null || inner == null) {
		             return;
		        }	
		        int offset = inner.getWidth() - scroll.getWidth();
		         if (offset < 0) {
		            offset = 0;
		        }	
		         scroll.scrollTo(offset,0);
		    }	
		});
	}
	
	// Adds a toggleable head for each family member of type "0" or "9". Type "0" starts checked
	// and is tracked in mSelectedBabyList as "0"; type "9" starts unchecked and is tracked by its
	// id once toggled on.
	private void initSelectBaby() {
		if (getFamilyMemberList() == null) {
			return;
		}
		List<FamilyMemberEntity> familyMemberList = getFamilyMemberList();
		if (familyMemberList == null) {
			return;
		}
		for (int i = 0, j = familyMemberList.size(); i < j; i++) {
			final FamilyMemberEntity familyMember = familyMemberList.get(i);
			if ("0".equals(familyMember.getType()) || "9".equals(familyMember.getType())) {
				final View view = LayoutInflater.from(this).inflate(R.layout.growup_writemsg_baby_select,
						mLlSelectedBabyHead, false);
				final ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
				final ToggleButton toggleButton = (ToggleButton) view.findViewById(R.id.toggle_button);
				String headUrl = familyMember.getHeadUrl();
				imageLoader.displayImage(headUrl, imageView);	
				if ("0".equals(familyMember.getType())) {
					toggleButton.setChecked(true);
					 // The contains guard keeps a single "0" entry if the list already holds one.
					 if (!mSelectedBabyList.contains("0")) {
						 mSelectedBabyList.add("0");
					 }
				} else {
					toggleButton.setChecked(false);
				}
				mLlSelectedBabyHead.addView(view);
				// A click anywhere on the head flips the toggle, then adds or removes the matching
				// entry so the list mirrors the checked states.
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						toggleButton.setChecked(!toggleButton.isChecked());
						if (toggleButton.isChecked()) {
							if ("0".equals(familyMember.getType())) {
								if (!mSelectedBabyList.contains("0")) {
									mSelectedBabyList.add("0");
								}
							} else {
								if (!mSelectedBabyList.contains(familyMember.getId())) {
									mSelectedBabyList.add(familyMember.getId());
								}
							}
						} else {
							if ("0".equals(familyMember.getType())) {
								mSelectedBabyList.remove("0");
							} else {
								mSelectedBabyList.remove(familyMember.getId());
							}
						}
					}
				});
			}
		}
	}
	
	// Appends the camera tile; its click goes through doOnClick, so the offered sheet depends on
	// whether pictures are already chosen.
	private void addDefaultTakePhotoImage() {
		ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(
				R.layout.growup_writemsg_selected_bar_pic, mSelectedImageLayout, false);
		imageView.setImageResource(R.drawable.ic_take_photo);
		mSelectedImageLayout.addView(imageView);
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doOnClick(v);
			}
		});
	}
	
	// With no pictures the sheet (flag 2) also offers video; once any picture exists only camera
	// and album (flag 0) are offered.
	private void doOnClick(View v) {
		if (mSelectedPictureList.size() != 0) {
			showImageDialog(0, v, "");
		} else {
			showImageDialog(2, v, "");
		}
	}
	
	// Removes only the first entry equal to s; the break stops the loop before the shifted indices
	// and stale bound j matter, so duplicate paths lose one copy per call.
	private void removeOneData(ArrayList<String> arrayList, String s) {
		for (int i = 0, j = arrayList.size(); i < j; i++) {
			if (arrayList.get(i).equals(s)) {
				arrayList.remove(i);
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Dispatch by view identity among the views registered in initViewsEvent.
		if (v.equals(mIvBack)) {
			showExitDialog();
		} else if (v.equals(mBtnSend)) {
			hideInputManager(this);
			// for teacher 判断是否选中学生
			if( !"0".equals(AbaobaoApplication.get_role) && (AbaobaoApplication.UserMold ==2)) {
				// Teachers must have chosen students before any content check.
				if (Utils.isEmptyString(mSelectedStuIds)) {
					Toast.makeText(this, R.string.select_students_please, Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
			// Without an attachment, text or at least one picture is required; with one, only its
			// size is checked.
			if (Utils.isEmptyString(attach_local)) {
				if (Utils.isEmptyString(mEtContent.getText().toString())
						&& (mSelectedPictureList == null || (mSelectedPictureList != null && mSelectedPictureList.size() == 0))) {
					Toast.makeText(this, R.string.please_input_content, Toast.LENGTH_SHORT).show();
					return;
				}
			}else{
				
				File f = new File(attach_local);
				if(f.exists() && f.isFile())
				{
					// Integer division truncates to whole megabytes: 31,457,280 bytes gives 30 and
					// passes, 32,505,856 gives 31 and is refused. A missing file skips the check.
					if((f.length())/1024/1024 > 30){
						Toast.makeText(this, "您上传的文件已大于30MB", Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}
			
			// The per-user wifi-only preference asks for confirmation only when a connection
			// exists and it is not wifi; otherwise the post goes straight out.
			if (preferences.getBoolean("upload_wifi" + AbaobaoApplication.uid, false)
					&& isNetConnect(this)
					&& !isWifiNetConnect(this)) {			
					showTipDialog();
			} else {
				sendMessage();
			}
			
		}else if (v.equals(mRlTeacherSelectStus)) {  //老师选择学生
			Intent intent = new Intent(this, GrowupSelectActivity.class);
			intent.putExtra("from_flag", 11);
			// Request code 3 returns through onActivityResult into initSelectStudent.
			startActivityForResult(intent, 3);
		}else if (v.equals(record_play_layout)) {
			((ImageView) record_play_layout.getChildAt(0)).setImageResource(R.drawable.record_attach_stop);
			// One player held by the application is reused through reset, so starting this clip
			// stops whatever it was playing.
			if(AbaobaoApplication.mediaPlayer == null)
			{
				AbaobaoApplication.mediaPlayer = new MediaPlayer();
			}else{
				AbaobaoApplication.mediaPlayer.reset();
			}
			// prepare is synchronous; on any failure the icon goes back to play.
			try{
				AbaobaoApplication.mediaPlayer.setDataSource(attach_local);
				AbaobaoApplication.mediaPlayer.prepare();
				
				AbaobaoApplication.mediaPlayer.start();
				playState = true;
			} catch (Exception e) {
				playState = false;
				((ImageView) record_play_layout.getChildAt(0)).setImageResource(R.drawable.record_attach_play);
			}			
			// Registered even after a failed prepare; on completion the play icon returns.
			AbaobaoApplication.mediaPlayer.setOnCompletionListener(new OnCompletionListener() {				
				@Override
				public void onCompletion(MediaPlayer mp) {
					((ImageView) record_play_layout.getChildAt(0)).setImageResource(R.drawable.record_attach_play);
				}
			});
		}else if(v.equals(video_play_layout)){
			// Opens the full video view with the attachment's path, time and size and VIDEOTYPE 1.
			Intent i = new Intent();
			i.setClass(GrowupWritemsgActivity.this, CompleteVideoActivity.class);
			i.putExtra("THE_PATH_OF_VIDEO", attach_local);
			i.putExtra("THE_TIME_OF_VIDEO", attach_time);
			i.putExtra("THE_SIZE_OF_VIDEO", attach_size);
			i.putExtra("VIDEOTYPE", 1);
			startActivity(i);
		}
	}
	
	// Wifi reminder: continue closes the dialog and sends, cancel only closes; the top confirm
	// button is hidden.
	private void showTipDialog() {
		final Dialog dialog = Utils.showCustomDialog(this, getString(R.string.upload_wifi_tip));
		Button btnTopConfirm = (Button) dialog.findViewById(R.id.btn_common_top_confirm);
		Button btnBottomOk = (Button) dialog.findViewById(R.id.btn_common_bottom_ok);
		Button btnBottomCancel = (Button) dialog.findViewById(R.id.btn_common_bottom_cancel);

		btnTopConfirm.setVisibility(View.GONE);
		btnBottomOk.setVisibility(View.VISIBLE);
		btnBottomOk.setText(R.string.upload_continue);
		btnBottomOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				sendMessage();
			}
		});
		btnBottomCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

	}
	
	// The capture path is kept as a string too, because onSaveInstanceState stores only the string
	// and onActivityResult rebuilds imgOutPut from it when the activity was recreated.
	private void getPicFromCapture() {
		if (!FileManager.checkSDCardExist()) {
			Toast.makeText(this, R.string.no_sd_card, Toast.LENGTH_LONG).show();
		} else {
			imgOutPut = new File(FileManager.SDPATH_IMAGE, Utils.getPhotoFileName());
			takePhotoLastPath = imgOutPut.getAbsolutePath();
			Intent intent = Utils.getPicFromCapture(this, imgOutPut);
			startActivityForResult(intent, 1);
		}
	}
	
	private void getPicFromContent() {
		if (!FileManager.checkSDCardExist()) {
			AbaobaoApplication.showShortToast(R.string.no_sd_card);
		} else {
			// The album receives the current count so it can account for pictures already picked.
			int i = mSelectedPictureList == null ? 0 : mSelectedPictureList.size();
			Intent intent = new Intent(this, CustomAlbumActivity.class);
			intent.putExtra("album_from_flag", 1);
			intent.putExtra("picture_selected_count", i);
			startActivityForResult(intent, 0);
		}
	}
	
	// flag 0 offers camera and album, flag 1 deletes the picture behind view and path, flag 2 adds
	// shooting a video before camera and album.
	private void showImageDialog(int flag, final View view, final String path) {
		ActionSheetDialog mDialog = new ActionSheetDialog(this).builder();
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		if (flag == 0) {
			mDialog.addSheetItem(getString(R.string.camera), SheetItemColor.Blue,
					new OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							getPicFromCapture();
						}
					});
			mDialog.addSheetItem(getString(R.string.select_picture), SheetItemColor.Blue,
					new OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							getPicFromContent();
						}
					});
		} else if (flag == 1) {
			mDialog.addSheetItem(getString(R.string.delete_picture), SheetItemColor.Blue,
					new OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							
							// view is null when the sheet was opened from onCreate.
							if (view != null) {
								mSelectedImageLayout.removeView(view);
							}
							
							// At nine pictures there is no take-photo tile, so deleting one adds
							// it back: 9 becomes 8 thumbnails plus the tile.
							if (mSelectedPictureList != null && mSelectedPictureList.size() == 9) {
								removeOneData(mSelectedPictureList, path);
								addDefaultTakePhotoImage();
							} else {
								removeOneData(mSelectedPictureList, path);
							}
							
						}
					});
		} else if (flag == 2) {
			mDialog.addSheetItem(getString(R.string.shoot_video), SheetItemColor.Blue,
					new OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							setIntentFormTo(GrowupWritemsgActivity.this, MakeVideoTimelineActivity.class);
						}
					});
			mDialog.addSheetItem(getString(R.string.camera), SheetItemColor.Blue,
					new OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							getPicFromCapture();
						}
					});
			mDialog.addSheetItem(getString(R.string.select_picture), SheetItemColor.Blue,
					new OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							getPicFromContent();
						}
					});
		}
		mDialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Requests 0, 1 and 3 need RESULT_OK; the video recorder instead answers with result code
		// 34 to request 34.
		if (resultCode == RESULT_OK) {
			try{
			if (requestCode == 1 || requestCode == 0) {
				if (requestCode == 0) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						@SuppressWarnings("unchecked")
						ArrayList<String> newSelectedPicList = (ArrayList<String>) bundle
								.getSerializable("selectedPictureList");
						if (mSelectedPictureList == null) {
							mSelectedPictureList = newSelectedPicList;
						} else {
							mSelectedPictureList.addAll(newSelectedPicList);
						}
						if (mSelectedPictureList != null && mSelectedPictureList.size() > 9) {
							for (int i = 9; i < mSelectedPictureList.size(); i++) {
								mSelectedPictureList.remove(i);
							}
						}
					}
					initSelectImage();
				} else {
					// After recreation imgOutPut is null and is rebuilt from the path restored by
					// onRestoreInstanceState.
					if (imgOutPut == null) {
						imgOutPut = new File(takePhotoLastPath);
					}
					String imagePath	= imgOutPut.getPath();
					
					if (mSelectedPictureList == null) {
						mSelectedPictureList = (ArrayList<String>)photoEntity.photoList;
					} else {
						mSelectedPictureList.add(imagePath);
					}
				}
				if (mSelectedPictureList != null && mSelectedPictureList.size() > 9) {
					for (int i = 9; i < mSelectedPictureList.size(); i++) {
						mSelectedPictureList.remove(i);
					}
				}
				initSelectImage();
			}else if (requestCode == 3) {
				initSelectStudent(data);
			}
			} catch (Exception e) {
				String alertmsg = getString(R.string.operate_exception_please_check);
				if (e instanceof FileNotFoundException) {
					alertmsg = getString(R.string.selected_file_deleted_or_readexception);
				}
				Toast.makeText(this, alertmsg, Toast.LENGTH_SHORT).show();
				Log.e(TAG, "ACT_StatusNew onActivityResult Exception", e);
			}
		} else if(resultCode == 34 && requestCode == 34){
			try{
                String outVideoPath = data.getExtras().getString("THE_PATH_OF_ATTACH");
				if(!Utils.isEmptyString(outVideoPath)){
				   String filetime = data.getExtras().getString("THE_TIME_OF_ATTACH");
				   String videosize = FileManager.getFileSize(outVideoPath);
				   Intent intent = new Intent(this,GrowupWritemsgActivity.class);
				   intent.putExtra("SEND_ATTACH_TYPE", 1);
				   intent.putExtra("THE_PATH_OF_ATTACH", outVideoPath);
				   intent.putExtra("THE_TIME_OF_ATTACH", filetime);
				   intent.putExtra("THE_SIZE_OF_ATTACH", videosize);
				   startActivity(intent);

				}
			} catch (Exception e) {
				String alertmsg = getString(R.string.operate_exception_please_check);
				if (e instanceof FileNotFoundException) {
					alertmsg = getString(R.string.selected_file_deleted_or_readexception);
				}
				Toast.makeText(this, alertmsg, Toast.LENGTH_SHORT).show();
				Log.e(TAG, "ACT_StatusNew onActivityResult Exception", e);
			}
		}
	}						

	private void initSelectStudent(Intent data) {
		// Count defaults to 1 when absent; an empty id string resets the label to the prompt and
		// hides the count label.
		mSelectedStuCount = data.getIntExtra("count", 1);
		mSelectedStuIds = data.getStringExtra("ids");
		selectedStuNames = data.getStringExtra("names");
		mSelectedClassID= data.getStringExtra("cid");
		if (!Utils.isEmptyString(mSelectedStuIds)) {
			// The names are put into the send_to resource and rendered as HTML; the count label is
			// two string resources around the number.
			String str = String.format(getString(R.string.send_to), selectedStuNames);
			mTvTeacherSelectedStus.setText(Html.fromHtml(str));
			mTvTeacherSelectedStusMore.setVisibility(View.VISIBLE);
			mTvTeacherSelectedStusMore.setText(getString(R.string.deng) + mSelectedStuCount
					+ getString(R.string.people));
		} else {
			mTvTeacherSelectedStus.setText(R.string.select_students);
			mTvTeacherSelectedStusMore.setVisibility(View.INVISIBLE);
		}
	}		                
	
	// Chosen student names, also copied into personsName for teacher posts.
	String selectedStuNames = "";
	// Fills the upload entity for the current role; sendMessage calls it before adding content and
	// attachments.
	private void setNameValueParams() {
		
		String userType = AbaobaoApplication.get_role;
		String schoolid = preferences.getString("schoolid", "");
		// Falls back to "-" plus the school id, so school id "12" without a stored class gives
		// "-12".
		String classid = preferences.getString("login_user_classid", "-" + schoolid);
		
		String type = "1";
		// if老师 then else家长
		if( !"0".equals(userType) && (AbaobaoApplication.UserMold ==2))  {
			growthRecordUploadEntity.utype = "2";
			growthRecordUploadEntity.type = "1";
			growthRecordUploadEntity.schoold = schoolid;
			
			// 指定班级增加
			String currentClassid=preferences.getString("class_id", "-" + schoolid);
			System.out.println("contains "+ mSelectedClassID.contains(currentClassid));
			// A class id already starting with "-" is used as is; otherwise the current class
			// counts only if the chosen class ids contain it: current "45" with cid "45,46" keeps
			// "45", with cid "46" it becomes "-12".
			if(currentClassid.startsWith("-")){
				growthRecordUploadEntity.classid = currentClassid;
			}else{
			    growthRecordUploadEntity.classid = mSelectedClassID.contains(currentClassid)?currentClassid:("-" + schoolid);
			}
			String childrenIds = "";
			for (int i = 0, j = mSelectedStuIds.split(",").length; i < j; i++) {
				if (i == 0) {
					childrenIds = mSelectedStuIds.split(",")[i] + "-" + "0";
				} else {
					childrenIds = childrenIds + ",";
					childrenIds = childrenIds + (mSelectedStuIds.split(",")[i]);
					childrenIds = childrenIds + "-" + "0";
				}
			}
			growthRecordUploadEntity.uids = mSelectedStuIds;
			growthRecordUploadEntity.cids = mSelectedClassID;
			growthRecordUploadEntity.personsName = selectedStuNames;
						
		} else {
			growthRecordUploadEntity.utype = "1";
			// Family identity from preferences, default 1, sent as ptype.
			int family = preferences.getInt("isSelectIdentity", 1);
			growthRecordUploadEntity.ptype = family + "";
			
			String childrenIds = "";
			// Comma-join of the chosen members: ["0","abc"] becomes "0,abc".
			for (int i = 0, j = mSelectedBabyList.size(); i < j; i++) {
				if (i == 0) {
					childrenIds = mSelectedBabyList.get(i);
				} else {
					childrenIds = childrenIds + ",";
					childrenIds = childrenIds + (mSelectedBabyList.get(i));

				}
			}
			
			if (mCbShareSwitch.isChecked()) {				
				type = "4"; //4 for teacher's visible
			} else {
				type = "1";
			}			
			
			growthRecordUploadEntity.schoold = schoolid;
			growthRecordUploadEntity.classid = classid;
			growthRecordUploadEntity.uids = childrenIds;	
			
		}
		// Written last so both role branches end with their chosen type.
		growthRecordUploadEntity.type = type;
	}
	
	// File for the current camera capture; takePhotoLastPath holds its path across recreation.
	File imgOutPut;
	String takePhotoLastPath;
	
	private void sendMessage() {
		// The send button is disabled while the entity is built and queued, then enabled again
		// whether or not the save succeeded.
		mBtnSend.setEnabled(false);
		MobclickAgent.onEvent(this, "ABB_MomentSend");
		setNameValueParams();
		boolean isPhoto = false;
		if (mSelectedPictureList != null && mSelectedPictureList.size() > 0) {
			isPhoto = true;
		}
		if (isPhoto) {
			getString(R.string.sharing_picture_please_wait);
		} else {
			getString(R.string.commiting_message_please_wait);
		}
		
		// A fresh random UUID identifies each post.
		growthRecordUploadEntity.uuid=UUID.randomUUID().toString();
		growthRecordUploadEntity.content = mEtContent.getText().toString();
		
		// Video and voice posts send only their thumbnail as the picture list, dropping any chosen
		// pictures.
		if(attach_type == 4 || 1 == attach_type){
			
			if(mSelectedPictureList != null){
				mSelectedPictureList.clear();
			}else
			{
				mSelectedPictureList = new ArrayList<String>();
			}
			mSelectedPictureList.add(attach_pic);
		}
		
		//附加微荐 4:语音.1视频
		if(attach_type != 0)
		{
			growthRecordUploadEntity.uploadType = attach_type;
		}
		else
		{
			growthRecordUploadEntity.uploadType = 0;
		}

		growthRecordUploadEntity.mPictureList = mSelectedPictureList;
		growthRecordUploadEntity.attach_local = attach_local;
		growthRecordUploadEntity.attach_time = attach_time;
		growthRecordUploadEntity.attach_size = attach_size;
		growthRecordUploadEntity.upload_status = 2;
		// The service receives the filled entity; pm must already be bound here.
		pm.put(growthRecordUploadEntity);
		
		//将微荐保存到本地数据库中
		Boolean b = dbHelper.saveGrowthUploadEntity(growthRecordUploadEntity,uid);
		if(b)
		{
			Intent broad = new Intent();
			// Broadcast with this action so receivers registered for it can refresh.
			broad.setAction("android.intent.action.getServiceOnRefreshGroupListHandle");
			sendBroadcast(broad);
			
			Toast.makeText(GrowupWritemsgActivity.this, R.string.uploading, Toast.LENGTH_SHORT).show();
			
			// The page closes only after a successful save; otherwise it stays open with the
			// button re-enabled.
			finish();
		}
		
		mBtnSend.setEnabled(true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (mSelectedPictureList != null) {
			mSelectedPictureList.size();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed to the same exit confirmation as the back view.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}	
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The capture path and picture list are saved so a recreation while the camera or album is
		// open loses neither.
		outState.putString("takePhotoPath", takePhotoLastPath);
		outState.putStringArrayList("mSelectedPictureList", mSelectedPictureList);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The restored list replaces the one built in onCreate; onActivityResult then appends to
		// it.
		mSelectedPictureList = savedInstanceState.getStringArrayList("mSelectedPictureList");
		takePhotoLastPath = savedInstanceState.getString("takePhotoPath");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	// Confirming the dialog finishes the page without sending.
	protected void showExitDialog() {
		dismissExitDialog();
		mDoubleDialog = new DoubleButtonDialog(this);
		mDoubleDialog.showDialog(getString(R.string.exit_current_page), new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void dismissExitDialog() {
		if (mDoubleDialog != null && mDoubleDialog.isShowing()) {
			mDoubleDialog.dismiss();
		}
		// Cleared even when not showing so the next showExitDialog always builds a new dialog.
		mDoubleDialog = null;
	}
	
}
