/*
 * Shows one album's photos in a pull-to-refresh grid, loads them from the server 30 per page, and
 * lets the user add photos by camera or picker, delete photos or the whole album, rename the
 * album, or forward selected photos to a growth record. Each server call builds a token map,
 * passes it through HttpHelper.addCommParams and queues a GsonRequest under REQUEST_TAG, so
 * onDestroy can cancel them all at once. New photos are put at the front of photoList and handed
 * to a bound UploadPhotoService. That service's local broadcasts then confirm or drop each entry.
 * Edit mode is entered through inEditMode and left through exitEditMode, and it shares
 * photoSelected and selectPhotoList with onItemClick and with the delete and forward actions.
 */
package net.calririo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calririo.adapter.AlbumPhotoAdapter;
import net.calririo.common.LoadingView;
import net.calririo.common.SquareLayout;
import net.calririo.entities.AlbumInfoEntity;
import net.calririo.entities.BaseEntity;
import net.calririo.entities.PhotoInfoEntity;
import net.calririo.entities.ReturnAlbumPhotoEntity;
import net.calririo.entities.ReturnGrowupSendEntity;
import net.calririo.http.HttpConstants;
import net.calririo.http.HttpHelper;
import net.calririo.service.UploadPhotoService;
import net.calririo.utils.DialogUtils;
import net.calririo.utils.FileManager;
import net.calririo.utils.ImageUtils;
import net.calririo.utils.NetWorkUtils;
import net.calririo.utils.Utils;

public class AlbumPhotoTimelineActivity extends AlbumBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemLongClickListener {

	private static final String TAG = AlbumPhotoTimelineActivity.class.getSimpleName();
	/**
	 * Every request this screen queues uses this one tag, the class's simple name, so onDestroy
	 * can cancel them together with a single cancelPendingRequests call.
	 */
	private static final String REQUEST_TAG = TAG;
	
	/**
	 * Output path of the last captured photo as returned by Utils.saveLocalPic. It is passed back
	 * in on the next save and becomes the url of the queued upload entity.
	 */
	private String path_temp_img = "";
	/**
	 * Values for getPhotoList's type argument. getFirst replaces photoList. getMore appends to it
	 * and, on any failure, rolls page back by one.
	 */
	private final int getFirst = 1;
	private final int getMore = 2;
	/**
	 * Request code for opening the photo viewer. onActivityResult only acts on codes 0 and 1, so a
	 * result under this code changes nothing here.
	 */
	private final int shouldRefreshCode = 1000;
	/**
	 * Set after a successful rename, album delete, photo delete or upload. onDestroy then
	 * broadcasts the album-modify action with result 0.
	 */
	private boolean needRefresh = false;
	private ImageView ivBack, ivTakePhoto;
	private TextView tvTitle, tvTips, btnEdit;
	
	PopupWindow popupWindow;
	
	/**
	 * Target file for the camera. takePhotoLastPath holds the same path as a string, and
	 * onSaveInstanceState saves it so the file can be rebuilt if this field is null after
	 * recreation.
	 */
	File imgOutPut;
	/**单次点击选择相册后所有已选择图片文件地址集合*/
	private ArrayList<String> mSelectedPictureList = new ArrayList<String>();
	
	private PullToRefreshGridView pullToRefreshGridView;

	private LoadingView loadingView;
	
	private TextView tvNodata , tvNodata2;
	private RelativeLayout rlBottom;

	private TextView tvNumber;
	private ImageView ivDeletePhoto, ivSharePhoto , ivJiantou;
	
	/**标记是否处于编辑状态*/
	private boolean inEditMode = false;
	
	/**
	 * page is the 1-based page last requested, and pageCount is sent as pcount. A response with
	 * fewer than pageCount items switches off pull-up paging.
	 */
	private int page = 1, pageCount = 30;
	
	private AlbumPhotoAdapter photoAdapter;
	private AlbumInfoEntity albumInfoEntity;
	/**
	 * Indexed by grid position to match photoList. It is allocated with photoList's size in
	 * inEditMode and set to null by exitEditMode. selectPhotoList holds the same picks as
	 * entities.
	 */
	private boolean[] photoSelected;
	private ArrayList<PhotoInfoEntity> selectPhotoList;
	private AlbumPhotoUploadReceiver albumPhotoUploadReceiver;
	private AlbumModifyBroadcast albumModifyBroadcast;
	/** 待上传的图片列表 */
	private ArrayList<PhotoInfoEntity> waitUploadList = new ArrayList<PhotoInfoEntity>();
	private ArrayList<PhotoInfoEntity> photoList = new ArrayList<PhotoInfoEntity>();
	private Bitmap attachedPic;
	/**
	 * While true, the back icon, the back key, the camera button and both pull directions are
	 * refused. The upload receiver clears it when a broadcast reports queue_size 0.
	 */
	private boolean hasUploadTask = false;
	private Dialog growupInputDialog, cameraDialog, deleteDialog, editorDialog;
	private Dialog mInputDialog;
	Dialog delPhotodialog;
	String takePhotoLastPath;
	
	private ProgressDialog progressDialog;
	
	private UploadPhotoService uploadPhotoService;
	/**
	 * Set when a photo list is ready before the service is connected. bindService connects
	 * asynchronously, so onServiceConnected hands the list over and clears the flag.
	 */
	private boolean pendingUpload = false;
	private ServiceConnection serviceConnection = new ServiceConnection() {		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			uploadPhotoService  = null;
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is cast to UploadPhotoService.MyBinder to reach the service. If an upload
			// was waiting for the connection, waitUploadList is queued now.
			uploadPhotoService = ((UploadPhotoService.MyBinder)service).getService();
			if (pendingUpload) {
				pendingUpload = false;
				uploadPhotoService.put(waitUploadList);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_albumphoto_timeline);
		
		initFindViews();
		initViewsEvent();
		initViewsValue();
		// Starts the page-1 load. The loading view stays active until the response or error
		// callback calls setLoadingSuccess.
		onRefresh();
		loadingView.setLoadingGoing();
		
		// Both receivers are registered through LocalBroadcastManager, so they only receive
		// broadcasts sent inside this app. onDestroy unregisters them.
		albumPhotoUploadReceiver = new AlbumPhotoUploadReceiver();
		IntentFilter photoFilter = new IntentFilter("net.abaobao.intent.action.albumphoto.refreshuploadstatus");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(albumPhotoUploadReceiver, photoFilter);

        albumModifyBroadcast = new AlbumModifyBroadcast();
        IntentFilter filter = new IntentFilter("net.abaobao.intent.aciton.modify.album");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(albumModifyBroadcast, filter);
        
        // Binds right away so the upload service is usually connected by the time photos come back
        // from the camera or picker.
        doBindService();
	}

	@Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume here and onPause below are paired to track the screen session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

	/**
	 * 初始化界面组件
	 */
	public void initFindViews() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivTakePhoto = (ImageView) findViewById(R.id.iv_takephoto);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTips = (TextView) findViewById(R.id.tv_tips);
		tvNumber = (TextView) findViewById(R.id.tv_number);
		pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_to_refresh_gridview);
		rlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		ivDeletePhoto = (ImageView) findViewById(R.id.iv_delete_photo);
		ivSharePhoto = (ImageView) findViewById(R.id.iv_share);
		loadingView = (LoadingView) findViewById(R.id.loadingview);
		tvNodata = (TextView) findViewById(R.id.tv_nodata);
		tvNodata2 = (TextView) findViewById(R.id.tv_nodata_2);
		btnEdit = (TextView) findViewById(R.id.tvEdit);

		ivJiantou = (ImageView) findViewById(R.id.iv_jiantou);
	}

	/**
	 * 初始化界面组件值
	 */
	public void initViewsValue() {
		// When get_role equals "0", the camera, the bottom bar and the edit button start hidden.
		// getPhotoList later shows the edit button once the list is not empty.
		if (AbaobaoApplication.get_role.equals("0")) {
		    ivTakePhoto.setVisibility(View.GONE);
		    rlBottom.setVisibility(View.GONE);
		    btnEdit.setVisibility(View.GONE);
        }
		// The album passed under "entity" supplies the id sent as aid by the list, delete and
		// upload calls in this class.
		albumInfoEntity = (AlbumInfoEntity) getIntent().getSerializableExtra("entity");
		try {
			if (albumInfoEntity != null) {
				tvTitle.setText(albumInfoEntity.name);
				// Tips line is built from the creator name, a teacher label, and either the
				// formatted cdate or an unknown-date placeholder when cdate is empty.
				tvTips.setText(new StringBuilder(String.valueOf(albumInfoEntity.uname))
						.append("[老师] 创建于")
						.append(Utils.isEmptyString(albumInfoEntity.cdate) ? "未知日期" : Utils.getDateFormatString(albumInfoEntity.cdate)).toString());
			}
		} catch (NullPointerException e) {
		    e.printStackTrace();
		}
		pullToRefreshGridView.getRefreshableView().setSelection(0);
		// BOTH enables pull-down to reload page 1 and pull-up to fetch the next page.
		pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	public void initViewsEvent() {
		ivBack.setOnClickListener(this);
		ivTakePhoto.setOnClickListener(this);
		ivDeletePhoto.setOnClickListener(this);
		ivSharePhoto.setOnClickListener(this);
		btnEdit.setOnClickListener(this);

		pullToRefreshGridView.getRefreshableView().setOnItemClickListener(this);
		pullToRefreshGridView.setOnRefreshListener(this);
		// pauseOnScrollListener is not declared in this class, so it comes from AlbumBaseActivity.
		pullToRefreshGridView.getRefreshableView().setOnScrollListener(pauseOnScrollListener);
	}
	
	public void doBindService(){
		Intent intent = new Intent(AlbumPhotoTimelineActivity.this, UploadPhotoService.class);
		// BIND_AUTO_CREATE creates the service if it is not running. The binder arrives later
		// through serviceConnection.
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	public void doUnbindService(){
		if (serviceConnection != null) {
			unbindService(serviceConnection);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (inEditMode) {
			// In edit mode, only entries with uploadStatus 0 can be toggled. Entries queued for
			// upload carry status 1, so taps on them are ignored until the upload receiver marks
			// them 0.
			if ( ((PhotoInfoEntity) parent.getAdapter().getItem(position)).uploadStatus==0 ) {
				SquareLayout layout = (SquareLayout)view;
				if (AbaobaoApplication.get_role.equals("0")) {
				    // Caps the selection at 9 for role "0". With 9 already chosen, tapping an
				    // unselected photo shows a prompt and changes nothing, while deselecting still
				    // works.
				    if (!photoSelected[position] && selectPhotoList.size() >= 9) {
				        show_prompt("一次最多只能选择9张照片");
				        return;
				    }
                }
				photoSelected[position] = !photoSelected[position];
				
				
				try {
					if(photoSelected[position]){
						selectPhotoList.add((PhotoInfoEntity) parent.getAdapter().getItem(position));
						// Children 1 and 2 of the cell's SquareLayout get the same selected state
						// as photoSelected, so the cell redraws right away without waiting for the
						// adapter.
						layout.getChildAt(1).setSelected(true);
						layout.getChildAt(2).setSelected(true);
					}else{
						// remove(Object) drops the first entry in selectPhotoList that equals the
						// tapped item.
						selectPhotoList.remove((PhotoInfoEntity) parent.getAdapter().getItem(position));
						layout.getChildAt(1).setSelected(false);
						layout.getChildAt(2).setSelected(false);
					}
				} catch (NullPointerException e) {
				    e.printStackTrace();
				}
				
				// Delete and share are enabled only while at least one photo is selected. For
				// example, selecting one photo and then deselecting it disables both again.
				if(selectPhotoList.size()>0){
					ivDeletePhoto.setEnabled(true);
					ivSharePhoto.setEnabled(true);
				}else{
					ivDeletePhoto.setEnabled(false);
					ivSharePhoto.setEnabled(false);
				}
			}
		} else {
			// Outside edit mode, a tap opens the viewer with the whole list, the tapped position,
			// the current page and the album id.
			Intent intent = new Intent(AlbumPhotoTimelineActivity.this, AlbumPhotoViewActivity.class);
			intent.putExtra("photolist", photoList);
			intent.putExtra("position", position);
			intent.putExtra("page", page);
			intent.putExtra("aid", albumInfoEntity.id);
			startActivityForResult(intent, shouldRefreshCode);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning false leaves long presses unconsumed. initViewsEvent does not register this
		// listener.
		return false;
	}
	
	@Override
	public void onClick(View v) {
		if (v.equals(ivBack)) {
			// The back icon first leaves edit mode. Outside edit mode it does nothing while
			// hasUploadTask is true.
			if(inEditMode){
				exitEditMode();
			}else{
				if (hasUploadTask)
					return;
				finish();
			}
		} else if(v.equals(btnEdit)){
			if(inEditMode){
				exitEditMode();
			}else{
			    // The edit button toggles. Role "0" goes straight into selection, and other roles
			    // get the rename, batch and delete menu.
			    if (AbaobaoApplication.get_role.equals("0")) {
			        inEditMode();
                } else {
                    showEditorMenuDialog();
                }
			}
		} else if (v.equals(ivTakePhoto)) {
			// Adding photos is refused until the current uploads finish.
			if (hasUploadTask) {
				show_prompt(getString(R.string.wait_until_pic_upload_complete));
				return;
			}
			
			showCameraMenuDialog();
			
		} else if (v.equals(ivDeletePhoto)) {
		    showDeletePhotosDialog();

		} else if (v.equals(ivSharePhoto)) {
		    showSendGrowupInputDialog();
		    
		}
	}
	
	/**
	 * 显示编辑操作窗口
	 */
	public void showEditorMenuDialog(){
		// Any earlier editor dialog is dismissed before a new one is built, so only one copy is
		// shown.
		if(editorDialog != null){
			editorDialog.dismiss();
		}
		
		editorDialog = new Dialog(AlbumPhotoTimelineActivity.this);
		editorDialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
		// The dialog is shown first and its window width is set to the display width afterwards,
		// so the menu spans the screen. setContentView is then called on the live window.
		editorDialog.show();
		
		WindowManager.LayoutParams lp = editorDialog.getWindow().getAttributes();
		lp.width = getWindowManager().getDefaultDisplay().getWidth();
		editorDialog.getWindow().setAttributes(lp);
			
		editorDialog.setContentView(R.layout.dialog_menu_editor_operate);
		// ColorDrawable(0) gives the window a transparent background, so only the inflated
		// layout's own background is drawn.
		editorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0)); 
		editorDialog.setCanceledOnTouchOutside(false);
		
		TextView tvModifyAlbumName = (TextView) editorDialog.findViewById(R.id.tvModifyAlbumName); 
		TextView tvBatchOperate = (TextView) editorDialog.findViewById(R.id.tvBatchOperate); 
		TextView tvDeleteAlbum = (TextView) editorDialog.findViewById(R.id.tvDeleteAlbum); 
		TextView tvCancel = (TextView) editorDialog.findViewById(R.id.tvCancel); 
		
		//相册照片集合为空时，只有修改名称和删除相册操作
		if(photoList != null && photoList.size() > 0) tvBatchOperate.setVisibility(View.VISIBLE);
		else tvBatchOperate.setVisibility(View.GONE);
		
		tvModifyAlbumName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showModifyAlbumNameInputDialog();
				editorDialog.dismiss();
			}
		});
		
		tvBatchOperate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inEditMode();
				editorDialog.dismiss();
			}
		});
		
		tvDeleteAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteAlbumDialog();
				editorDialog.dismiss();
			}
		});
		
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editorDialog.dismiss();
			}
		});
	}
	
	/**
	 * 显示拍照、相册操作窗口
	 */
	private void showCameraMenuDialog(){
		if(cameraDialog !=null ){
			cameraDialog.cancel();
		}
		cameraDialog = new Dialog(AlbumPhotoTimelineActivity.this);
		cameraDialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
		cameraDialog.show();
		
		WindowManager.LayoutParams lp = cameraDialog.getWindow().getAttributes();
		lp.width = getWindowManager().getDefaultDisplay().getWidth();
		cameraDialog.getWindow().setAttributes(lp);
			
		cameraDialog.setContentView(R.layout.dialog_menu_camera_operate);
		cameraDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0)); 
		// This menu closes on an outside touch, unlike the editor and confirm dialogs, which set
		// false.
		cameraDialog.setCanceledOnTouchOutside(true);
		
		TextView tvTakePhoto = (TextView) cameraDialog.findViewById(R.id.tvTakePhoto);
		TextView tvTakePicture = (TextView) cameraDialog.findViewById(R.id.tvTakePicture);
		
		tvTakePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPicFromCapture();
				cameraDialog.dismiss();
			}
		});
		
		tvTakePicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 getPicFromContent();
				 cameraDialog.dismiss();
			}
		});
	}
	
	private void getPicFromCapture(){
		// Capture needs the SD card. The file is created under FileManager.SDPATH_IMAGE, and the
		// result comes back with request code 1.
		if(!FileManager.checkSDCardExist()) {
			Toast.makeText(this, getResources().getString(R.string.no_sd_card), Toast.LENGTH_LONG).show();
		} else {
			imgOutPut = new File(FileManager.SDPATH_IMAGE, Utils.getPhotoFileName());
			takePhotoLastPath = imgOutPut.getAbsolutePath();
			Intent intent = Utils.getPicFromCapture(this, imgOutPut);	
			startActivityForResult(intent, 1);
		}
	}
	
	private void getPicFromContent(){
		if (!FileManager.checkSDCardExist()) {
			Toast.makeText(getApplicationContext(), R.string.no_sd_card, Toast.LENGTH_LONG).show();
		} else {
			// Request code 0 routes the picker's result to the list branch of onActivityResult.
			// album_from_flag 2 and the current selected count go along as extras for
			// CustomAlbumActivity.
			int selectedCount = mSelectedPictureList == null ? 0 : mSelectedPictureList.size();
			Intent intent = new Intent(AlbumPhotoTimelineActivity.this, CustomAlbumActivity.class);
			intent.putExtra("album_from_flag", 2);
			intent.putExtra("picture_selected_count", selectedCount);
			startActivityForResult(intent, 0);
		}
	}
	
	/**
     * 刷新列表数据
     */
	public void onRefresh() {
        // Any reload restarts at page 1. getPhotoList with getFirst then replaces the whole list.
        page = 1;
        getPhotoList(page, pageCount , getFirst);
	}
	
	/**
	 * 获取相册内照片列表信息
	 * 
	 * @param _page 页数
	 * @param _pcount 请求图片数量
	 * @param type 请求类型（详见代码中相关常量）
	 */
	public void getPhotoList(int _page, int _pcount, final int type) {
		if (!NetWorkUtils.isNetConnect(getApplicationContext())) {
		    // onPullUpToRefresh has already incremented page for getMore, so a failure rolls it
		    // back and the next pull asks for the same page. For example, a failed request for
		    // page 3 resets page to 2, and the next pull requests 3 again.
		    if (type == getMore)
		        page--;

			show_prompt(getString(R.string.common_connect_fail));
			loadingView.setLoadingSuccess();
			pullToRefreshGridView.onRefreshComplete();
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("Token", AbaobaoApplication.token);
			map.put("aid", albumInfoEntity.id);
			map.put("page", String.valueOf(_page));
			map.put("pcount", String.valueOf(_pcount));
			// The map returned by addCommParams replaces the local one, and that returned map is
			// what the request posts.
			map = HttpHelper.addCommParams(HttpConstants.URL_ALBUM_GETPHOTOS_POST, map);
			
			GsonRequest<ReturnAlbumPhotoEntity> gsonRequest = new GsonRequest<ReturnAlbumPhotoEntity>(
					getApiURL(HttpConstants.URL_ALBUM_GETPHOTOS_POST), ReturnAlbumPhotoEntity.class,
					new Response.Listener<ReturnAlbumPhotoEntity>() {
						@Override
						public void onResponse(ReturnAlbumPhotoEntity response) {
							// The refresh spinner and the loading view are ended first, whatever
							// the result code.
							pullToRefreshGridView.onRefreshComplete();
							loadingView.setLoadingSuccess();
							if (response.result == 0) {
								if (response.photolist != null) {
									// Fewer than 30 items means there are no further pages, so
									// only pull-down remains. onPullDownToRefresh sets BOTH again.
									if (response.photolist.size() < pageCount) {
										pullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									}
									// A first-page load replaces photoList and records the refresh
									// time under TAG. For role "0", the edit button is shown only
									// when the list has photos.
									if (type == getFirst) {
										saveCurrentRefreshDate(TAG);
										photoList = response.photolist;
										if(AbaobaoApplication.get_role.equals("0")){
		                                    if(photoList.size() > 0){
		                                    	btnEdit.setVisibility(View.VISIBLE);
		                                    } else {
		                                    	btnEdit.setVisibility(View.GONE);
		                                    }
		                                }
									} else {
										photoList.addAll(response.photolist);
									}
									// A result of 0 with a null photolist leaves the grid as it
									// was.
									notifyDataSetChanged(photoList);
								}
							} else {
						        // A non-zero result undoes the page increment for getMore, the
						        // same as the offline and error paths.
						        if(type == getMore) page--;
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						    if (type == getMore) page--;
							loadingView.setLoadingSuccess();
							pullToRefreshGridView.onRefreshComplete();
						}
					}, map);
			
			AbaobaoApplication.getInstance().addToRequestQueue(gsonRequest, REQUEST_TAG);
		}
	}
	
	/**
	 * 修改相册名称
	 * 
	 * @param _aid 相册id
	 * @param _aname 新的相册名称
	 */
	public void modifyAlbumName(final String _aid , final String _aname){
		// Each exit path closes the progress dialog that the caller opened before calling this
		// method.
		if (!NetWorkUtils.isNetConnect(getApplicationContext())) {
			show_prompt(getString(R.string.common_connect_fail));
			closeProgressDialog();
		} else {
			if(albumInfoEntity == null){
				closeProgressDialog();
				return ;
			}
			
			Map<String, String> map = getTokenParams();
			map.put("aid", _aid);
			map.put("aname", _aname);
			map = HttpHelper.addCommParams(HttpConstants.URL_ALBUM_MODIFYALBUM_POST, map);

			GsonRequest<BaseEntity> gsonRequest = new GsonRequest<BaseEntity>(
					getApiURL(HttpConstants.URL_ALBUM_MODIFYALBUM_POST), BaseEntity.class,
					new Response.Listener<BaseEntity>() {
						@Override
						public void onResponse(BaseEntity response) {
						    closeProgressDialog();
						    
							// On success, the title and the cached album name are updated locally,
							// and needRefresh makes onDestroy tell other screens the album
							// changed.
							if (response.result == 0) {
								tvTitle.setText(_aname);
								albumInfoEntity.name = _aname;
								needRefresh = true;
							} else {
							    show_prompt(getString(R.string.modify_albumname_fail));
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						    closeProgressDialog();
						    show_prompt(getString(R.string.modify_albumname_fail));
						}
					}, map);
			
			AbaobaoApplication.getInstance().addToRequestQueue(gsonRequest, REQUEST_TAG);
		}
	}

	/**
	 * 删除所在相册
	 * 
	 * @param _aid
	 *            相册id
	 */
	public void deleteAlbum(String _aid) {
		if (!NetWorkUtils.isNetConnect(getApplicationContext())) {
			show_prompt(getString(R.string.common_connect_fail));
			closeProgressDialog();
		} else {
			// An empty album id stops the method with a prompt before any request is queued.
			if (Utils.isEmptyString(_aid)) {
				show_prompt("获取不到相册id，删除失败，请重新打开该页面");
				closeProgressDialog();
				return ;
			}
			
			Map<String, String> map = getTokenParams();
			map.put("aid", _aid);
			map = HttpHelper.addCommParams(HttpConstants.URL_ALBUM_DELAlbum_POST, map);

			GsonRequest<BaseEntity> gsonRequest = new GsonRequest<BaseEntity>(
					getApiURL(HttpConstants.URL_ALBUM_DELAlbum_POST), BaseEntity.class,
					new Response.Listener<BaseEntity>() {
						@Override
						public void onResponse(BaseEntity response) {
						    closeProgressDialog();
						    
							if (response.result == 0) {
								needRefresh = true;
								// After a successful delete the screen finishes, and onDestroy
								// broadcasts the change because needRefresh is now true.
								finish();
							} else {
							    show_prompt(getString(R.string.delete_album_fail));
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						    closeProgressDialog();
						    show_prompt(getString(R.string.delete_album_fail));
						}
					}, map);
			
			AbaobaoApplication.getInstance().addToRequestQueue(gsonRequest, REQUEST_TAG);
		}
	}
	
	/**
	 * 删除相册中的照片
	 * 
	 * @param list 待删除图片列表
	 */
	public void deletePhotos(final ArrayList<PhotoInfoEntity> list) {
		if (!NetWorkUtils.isNetConnect(getApplicationContext())) {
			show_prompt(getString(R.string.common_connect_fail));
			closeProgressDialog();
		} else {
			// A null or empty list only closes the progress dialog, so no request is sent.
			if(list == null || list.size() <= 0){
				closeProgressDialog();
				return ;
			} else {
				String ids = "";
				Map<String, String> map = getTokenParams();
				map.put("aid", albumInfoEntity.id);
				// Joins the photo ids with commas, then strips the trailing comma. For example,
				// ids 12 and 15 give "12,15," and then "12,15". The empty check above guarantees
				// at least one character to remove.
				for (PhotoInfoEntity entity : list) {
					ids += entity.id + ",";
				}
				ids = ids.substring(0, ids.length()-1);
				map.put("ids", ids);
				map = HttpHelper.addCommParams(HttpConstants.URL_ALBUM_DELPHOTOS_POST, map);

				GsonRequest<BaseEntity> gsonRequest = new GsonRequest<BaseEntity>(
						getApiURL(HttpConstants.URL_ALBUM_DELPHOTOS_POST), BaseEntity.class,
						new Response.Listener<BaseEntity>() {
							@Override
							public void onResponse(BaseEntity response) {
							    closeProgressDialog();
							    
								if (response.result == 0) {
									needRefresh = true;
									// Entries equal to the deleted ones are removed from
									// photoList. exitEditMode then clears the selection and
									// redraws the grid through notifyDataSetChanged.
									photoList.removeAll(list);
									selectPhotoList.clear();
									exitEditMode();
								} else { 
								    show_prompt(getString(R.string.delete_photo_fail));
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
							    closeProgressDialog();
							    show_prompt(getString(R.string.delete_photo_fail));
							}
						}, map);
				
				AbaobaoApplication.getInstance().addToRequestQueue(gsonRequest, REQUEST_TAG);
			}
		}
	}
	
	   /**
     * 发送成长记录（单人成长记录无特殊说明）
     * 
     * @param _content 成长内容
     * @param list 待转发成长记录图片列表信息（单个时可省略）
     */
    public void sendGrowupRecoder(String _content, final ArrayList<PhotoInfoEntity>list ){
        if (!NetWorkUtils.isNetConnect(getApplicationContext())) {
            show_prompt(getString(R.string.common_connect_fail));
            closeProgressDialog();
        } else {
            // The check only stops a non-null empty list. The pic field below is built from the
            // selectPhotoList field, not from list.
            if (list!=null&& list.size()<=0) {
                show_prompt("请选择要转发的图片！");
                closeProgressDialog();
                return ;
            } else {
                Map<String, String> map = getTokenParams();
                map.put("utype", "1");
                // ptype comes from the isSelectIdentity preference and defaults to 1. utype, type
                // and pid are fixed, and content is added only when it is not empty.
                int family = preferences.getInt("isSelectIdentity", 1);
                map.put("ptype", String.valueOf(family));
                map.put("type", "1");
                map.put("pid", "0");
                if (!Utils.isEmptyString(_content)) {
                    map.put("content", _content);
                }
                
                StringBuffer sb = new StringBuffer();
                for (PhotoInfoEntity entity : selectPhotoList) {
                    sb.append(entity.url+",");
                }
                String picurl = sb.toString();
                // Strips the trailing comma. For example, "a.jpg,b.jpg," becomes "a.jpg,b.jpg".
                // With no selection the string stays empty and is sent as is.
                if(!Utils.isEmptyString(picurl)){
                    picurl = picurl.substring(0,picurl.length()-1);
                }
                map.put("pic", picurl);
                map = HttpHelper.addCommParams(HttpConstants.SEND_GROWUPRECORD_URL_POST, map);

                GsonRequest<ReturnGrowupSendEntity> gsonRequest = new GsonRequest<ReturnGrowupSendEntity>(
                        getApiURL(HttpConstants.SEND_GROWUPRECORD_URL_POST), ReturnGrowupSendEntity.class,
                        new Response.Listener<ReturnGrowupSendEntity>() {
                            @Override
                            public void onResponse(ReturnGrowupSendEntity response) {
                                closeProgressDialog();
                                
                                if (response.result == 0) {
                                    // A successful send leaves edit mode, which clears the
                                    // selection.
                                    exitEditMode();
                                    show_prompt("成长记录发送成功！");
                                } else {
                                    show_prompt("成长记录发送失败，请稍后重试！");
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                closeProgressDialog();
                                show_prompt("成长记录发送失败，请稍后重试！");
                            }
                        }, map);

                AbaobaoApplication.getInstance().addToRequestQueue(gsonRequest, REQUEST_TAG);
            }
        }
    }
	
    /**
     * 刷新列表显示信息
     * 
     * @param list
     */
	public void notifyDataSetChanged (List<PhotoInfoEntity> list){
		// A null list is ignored entirely, so the views and adapter stay unchanged.
		if (list != null) {
			if (list.size() == 0) {
				// For an empty list, tvNodata is always shown. The second hint and the arrow
				// appear only when get_role is not "0".
				if(AbaobaoApplication.get_role.equals("0")) {				    
				    tvNodata2.setVisibility(View.GONE);
				    ivJiantou.setVisibility(View.GONE);
				} else {
				    tvNodata2.setVisibility(View.VISIBLE);
				    ivJiantou.setVisibility(View.VISIBLE);
				}

				tvNodata.setVisibility(View.VISIBLE);
			} else {
				tvNodata.setVisibility(View.GONE);
				tvNodata2.setVisibility(View.GONE);

				ivJiantou.setVisibility(View.GONE);
			}

			// The adapter is created on the first non-null data. Later calls swap its data set and
			// notify it instead of building a new one.
			if (photoAdapter == null) {
				loadDatas(list);
			} else {
				photoAdapter.setDataSet(list);
				photoAdapter.notifyDataSetChanged();
			}
		}
	}

	private void loadDatas(List<PhotoInfoEntity> list) {
		// The adapter also receives the grid itself as its third argument, alongside the activity
		// and the list.
		photoAdapter = new AlbumPhotoAdapter(AlbumPhotoTimelineActivity.this,
				list, pullToRefreshGridView.getRefreshableView());
		pullToRefreshGridView.getRefreshableView().setAdapter(photoAdapter);
	}
	
	public void showProgressDialog(String title, String message){
		// One ProgressDialog is created once and reused. If it is already showing, a new title and
		// message are not applied. It cannot be cancelled by the user, so only a request callback
		// closes it.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(AlbumPhotoTimelineActivity.this, 
					title, message, true);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
		} else if (!progressDialog.isShowing()) {
			progressDialog.setTitle(title);
			progressDialog.setMessage(message);
			progressDialog.show();
		}
	}
	
	public void closeProgressDialog(){
		if (progressDialog != null) {
			// Does nothing when the dialog was never created or is hidden, so every callback path
			// can call it without checks.
			if (progressDialog.isShowing()) {
				progressDialog.cancel();
			}
		}
	}
	
	@Override
	protected void onStop() {
		// Closes the popup and the progress dialog when the screen stops, so neither window stays
		// up behind another activity.
		if((popupWindow!=null) && popupWindow.isShowing()){
			popupWindow.dismiss();
		}
		closeProgressDialog();
		super.onStop();
	}
	
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is handled on the down event (any action other than UP) and consumed by
        // returning true, so the default back handling never runs. Unlike the back icon, it also
        // shows a prompt while uploads are pending.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
        	if(inEditMode){
        		exitEditMode();
        	}else{
        		if (hasUploadTask) {
        			show_prompt(getString(R.string.wait_until_pic_upload_complete));
        		} else
        			finish();
        	}
        	return true;
        }
        return super.dispatchKeyEvent(event);
    }
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// A pull in either direction only stops the spinner while uploads are pending.
		if(hasUploadTask){
			pullToRefreshGridView.onRefreshComplete();
		}else{
			page = 1;
            // Sets BOTH again, undoing the PULL_FROM_START that a short page set.
            pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
            getPhotoList(page, pageCount, getFirst);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if(hasUploadTask){
			pullToRefreshGridView.onRefreshComplete();
		}else{
			// page is incremented before the request. getPhotoList rolls it back if the request
			// fails.
			page++;
			getPhotoList(page, pageCount, getMore);
		}
	}
	
	/**
	 * 弹出转发到成长记录窗口
	 */
	public void showSendGrowupInputDialog() {
		String titleMsg = "转发到成长记录";
		// The forward dialog is built once and reused, but its text is cleared and its listeners
		// are set again on every call.
		if (mInputDialog == null) {
			mInputDialog = DialogUtils.getCustomInputDialog(this, titleMsg);
		}

		TextView tvTitleMsg = (TextView) mInputDialog.getWindow().findViewById(R.id.tv_title);
		tvTitleMsg.setText(titleMsg);

		Button btnBottomOk = (Button) mInputDialog.findViewById(R.id.btn_ok);
		Button btnBottomCancel = (Button) mInputDialog.findViewById(R.id.btn_cancel);
		final EditText editText = (EditText) mInputDialog.findViewById(R.id.et_input);
		
		editText.setText("");
		btnBottomOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
                    // The progress dialog opens before the request. sendGrowupRecoder closes it on
                    // every path.
                    showProgressDialog("提示信息", "成长记录发送中...");
				    sendGrowupRecoder(editText.getText().toString(),selectPhotoList );
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
				
				mInputDialog.cancel();
			}
		});

		btnBottomCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mInputDialog.cancel();
			}
		});

		if (!mInputDialog.isShowing()) {
			mInputDialog.show();
		}

	}
	
	public void showModifyAlbumNameInputDialog(){
		String titleMsg = "修改相册名称";
		// The rename dialog is rebuilt on each call and replaces mInputDialog, the same field that
		// showSendGrowupInputDialog reuses.
		if (mInputDialog != null) {
			mInputDialog.dismiss();
		}
		mInputDialog = DialogUtils.getCustomInputDialog(this, titleMsg);
		
		TextView tvTitleMsg = (TextView) mInputDialog.findViewById(R.id.tv_title);
		tvTitleMsg.setText(titleMsg);

		Button btnBottomOk = (Button) mInputDialog.findViewById(R.id.btn_ok);
		Button btnBottomCancel = (Button) mInputDialog.findViewById(R.id.btn_cancel);
		final EditText editText = (EditText) mInputDialog.findViewById(R.id.et_input);
		
		editText.setHint(albumInfoEntity.name);
		// The hint shows the current album name, and input is limited to 18 characters by a
		// LengthFilter.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18)});
		editText.setText("");
		btnBottomOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = editText.getText().toString();
				
				// An empty name keeps the dialog open and shows a prompt. A non-empty name closes
				// it, even when albumInfoEntity is null.
				if(Utils.isEmptyString(name)){
					show_prompt("请输入新的相册名称");
				}else{
					if(albumInfoEntity != null){
						showProgressDialog("提示信息", "信息提交中...");
						modifyAlbumName(albumInfoEntity.id, name);
					}
					mInputDialog.cancel();
				}
			}
		});

		btnBottomCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mInputDialog.cancel();
			}
		});
	}
	
	/**
	 * 显示删除相册提示窗口
	 */
	public void showDeleteAlbumDialog(){
		if(deleteDialog != null){
			deleteDialog.dismiss();
		}
		
		deleteDialog = new Dialog(AlbumPhotoTimelineActivity.this);
		deleteDialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
		deleteDialog.show();
		
		WindowManager.LayoutParams lp = deleteDialog.getWindow().getAttributes();
		lp.width = getWindowManager().getDefaultDisplay().getWidth();
		deleteDialog.getWindow().setAttributes(lp);
			
		deleteDialog.setContentView(R.layout.dialog_confirm_style1);
		deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0)); 
		deleteDialog.setCanceledOnTouchOutside(false);
		
		TextView tvTitle = (TextView) deleteDialog.findViewById(R.id.tv_title); 
		TextView tvMessage = (TextView) deleteDialog.findViewById(R.id.tv_message); 
		Button btnOk = (Button) deleteDialog.findViewById(R.id.btn_ok); 
		Button btnCancel = (Button) deleteDialog.findViewById(R.id.btn_cancel); 
		
		tvTitle.setText("提示信息");
		tvMessage.setText("确定要删除相册？");
		btnOk.setText("是");
		btnCancel.setText("否");
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirm dialog closes, the progress dialog opens, and then the album is
				// deleted by its id.
				deleteDialog.dismiss();
				showProgressDialog("提示信息", "相册删除中...");
				deleteAlbum(albumInfoEntity.id);
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
			}
		});
	}
	
	/**
	 * 显示批量删除相册中照片提示窗口
	 */
	public void showDeletePhotosDialog(){
		if(delPhotodialog != null){
			delPhotodialog.dismiss();
		}
		delPhotodialog = new Dialog(AlbumPhotoTimelineActivity.this);
		delPhotodialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
		delPhotodialog.show();
		
		WindowManager.LayoutParams lp = delPhotodialog.getWindow().getAttributes();
		lp.width = getWindowManager().getDefaultDisplay().getWidth();
		delPhotodialog.getWindow().setAttributes(lp);
			
		delPhotodialog.setContentView(R.layout.dialog_confirm_style1);
		delPhotodialog.getWindow().setBackgroundDrawable(new ColorDrawable(0)); 
		delPhotodialog.setCanceledOnTouchOutside(false);
		
		TextView tvTitle = (TextView) delPhotodialog.findViewById(R.id.tv_title); 
		TextView tvMessage = (TextView) delPhotodialog.findViewById(R.id.tv_message); 
		Button btnOk = (Button) delPhotodialog.findViewById(R.id.btn_ok); 
		Button btnCancel = (Button) delPhotodialog.findViewById(R.id.btn_cancel); 
		
		tvTitle.setText("提示信息");
		tvMessage.setText("确定要删除照片？");
		btnOk.setText("是");
		btnCancel.setText("否");
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(delPhotodialog!=null){
				    delPhotodialog.dismiss();
				}
				showProgressDialog("提示信息", "照片删除中...");
				// Passes the live selectPhotoList. deletePhotos keeps that reference for removeAll
				// when the response arrives.
				deletePhotos(selectPhotoList);
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delPhotodialog.dismiss();
			}
		});
	
	}

    /**
     * Returns the field's own array, not a copy. It is null outside edit mode.
     */
    public boolean[] getSelectedPhotos() {
        return photoSelected;
    }

    /**
	 * 退出批量操作状态
	 */
	public void exitEditMode(){
		inEditMode = false;
		ivBack.setVisibility(View.VISIBLE);
		
		// Roles other than "0" get the camera and the bottom bar back. Role "0" keeps the bottom
		// bar hidden.
		if(!AbaobaoApplication.get_role.equals("0")) {
			ivTakePhoto.setVisibility(View.VISIBLE);
			rlBottom.setVisibility(View.VISIBLE);
		} else {
		    rlBottom.setVisibility(View.GONE);
		}
		
		tvTitle.setEnabled(true);
		btnEdit.setText("编辑");
		btnEdit.setVisibility(View.VISIBLE);
		// The title is restored from albumInfoEntity.name, which already reflects a successful
		// rename.
		tvTitle.setText(albumInfoEntity.name);
		
		ivDeletePhoto.setVisibility(View.GONE);
		ivSharePhoto.setVisibility(View.GONE);
		pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		
		// Clears all selection state, then redraws the grid so the cells lose their selected look.
		photoSelected = null;
		if(selectPhotoList==null){
			selectPhotoList = new ArrayList<PhotoInfoEntity>();
		}else{
			selectPhotoList.clear();
		}
		notifyDataSetChanged(photoList);
	}
	
	/**
	 * 进入批量操作状态
	 */
	public void inEditMode(){
		inEditMode = true;
		tvTitle.setText("选择相片");
		btnEdit.setText("取消");
		ivBack.setVisibility(View.GONE);
		tvTitle.setEnabled(false);
		ivTakePhoto.setVisibility(View.GONE);
		ivDeletePhoto.setEnabled(false);
		ivSharePhoto.setEnabled(false);
		rlBottom.setVisibility(View.VISIBLE);

        if (AbaobaoApplication.get_role.equals("0")) {
            ivDeletePhoto.setVisibility(View.GONE);
            ivSharePhoto.setVisibility(View.VISIBLE);
        } else {
            ivDeletePhoto.setVisibility(View.VISIBLE);
            ivSharePhoto.setVisibility(View.GONE);
        }
		
		// Sized to the current photoList, so grid position i maps to photoSelected[i].
		photoSelected = new boolean[photoList.size()];
		if(selectPhotoList==null){
			selectPhotoList = new ArrayList<PhotoInfoEntity>();
		}else{
			selectPhotoList.clear();
		}
		// Pulling is disabled during selection, so no reload or next page can change the list
		// while photoSelected is in use.
		pullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
	}
   
    @Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the camera path and both lists. onCreate has already queued a page-1 request by
		// the time they are restored, and its response can replace photoList.
		outState.putString("takePhotoLastPath", takePhotoLastPath);
		outState.putSerializable("waitUploadList", waitUploadList);
		outState.putSerializable("photoList", photoList);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		takePhotoLastPath = savedInstanceState.getString("takePhotoLastPath");
		waitUploadList = (ArrayList<PhotoInfoEntity>) savedInstanceState.getSerializable("waitUploadList");
		photoList = (ArrayList<PhotoInfoEntity>) savedInstanceState.getSerializable("photoList");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results with code 0 (picker) or code 1 (camera) are handled.
		if (resultCode == RESULT_OK) {
			if (requestCode == 0 || requestCode == 1) {
				// The queue is cleared so only this pick is handed to the service.
				if(waitUploadList != null){
					waitUploadList.clear();
				}
				if (requestCode == 0) {
					Bundle bundle = data.getExtras(); 
					if (bundle != null) {
						@SuppressWarnings("unchecked")
						ArrayList<String> list = (ArrayList<String>) bundle.getSerializable("selectedPictureList");
						// Each picked path becomes an entity with an empty id and uploadStatus 1.
						// add(0, ...) reverses the order, so picks a, b, c give [c, b, a].
						for (String str : list) {
						    PhotoInfoEntity entity = new PhotoInfoEntity();
						    entity.aid = albumInfoEntity.id;
						    entity.id = "";
						    entity.url = str;
							entity.uploadStatus = 1;
							waitUploadList.add(0, entity);
						}
					}
				} else if (requestCode == 1) {
					// After recreation imgOutPut is null, so the file is rebuilt from the saved
					// takePhotoLastPath.
					if (imgOutPut == null) {
						imgOutPut = new File(takePhotoLastPath);
					}
					
					// The per-user pic_quality preference, true by default, picks 1600 instead of
					// 1000 as the size argument for getSuitableBitmap.
					if (preferences.getBoolean("pic_quality" + AbaobaoApplication.uid, true)) {
						attachedPic = ImageUtils.getSuitableBitmap(imgOutPut.getPath(), 1600);
					} else {
						attachedPic = ImageUtils.getSuitableBitmap(imgOutPut.getPath(), 1000);
					}
					if (imgOutPut.exists() && imgOutPut.isFile()) {
						// Saved at quality 90 under the file name minus its last four characters.
						// For example, "abc.jpg" becomes "abc". If the capture file does not
						// exist, path_temp_img keeps its previous value.
						path_temp_img = Utils.saveLocalPic(path_temp_img, imgOutPut.getName().substring(0, imgOutPut.getName().length() - 4), 90, attachedPic);
					}
					PhotoInfoEntity entity = new PhotoInfoEntity();
					entity.aid = albumInfoEntity.id;
					entity.id = "";
					entity.url = path_temp_img;
					entity.uploadStatus = 1;
					waitUploadList.add(0, entity);
				}
				
				// When online, the new entries go to the front of photoList and are shown at once
				// with status 1. Because of that status, onItemClick will not select them until
				// they are confirmed.
				if (NetWorkUtils.isNetConnect(getApplicationContext())) {
					photoList.addAll(0, waitUploadList);
					notifyDataSetChanged(photoList);
					
					// If the service is not connected, pendingUpload is set and the service is
					// rebound, so onServiceConnected delivers the list later. The direct put below
					// runs only if the field was already set again by then.
					if (uploadPhotoService == null) {
						pendingUpload = true;
						doUnbindService();
						doBindService();
						if(uploadPhotoService!=null)
							uploadPhotoService.put(waitUploadList);
					} else {
						uploadPhotoService.put(waitUploadList);
					}
				} else {
					// When offline, nothing is added to photoList, and waitUploadList keeps these
					// entries until the next pick clears it.
					show_prompt(getString(R.string.common_connect_fail));
				}
				
				// Only the camera branch sets attachedPic. It is recycled once it has been saved
				// to disk.
				if (attachedPic != null && !attachedPic.isRecycled()) {
					attachedPic.recycle();
					attachedPic = null;
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (needRefresh) {
			// Tells other screens listening for the album-modify action that this album changed.
			// Result 0 is the same success value that AlbumModifyBroadcast checks.
			Intent intent = new Intent("net.abaobao.intent.aciton.modify.album");
			intent.putExtra("result", 0);
			LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
		}

		if (albumPhotoUploadReceiver != null) {
			LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(albumPhotoUploadReceiver);
		}
		doUnbindService();
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(albumModifyBroadcast);
		
		// Cancels every request still queued under this screen's tag, so their callbacks do not
		// run against the destroyed views.
		AbaobaoApplication.getInstance().cancelPendingRequests(REQUEST_TAG);
	}

	/**
	 * Accepts a replacement list only when result is 0 and the list is strictly shorter than
	 * photoList, meaning photos were removed. For example, 30 shown and 29 received replaces the
	 * list, while 30 received is ignored.
	 */
	class AlbumModifyBroadcast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			int result = intent.getIntExtra("result", -1);
			if (result == 0) {
				ArrayList<PhotoInfoEntity> list = (ArrayList<PhotoInfoEntity>) intent
						.getSerializableExtra("data");
				if (list != null && list.size() < photoList.size()) {
					photoList = list;
					notifyDataSetChanged(list);
				}
			}
		}
	}
	
	/**
	 * Receives per-photo upload results. queue_size 0 clears hasUploadTask. The entity is found in
	 * photoList with indexOf. upload_status 0 stores the server id, sets status 0 and redraws only
	 * that cell. Any other status, including the default 3, removes the entry and redraws the
	 * whole grid.
	 */
	class AlbumPhotoUploadReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			int queueSize = intent.getIntExtra("queue_size", 0);
			if (queueSize == 0) 
				hasUploadTask = false;
			
			PhotoInfoEntity entity = (PhotoInfoEntity) intent.getSerializableExtra("PhotoInfoEntity");
			int index = photoList.indexOf(entity);
			if (index >= 0 && index < photoList.size()) {
				PhotoInfoEntity tmpEntity = photoList.get(index);
				try {
					int upload_status = intent.getIntExtra("upload_status", 3);
					if (upload_status == 0) {
						if (!needRefresh) {
							needRefresh = true;
						}
						String id = intent.getStringExtra("id");
						tmpEntity.id = id;
						tmpEntity.uploadStatus = 0;
						photoAdapter.updateView(index);
					} else {
						photoList.remove(tmpEntity);
						notifyDataSetChanged(photoList);
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
