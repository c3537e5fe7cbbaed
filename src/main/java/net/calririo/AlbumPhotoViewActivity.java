/*
 * Shows album photos passed in by the launching intent in a swipeable pager, and lets the user
 * save the current photo from the image loader's disk cache, delete it on the server, or forward
 * it as a growth record with a typed caption. onCreate binds views, attaches listeners, reads
 * photoList, position, page and aid from the intent, then builds the pager through
 * notifyDataSetChanged. Delete and forward each go through a dialog, a blocking progress dialog
 * and a Volley GsonRequest tagged REQUEST_TAG, whose callbacks close that progress dialog. A
 * successful delete shrinks photoList, moves currentPosition to a valid index and sets
 * needRefresh, which onDestroy turns into a local broadcast of the edited list. A registered
 * receiver toggles the top and bottom bars with animations.
 */
package net.calririo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.mobclick.android.MobclickAgent;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;

import net.calririo.adapter.AlbumPhotoViewAdapter;
import net.calririo.entities.BaseEntity;
import net.calririo.entities.PhotoInfoEntity;
import net.calririo.entities.ReturnGrowupSendEntity;
import net.calririo.http.HttpConstants;
import net.calririo.http.HttpHelper;
import net.calririo.utils.DialogUtils;
import net.calririo.utils.FileManager;
import net.calririo.utils.NetWorkUtils;
import net.calririo.utils.Utils;

import uk.co.senab.photoview.scrollerproxy.HackyViewPager;

/**
 * 相册组下的照片查看
 *
 */
public class AlbumPhotoViewActivity extends AlbumBaseActivity implements View.OnClickListener {
	private static final String TAG = AlbumPhotoViewActivity.class.getSimpleName();
	/**
	 * Both network requests use this tag, and onDestroy cancels by it, so responses still pending
	 * when the screen closes are dropped.
	 */
	private static final String REQUEST_TAG = AlbumPhotoViewActivity.TAG;
	private AlbumPhotoViewAdapter albumPhotoViewAdapter;
	/**图片列表*/
	private ArrayList<PhotoInfoEntity> photoList;// 存放图片的集合
	private RelativeLayout rlTop;// 顶部
	private RelativeLayout rlBottom;// 底部
	private ImageView ivBack, ivSave, ivShare, ivDelete;
	private HackyViewPager viewPager;
	private TextView tvCount;
	/**相册id */
	private String aid = "";
	/**页号*/
	private int page = -1;
	/**
	 * Index into photoList of the page on screen; changed by page swipes and after each successful
	 * delete.
	 */
	private int currentPosition = 0;
	/**每页数据大小*/
	private final int pageCount = 30;
	private boolean hasMore = false;
	private int sum = 0;
	/**
	 * Set only after the server confirms a delete; onDestroy then broadcasts the shortened list.
	 */
	private boolean needRefresh = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: views must be found before listeners and values are set, and
		// initViewsValue must fill photoList and currentPosition before initViewPager builds the
		// adapter from them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_photoview);

		initFindViews();
		initViewsEvent();
		initViewsValue();
		initViewPager();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("net.abaobao.photoview.operator");
		mOperateBroatCast = new OperateBarBroatCast();
		// Registered with the activity context rather than the local broadcast manager; onDestroy
		// unregisters it.
		this.registerReceiver(mOperateBroatCast, filter);
	}

	public void initFindViews() {
		rlTop = (RelativeLayout) findViewById(R.id.rlTop);
		rlBottom = (RelativeLayout) findViewById(R.id.rlBottom);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivSave = (ImageView) findViewById(R.id.iv_save);
		ivShare = (ImageView) findViewById(R.id.iv_share);
		ivDelete = (ImageView) findViewById(R.id.ivDelete);
		viewPager = (HackyViewPager) findViewById(R.id.viewpager);
		tvCount = (TextView) findViewById(R.id.tv_count);
	}

	public void initViewsValue() {
		// Role "0" gets the forward button and loses delete; other roles keep the layout's
		// defaults.
		if(AbaobaoApplication.get_role.equals("0")){
			ivShare.setVisibility(View.VISIBLE);
			ivDelete.setVisibility(View.GONE);
		}
		Intent intent = getIntent();
		// The list is null when the extra is missing, in which case sum stays 0 and initViewPager
		// builds no adapter.
		photoList = (ArrayList<PhotoInfoEntity>) intent.getSerializableExtra("photolist");
		if(photoList != null){
			sum = photoList.size();
		}
		currentPosition = intent.getIntExtra("position", 0);
		/**页码*/
		page = intent.getIntExtra("page", -1);
		/**相册id*/
		aid = intent.getStringExtra("aid");
	}

	public void initViewsEvent() {
		ivBack.setOnClickListener(this);
		ivSave.setOnClickListener(this);
		ivShare.setOnClickListener(this);
		ivDelete.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			public void onPageSelected(int position) {
				// The title is 1-based: selecting index 2 of a 5-photo list shows 3 and 5; without
				// a list the total falls back to 1.
				currentPosition = position;
				// 设置标题
				int viewCount = 1;
				if (photoList != null) {
					viewCount = photoList.size();
				}
				String str = String.format(AlbumPhotoViewActivity.this.getString(R.string.show_picture_num), (position + 1), viewCount);
				tvCount.setText(str);
			}
		});
	}

	/**
	 * 显示和影藏操作栏
	 * @param context
	 */
	private void showOrHiddeOperationBar(Context context) {
		Animation aBottom = null, aTop = null;
		// Only the top bar's visibility decides the direction, so the bottom bar is assumed to
		// match it. Visibility changes at once and the animation plays on top of that.
		if (rlTop.getVisibility() == View.VISIBLE) {
			aBottom = AnimationUtils.loadAnimation(context, R.anim.bottom_out);
			aTop = AnimationUtils.loadAnimation(context, R.anim.top_out);
			rlTop.setVisibility(View.GONE);
			rlBottom.setVisibility(View.GONE);
		} else {
			aBottom = AnimationUtils.loadAnimation(context, R.anim.bottom_in);
			aTop = AnimationUtils.loadAnimation(context, R.anim.top_in);
			rlTop.setVisibility(View.VISIBLE);
			rlBottom.setVisibility(View.VISIBLE);
		}
		rlTop.startAnimation(aTop);
		rlBottom.startAnimation(aBottom);
	}

	@SuppressWarnings("deprecation")
	private void initViewPager() {
		try {
			// 为ViewPager加载数据
			if (photoList != null) {
				// This is the activity's own method, not the adapter's; the surrounding catch
				// keeps a failure in building the pager from crashing onCreate.
				notifyDataSetChanged();
			}
		} catch (Exception excp) {
			excp.printStackTrace();
		}
	}
	
	public void notifyDataSetChanged(){
		// An empty list only happens after the last photo is deleted; the empty list is then
		// returned as the result and the screen closes. Callers reach the else branch only with a
		// non-null list: initViewPager checks for null and the delete callback has just removed
		// from it.
		if (photoList != null && photoList.size()<=0) {
			Intent intent = new Intent();
			intent.putExtra("result", photoList);
			setResult(RESULT_OK, intent);
			this.finish();
		}else{
			// 设置图片总数
			String str = String.format(getString(R.string.show_picture_num), (currentPosition + 1), photoList.size());
			tvCount.setText(str);
			
			// The adapter is created once; later calls hand it the same list and refresh, then
			// jump back to currentPosition because the pager may otherwise keep a stale page.
			if (albumPhotoViewAdapter == null) {
				albumPhotoViewAdapter = new AlbumPhotoViewAdapter(this, viewPager, photoList);
				viewPager.setAdapter(albumPhotoViewAdapter);
				viewPager.setCurrentItem(currentPosition);
			} else {				
				albumPhotoViewAdapter.setData(photoList);
				albumPhotoViewAdapter.notifyDataSetChanged();
				viewPager.setCurrentItem(currentPosition);
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v) {
		if (v.equals(ivBack)) {
			finish();
		} else if (v.equals(ivSave)) {// 存储图片至SD卡
			String url = null;
			try {
				url = photoList.get(currentPosition).url;
				// The target name is derived from the URL, and the bytes come from the loader's
				// disk cache, so a photo can only be saved after it has been downloaded.
				String filename = Utils.transformHeadUrl(url);				
				File filepath = new File(FileManager.SDPATH_IMAGE_DOWNLOAD + filename);
                File fileCache = imageLoader.getDiscCache().get(url);
				if (fileCache != null && fileCache.exists()) {
					InputStream in = new FileInputStream(fileCache);
					OutputStream out = new FileOutputStream(filepath);
					FileManager.copyStream(in, out);
					out.close();
					in.close();
					Toast.makeText(getApplicationContext(), "图片已保存至SD卡：abaobao/image", Toast.LENGTH_SHORT).show();
				} else if (!url.startsWith("http://") && !url.startsWith("https://")) {
					Toast.makeText(getApplicationContext(), "图片已保存", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "请等待图片加载完毕", Toast.LENGTH_SHORT).show();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				show_prompt(getString(R.string.sava_picture_fail));
			} catch (IOException e) {
				show_prompt(getString(R.string.sava_picture_fail));
				e.printStackTrace();
			}
		} else if(v.equals(ivDelete)){
			AlertDialog dialog = new AlertDialog.Builder(this)
			.setTitle("删除提示").setMessage("确定要删除照片？")
			.setPositiveButton("好", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
    				showProgressDialog("提示信息", "相片删除中...");
    				// currentPosition is read when the user confirms, so it is the photo shown at
    				// that moment that is deleted.
    				deletePhoto(currentPosition);
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create();
			dialog.show();
		} else if (v.equals(ivShare)) {
			showInputDialog();
		}
	}
	
	ProgressDialog progressDialog;
	/**
	 * 显示进度对话框
	 */
	public void showProgressDialog(String title, String message) {
		// Any earlier dialog is cancelled first so only one is referenced; it cannot be dismissed
		// by the user and is closed by the request callbacks.
		if (progressDialog != null){
			progressDialog.cancel();
		}
		progressDialog = ProgressDialog.show(this, title, message, true);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 关闭进度对话框
	 */
	public void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}
	
	/**
	 * 删除照片
	 * @param position 照片在列表中的索引
	 */
	public void deletePhoto(final int position) {
		if (!NetWorkUtils.isNetConnect(getApplicationContext())) {// 检查网络是否已开启
			// The caller has already shown the progress dialog, so it must be closed here when no
			// request is sent.
			closeProgressDialog();
			show_prompt(getString(R.string.common_connect_fail));
		} else {
			Map<String, String> params = getTokenParams();
			// The album id comes from the photo entry itself, not from the aid field read from the
			// intent.
			params.put("aid", photoList.get(position).aid);
			params.put("ids", photoList.get(position).id);
			params = HttpHelper.addCommParams(HttpConstants.URL_ALBUM_DELPHOTOS_POST, params);
			GsonRequest<BaseEntity> jsonObjectRequest = new GsonRequest<BaseEntity>(
					getApiURL(HttpConstants.URL_ALBUM_DELPHOTOS_POST),
					BaseEntity.class, new Response.Listener<BaseEntity>() {
						@Override
						public void onResponse(BaseEntity response) {
							closeProgressDialog();
							// A result of 0 means success; any other value leaves the list
							// unchanged.
							if (response.result != 0) {
								show_prompt("照片删除失败，请稍后重试");
							} else {
								needRefresh = true;
								// The index is captured when the request is built and removed by
								// position. After removal: deleting index 0 stays at 0; deleting
								// index 4 of 5 leaves 4 items, so 4 >= 4 gives 3; deleting index 2
								// of 5 stays 2, showing the photo that moved into that slot.
								// Emptying the list gives 0, and notifyDataSetChanged then
								// finishes the screen.
								photoList.remove(position);
								if(position-1 < 0){
									currentPosition = 0;
								}else if(position >= photoList.size()){
									currentPosition = photoList.size() -1;
								}else{
									currentPosition = position;
								}
								notifyDataSetChanged();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							closeProgressDialog();
							show_prompt("照片删除失败，请稍后重试");
						}
					}, params);
			AbaobaoApplication.getInstance().addToRequestQueue(jsonObjectRequest, REQUEST_TAG);
		}
	}
	
	/**
	 * Forwards the photo by sending its existing URL as "pic" rather than uploading the image.
	 * utype, type and pid are fixed, and ptype comes from the stored identity choice, defaulting
	 * to 1.
	 */
	public void sendGrowupRecoder(String _content, final int position){
		if (!NetWorkUtils.isNetConnect(getApplicationContext())) {// 检查网络是否已开启
			closeProgressDialog();
			show_prompt(getString(R.string.common_connect_fail));
		} else {
			Map<String, String> params = getTokenParams();
			params.put("utype", "1");
			final int family = preferences.getInt("isSelectIdentity", 1);
			params.put("ptype", family+"");
			params.put("type", "1");
			params.put("pid", "0");
			// An empty caption is omitted entirely instead of being sent as an empty value.
			if (!Utils.isEmptyString(_content))
				params.put("content", _content);
			String url = photoList.get(position).url;
			params.put("pic", url);
			params = HttpHelper.addCommParams(HttpConstants.SEND_GROWUPRECORD_URL_POST, params);
			GsonRequest<ReturnGrowupSendEntity> jsonObjectRequest = new GsonRequest<ReturnGrowupSendEntity>(
					getApiURL(HttpConstants.SEND_GROWUPRECORD_URL_POST),
					ReturnGrowupSendEntity.class, new Response.Listener<ReturnGrowupSendEntity>() {
						@Override
						public void onResponse(ReturnGrowupSendEntity response) {
							Log.e("devlog...", response.toString());
							closeProgressDialog();
							if (response.result == 0) {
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
					}, params);
			AbaobaoApplication.getInstance().addToRequestQueue(jsonObjectRequest, AlbumPhotoViewActivity.REQUEST_TAG);
		}
	}
	
	/**输入成长记录*/
	private Dialog mInputDialog;
	public void showInputDialog() {
		String message = "转发到成长记录";
		// The dialog is built once and reused; the title, hint and cleared text are reset on every
		// call so the previous caption does not reappear.
		if(mInputDialog == null){
			mInputDialog = DialogUtils.getCustomInputDialog(this, message);
		}
		((TextView)mInputDialog.getWindow().findViewById(R.id.tv_title)).setText(message);
		Button btnBottomOk = (Button) mInputDialog.findViewById(R.id.btn_ok);
		Button btnBottomCancel = (Button) mInputDialog.findViewById(R.id.btn_cancel);
		final EditText editText = (EditText) mInputDialog.findViewById(R.id.et_input);
		editText.setHint("说点什么吧");
		editText.setText("");
		// Listeners are replaced on each call; the OK handler reads currentPosition at click time,
		// not when the dialog opened.
		btnBottomOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					showProgressDialog("提示信息", "成长记录发送中...");
					sendGrowupRecoder(editText.getText().toString(), currentPosition);
				} catch (NullPointerException e) {
					closeProgressDialog();
					e.printStackTrace();
				}
				// The input dialog closes right away, whatever the outcome of the send; the result
				// is reported by the request callbacks.
				mInputDialog.cancel();
			}
		});
		btnBottomCancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mInputDialog.cancel();
			}
		});
		if (!mInputDialog.isShowing()) {
			mInputDialog.show();
		}
	}

	private OperateBarBroatCast mOperateBroatCast;
	/**
	 * Every broadcast matching the registered action toggles the bars, and the application context
	 * is used to load the animations.
	 */
	public class OperateBarBroatCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			showOrHiddeOperationBar(getApplicationContext());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops this activity from the application's activity list so that list does not keep a
		// destroyed screen.
		if (AbaobaoApplication.sActivityList.contains(this)) {
			AbaobaoApplication.sActivityList.remove(this);
		}
		if (needRefresh) {
			// The listener receives result 0 and the trimmed list so it can update its album
			// without reloading it.
			Intent intent = new Intent("net.abaobao.intent.aciton.modify.album");
			intent.putExtra("result", 0);
			intent.putExtra("data", photoList);
			LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
		}
		if (mOperateBroatCast != null) {
			unregisterReceiver(mOperateBroatCast);
		}
		// Each photo's bitmap is evicted from the loader's memory cache by URL to free memory held
		// by this viewer.
		if (photoList != null) {
			for(PhotoInfoEntity _entity : photoList){
				MemoryCacheUtils.removeFromCache(_entity.url, imageLoader.getMemoryCache());
			}
		}
		System.gc();//主动GC
		// Cancelling by tag stops delete or forward callbacks from touching dialogs and views of a
		// destroyed activity.
		AbaobaoApplication.getInstance().cancelPendingRequests(REQUEST_TAG);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking needs onResume and onPause to be called as a pair.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
