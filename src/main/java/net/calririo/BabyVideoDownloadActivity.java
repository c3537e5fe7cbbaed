/*
 * Shows a screen that lists video downloads, starts, pauses, retries and plays them, and keeps the
 * list in a FinalDb table between visits. Each row holds a BabyVideoDownload whose status string
 * ("initial", "suspended", "downloading", "complete", "failure") picks its icon and what a tap on
 * that icon does. The same list, mList, backs the adapter and is updated in place by the download
 * callbacks through the row position. onCreate loads stored rows, seeding samples when the table
 * is empty, and appends the video passed in the intent. onStop rewrites the table from the current
 * list, with running downloads stopped and saved as suspended.
 */
package net.calririo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.net.tsz.afinal.FinalActivity;
import com.net.tsz.afinal.FinalDb;
import com.net.tsz.afinal.FinalHttp;
import com.net.tsz.afinal.annotation.view.ViewInject;
import com.net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.calririo.adapter.AbsViewHolderAdapter;
import net.calririo.entities.BabyVideoDownload;
import net.calririo.entities.BabyVideoList;
import net.calririo.entities.DownloadFile;
import net.calririo.utils.FileManager;
import net.calririo.utils.Utils;
import net.calririo.view.utils.ActionSheetDialog;
import net.calririo.view.utils.DoubleButtonDialog;

public class BabyVideoDownloadActivity extends  PortraitBaseActivity {
	@ViewInject(click = "onClick", id = R.id.download_back)
	ImageView mBack;
	@ViewInject(id = R.id.empty_relat)
	RelativeLayout mEmptyRelat;
	@ViewInject(click = "onClick", id = R.id.delete_all)
	ImageView mDeleteImg;
	@ViewInject(id = R.id.baby_download_list)
	ListView mDownloadList;
	@ViewInject(id = R.id.empty_text)
	TextView mEmptyText;
	private BabyVideoDowloadAdapter mAdapter;
	private String mTitleName="";
	
	private List<BabyVideoDownload> mList;
	/**
	 * Download folder; both new entries and doSave build each local path as this prefix plus the
	 * entry name.
	 */
	private String cur_path = FileManager.SDPATH + "/download/";
	DoubleButtonDialog mDoubleDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_video_dowload);
		
		// Views must be injected before init() touches mEmptyText and mDownloadList.
		FinalActivity.initInjectedView(this);
		mDownloadDb = FinalDb.create(this);
		mList = new ArrayList<BabyVideoDownload>(); 
		// getInt runs before getDbList because addVideo, reached from getDbList, reads
		// mBabyVideoList; init must also run first so mAdapter exists when the list is pushed to
		// it.
		getInt();
		init();
		getDbList();
		checkDownloadSdCard();
	}

	
	
	

	private void init() {
		mEmptyText.setText("暂无下载任务");
		// The empty layout is shown by the ListView whenever the adapter has no rows.
		mDownloadList.setEmptyView(mEmptyRelat);
		mAdapter = new BabyVideoDowloadAdapter(BabyVideoDownloadActivity.this,
				R.layout.item_video_dowload);
		mDownloadList.setAdapter(mAdapter);
		mDownloadList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning false leaves the long press unconsumed, so it has no effect of its
				// own.
				return false;
			}
		});

	}

	private void getDbList() {
		// Replaces the empty list made in onCreate with the stored rows; when none are stored,
		// addList fills this same list.
		mList = mDownloadDb.findAll(BabyVideoDownload.class);
		if (mList.size()!=0) {
			mAdapter.update(mList);
		}else {
			addList();
		}
		addVideo();
	}
	
	private FinalDb				mDownloadDb;
	private BabyVideoList mBabyVideoList;
	private void getInt(){
		// The "babyVideo" extra must be present, since the next line and addVideo dereference it.
		mBabyVideoList=(BabyVideoList) getIntent().getSerializableExtra("babyVideo");
		System.out.println("mBabyVideoList=="+mBabyVideoList.toString());
	}

	// 列表里点了下载的视频：还不在下载列表中时加入，点它的下载按钮开始下载
	private void addVideo() {
		String url = mBabyVideoList.getPlayurl();
		for (BabyVideoDownload d : mList) {
			// Match is by URL only, so a video already stored or seeded is not listed twice.
			if (url.equals(d.getUrlPath())) {
				return;
			}
		}
		BabyVideoDownload d = new BabyVideoDownload();
		d.setUrlPath(url);
		// Name is the text after the last slash, e.g. ".../Follow.mp4" gives "Follow.mp4"; with no
		// slash, lastIndexOf gives -1 and the whole URL is used.
		d.setName(url.substring(url.lastIndexOf('/') + 1));
		d.setLocalPath(cur_path + d.getName());
		// New entries wait in "suspended" until the user taps their download icon.
		d.setDownloadStatus("suspended");
		mList.add(d);
		mAdapter.update(mList);
	}

	// Seeds the database with a fixed set of sample videos when nothing is stored yet
	private void addList(){
		BabyVideoDownload mBabyVideoDownload=new BabyVideoDownload();
		mBabyVideoDownload.setImgPath("");
		mBabyVideoDownload.setUrlPath("http://media.example/002chunxiao.mp4");
		mBabyVideoDownload.setLocalPath(cur_path+"002chunxiao"+".mp4");
		mBabyVideoDownload.setName("002chunxiao.mp4");
		mBabyVideoDownload.setDownloadStatus("suspended");
		mList.add(mBabyVideoDownload);
		
		BabyVideoDownload mBabyVideoDownload1=new BabyVideoDownload();
		mBabyVideoDownload1.setImgPath("");
		mBabyVideoDownload1.setUrlPath("http://media.example/Follow.mp4");
		mBabyVideoDownload1.setLocalPath(cur_path+"Follow"+".mp4");
		mBabyVideoDownload1.setName("Follow.mp4");
		mBabyVideoDownload1.setDownloadStatus("suspended");
		mList.add(mBabyVideoDownload1);
		
		BabyVideoDownload mBabyVideoDownload2=new BabyVideoDownload();
		mBabyVideoDownload2.setImgPath("");
		mBabyVideoDownload2.setUrlPath("http://media.example/test.mp4");
		mBabyVideoDownload2.setLocalPath(cur_path+"test"+".mp4");
		mBabyVideoDownload2.setName("test.mp4");
		mBabyVideoDownload2.setDownloadStatus("suspended");
		mList.add(mBabyVideoDownload2);
		
		BabyVideoDownload mBabyVideoDownload3=new BabyVideoDownload();
		mBabyVideoDownload3.setImgPath("");
		mBabyVideoDownload3.setUrlPath("http://media.example/anquan.mp4");
		mBabyVideoDownload3.setLocalPath(cur_path+"anquan"+".mp4");
		mBabyVideoDownload3.setName("anquan.mp4");
		mBabyVideoDownload3.setDownloadStatus("suspended");
		mList.add(mBabyVideoDownload3);
		// Saving happens after all four are in mList, so the table and the list start with the
		// same entries.
		mDownloadDb.save(mBabyVideoDownload);
		mDownloadDb.save(mBabyVideoDownload1);
		mDownloadDb.save(mBabyVideoDownload2);
		mDownloadDb.save(mBabyVideoDownload3);
		 mDownloadDb.findAll(BabyVideoDownload.class);
		mAdapter.update(mList);
	}
	
	private void stopDownloads() {
		for (BabyVideoDownload d : mList) {
			// Only running entries that hold a DownloadFile handle are stopped; their status
			// becomes "suspended" so a later tap resumes from that state.
			if ("downloading".equals(d.getDownloadStatus()) && d.getDownloadFile() != null) {
				d.getDownloadFile().stopDownload();
				d.setDownloadStatus("suspended");
			}
		}
	}

	private void checkDownloadSdCard() {
		File file = new File(cur_path);
		// mkdirs also creates any missing parent folders of the download path.
		if (!file.exists())
			file.mkdirs();
	}

	public void onClick(View v) {
		if (v == mBack) {
			// Leaving while any entry is downloading asks for confirmation first; otherwise the
			// screen closes at once.
			if(isDownloading()){
				showExitDialog();
			}else{
				finish();
			}
		}
		if (v==mDeleteImg) {
			showSheetDialog();
		}

	}

	private void showSheetDialog() {
		ActionSheetDialog mDialog = new ActionSheetDialog(this).builder();
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.addSheetItem(getString(R.string.delete_all_baby_video),
				ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					public void onClick(int which) {
						// Running transfers are stopped before their records are removed so no
						// callback keeps working on a dropped entry.
						stopDownloads();
						
						mDownloadDb.deleteAll(BabyVideoDownload.class);
						// Re-reading the table after deleteAll makes mList and the adapter match
						// the now empty store.
						mAdapter.update(mList = mDownloadDb
								.findAll(BabyVideoDownload.class));
					}

				});
		// Unlike the first item, this one also deletes each downloaded file on disk before
		// clearing the records.
		mDialog.addSheetItem(getString(R.string.delete_all_local_baby_video),
				ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					public void onClick(int which) {
						stopDownloads();
						// Paths come from the stored rows, so only entries already saved to the
						// table have their files removed here.
						mList = mDownloadDb.findAll(BabyVideoDownload.class);
						for (int i = 0; i < mList.size(); i++) {
							File file = new File(mList
									.get(i).getLocalPath());
							if (file.exists()) {
								file.delete();
							}
						}
						mDownloadDb.deleteAll(BabyVideoDownload.class);
						mAdapter.update(mList = mDownloadDb
								.findAll(BabyVideoDownload.class));
					}
				});
		mDialog.show();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// onStop is where the list is persisted, so progress and status survive leaving the
		// screen.
		doSave();
	}
	
	// Rewrites the stored list; running downloads are stopped and saved as suspended
	private void  doSave(){
		// The table is cleared first and then refilled, so it holds exactly the entries in mList
		// afterwards.
		mDownloadDb.deleteAll(BabyVideoDownload.class);
		// Stopping before copying means any "downloading" status is already "suspended" when it is
		// written out.
		stopDownloads();
		for (int i = 0; i < mList.size(); i++) {
			// Fresh objects are saved, carrying status, URL, name and sizes but not the
			// DownloadFile handle; the image path is stored as an empty string.
			BabyVideoDownload mBabyVideoDownload=new BabyVideoDownload();
			mBabyVideoDownload.setDownloadStatus(mList.get(i).getDownloadStatus());
			 
			mBabyVideoDownload.setImgPath("");
			mBabyVideoDownload.setUrlPath(mList.get(i).getUrlPath());
			// The local path is rebuilt from cur_path and the name rather than copied.
			mBabyVideoDownload.setLocalPath(cur_path+mList.get(i).getName());
			mBabyVideoDownload.setName(mList.get(i).getName());
			mBabyVideoDownload.setCurrentSize(mList.get(i).getCurrentSize());
			mBabyVideoDownload.setTotleSize(mList.get(i).getTotleSize());
			
			mDownloadDb.save(mBabyVideoDownload);
		}
		mAdapter.update(mList);
		 mDownloadDb.findAll(BabyVideoDownload.class);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isDownloading()){
				showExitDialog();
			}else{
				finish();
			}
			// The back key is always consumed here, whether the dialog opens or the screen
			// finishes; other keys go to the base class.
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	private boolean isDownloading() {
		boolean flag = false;
		for (int i = 0; i < mList.size(); i++) {
			// True as soon as one entry is downloading.
			if ("downloading".equals(mList.get(i).getDownloadStatus())) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	public class BabyVideoDowloadAdapter extends
			AbsViewHolderAdapter<BabyVideoDownload> {

		public BabyVideoDowloadAdapter(Context context, int layoutRes) {
			super(context, layoutRes);
		}

		protected void bindData(final int pos, final BabyVideoDownload itemData) {

			final ImageView videoImg = (ImageView) getViewFromHolder(R.id.item_video_img);
			final TextView mTitleText = (TextView) getViewFromHolder(R.id.item_video_title);
			final ProgressBar mVideoPb = (ProgressBar) getViewFromHolder(R.id.item_download_pb);
			final TextView mPbText = (TextView) getViewFromHolder(R.id.item_tv_pb);
			final ImageView mOperatImage = (ImageView) getViewFromHolder(R.id.item_right_image);
			mTitleText.setText(itemData.getName());
			// The tag ties the row's views to the item they show, so download callbacks only touch
			// views still showing that item after the ListView reuses rows.
			mVideoPb.setTag(itemData);
			if ("initial".equals(itemData.getDownloadStatus())) {
				// Restart the download right away
				mOperatImage.performClick();
			} else if ("suspended".equals(itemData.getDownloadStatus())) {
				mOperatImage.setImageResource(R.drawable.icon_dowload);
			} else if ("complete".equals(itemData.getDownloadStatus())) {
				mOperatImage.setImageResource(R.drawable.icon_play);
			} else if ("downloading".equals(itemData.getDownloadStatus())) {
				mOperatImage.setImageResource(R.drawable.icon_pause);
			} else if ("failure".equals(itemData.getDownloadStatus())) {
				mOperatImage.setImageResource(R.drawable.icon_download_fail);
			}
			// Sizes are bytes shown as megabytes, e.g. 5242880 of 10485760 shows "5.00M/10.00M".
			mPbText.setText(getString(itemData.getCurrentSize()) + "M/"
					+ getString(itemData.getTotleSize())
					+ "M");
			mVideoPb.setMax(100);
			// Zero gives 0, equal sizes give 100, otherwise the percentage, e.g. 5242880/10485760
			// gives 50; with both sizes zero the first case applies, so there is no division.
			mVideoPb.setProgress(itemData.getCurrentSize() == 0 ? 0
					: itemData.getCurrentSize() == itemData
					.getTotleSize() ? 100 : (int) (((float) itemData
							.getCurrentSize() / itemData.getTotleSize()) * 100));
			mOperatImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					new FinalHttp();
					// Tapping a running download pauses it; the status is changed first so the
					// list redraws with the download icon even if stopping throws.
					if ("downloading".equals(itemData.getDownloadStatus())) {
						mAdapter.getData().get(pos)
								.setDownloadStatus("suspended");
						try {
							mAdapter.getData().get(pos)
									.getDownloadFile().stopDownload();
						} catch (Exception e) {
							AbaobaoApplication.showShortToast("操作失败");
						}
						
						mAdapter.update(mList);
					} else if ("suspended".equals(itemData.getDownloadStatus())
							| "initial".equals(itemData.getDownloadStatus())) {
						// The status is set to "downloading" before the transfer starts so the
						// redraw shows the pause icon at once.
						mAdapter.getData().get(pos)
								.setDownloadStatus("downloading");
						mAdapter.update(mList);

						DownloadFile mDownloadFile = download(itemData
								.getUrlPath(),cur_path
								+ itemData.getName(),
								new AjaxCallBack<File>() {

									@Override
									public void onLoading(long count,
											long current) {

										// count is the total and current the bytes received so
										// far; view updates are skipped when the row now shows
										// another item, but the sizes below are still stored.
										if (mVideoPb.getTag() == itemData) {
											mPbText.setText(getString(current)
													+ "M/" + getString(count)
													+ "M");
										}
										AbaobaoApplication.showLog("loading=="
												+ count
												+ current);
										// Sizes are written to the item so a later redraw or
										// doSave keeps the progress.
										mAdapter.getData().get(pos)
												.setCurrentSize(current);
										mAdapter.getData().get(pos)
												.setTotleSize(count);
										if (mVideoPb.getTag() == itemData) {
											mVideoPb
													.setProgress(current == 0 ? 0
															: current == count ? 100
																	: (int) (((float) current / count) * 100));
										}
									}

									@Override
									public void onSuccess(File t) {
										mAdapter.getData().get(pos)
												.setDownloadStatus("complete");
										if (mVideoPb.getTag() == itemData) {
											mOperatImage.setImageResource(R.drawable.icon_play);
										}
										AbaobaoApplication.showLog("onSuccess");
									}

									@Override
									public void onFailure(Throwable t,
											int errorNo, String strMsg) {
										AbaobaoApplication.showLog("strMsg"+strMsg);
										// Only the status is recorded here; the row shows the
										// failure icon when it is next bound.
										mAdapter.getData().get(pos)
												.setDownloadStatus("failure");
									}

									@Override
									public void onStart() {
										mAdapter.getData().get(pos)
												.setDownloadStatus("downloading");
										AbaobaoApplication.showLog("开始下载");
									}

								});
						// The handle is kept on the item so a later pause tap or stopDownloads can
						// stop this transfer.
						mAdapter.getData().get(pos)
								.setDownloadFile(mDownloadFile);
					} else if (itemData.getDownloadStatus().equals("complete")) {
						// Completed items are played from their stored local path as a file URI.
						final String url = "file:///"+itemData.getLocalPath();
							toPlayVideo(url);
					} else if (itemData.getDownloadStatus().equals("failure")) {
						// Drop the partial file and start over
						File file = new File(cur_path
								+ itemData.getName());
						if (file.exists()) {
							file.delete();
						}
						mAdapter.getData().get(pos)
								.setDownloadStatus("initial");
						// With the status now "initial", this click re-enters the listener and
						// takes the start-download branch.
						mOperatImage.performClick();
					}
				}

			});

		}
	}

	// Formats a byte count as megabytes with two decimals
	@SuppressLint("DefaultLocale")
	private String getString(long f) {
		// Goes through Double so the division below is floating point; e.g. 1572864 bytes gives
		// "1.50".
		Double a = Double.parseDouble(String.valueOf(f));
		return String.format("%.2f", (a / 1024 / 1024));
	}
	
	private DownloadFile download(String urlPath, String targetFileName,
			AjaxCallBack<File> downCallBack){
		DownloadFile mDownloadFile = new DownloadFile();
		// The object returned by startDownloadFileByUrl, not the one built above, is what callers
		// store and later stop.
		mDownloadFile = mDownloadFile.startDownloadFileByUrl(urlPath,
				targetFileName, downCallBack);
		return mDownloadFile;
	}

	
	protected void showExitDialog() {
		// Any earlier exit dialog is closed first so only one is shown at a time.
		dismissExitDialog();
		mDoubleDialog =new DoubleButtonDialog(this);
		mDoubleDialog.showDialog(getString(R.string.exit_current_page),new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirming finishes the screen; onStop then saves the list with running
				// downloads suspended.
				finish();
			}
		});
	}
	
	
	
	private void dismissExitDialog() {
		if (mDoubleDialog != null && mDoubleDialog.isShowing()) {
			mDoubleDialog.dismiss();
		}
		// The field is cleared even when no dialog was showing, so the next call always builds a
		// new one.
		mDoubleDialog = null;
	}
	
	
	private void toPlayVideo(String url) {
		// Utils decides the player: when it returns true the system viewer gets an mp4 view
		// intent, otherwise the in-app player gets the URL and a local-video flag.
		boolean usedSystem = Utils.isHaveLocalPlayVideo(BabyVideoDownloadActivity.this);
		if(usedSystem == true){
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setDataAndType(uri, "video/mp4");
			startActivity(it);
		}else{
			Intent intent = new Intent(BabyVideoDownloadActivity.this,
					VitamioPlayActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("see_local_video", true);
			startActivity(intent); 
		}
	}
}
