/*
 * Lists baby videos either from the server, page by page, or from the device's download folder,
 * chosen once by the "type" extra at creation. Remote mode posts paged requests and feeds the
 * parsed JSON into the shared adapter, replacing rows on pull-down and appending them on pull-up.
 * Local mode scans the folder, builds a thumbnail for each file and turns the pull gestures off.
 * Tapping a row resolves a file path or remote URL and opens it in an external player or the
 * bundled one. Each row's side button starts a download screen, or in local mode asks before
 * deleting the file and rescanning the folder.
 */
package net.calririo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.net.tsz.afinal.FinalActivity;
import com.net.tsz.afinal.annotation.view.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.calririo.adapter.AbsViewHolderAdapter;
import net.calririo.entities.BabyVideoList;
import net.calririo.http.HttpConstants;
import net.calririo.http.HttpHelper;
import net.calririo.utils.FileManager;
import net.calririo.utils.Utils;
import net.calririo.view.utils.DoubleButtonDialog;

import org.apache.http.Header;
import org.json.JSONObject;

public class BabyVideoListActivity extends PortraitBaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	/**
	 * The annotated view fields are filled by the annotation framework when initInjectedView runs
	 * in onCreate, and are null before then.
	 */
	@ViewInject(id = R.id.baby_vodeo_list)
	PullToRefreshListView mPullToRefreshlistView;
	@ViewInject(id = R.id.empty_relat)
	RelativeLayout mEmptyRelat;
	@ViewInject(id = R.id.baby_video_list_title)
	TextView mTitle;
	@ViewInject(id = R.id.baby_video_list_back, click = "onClick")
	ImageView mBack;

	private BabyVideoListAdapter mAdapter;
	/**
	 * The last page requested from the server; it starts at 1, is reset by pull-down and is raised
	 * by pull-up.
	 */
	private int nowPage = 1;
	// 获取详情接口传的参
	private int cid;
	// 本地视频字段
	private boolean isLocal = false;

	// 获取参数
	private String type;
	private String title;

	/**
	 * Holds only the most recent page parsed by getVideoList, not every row shown; the adapter
	 * keeps the rows on screen.
	 */
	private List<BabyVideoList> mBabyVideoList = new ArrayList<BabyVideoList>();
	/**
	 * Rebuilt from scratch on each folder scan, so deleted files drop out of the list.
	 */
	private List<BabyVideoList> listPictures = new ArrayList<BabyVideoList>();

	/**
	 * At most one delete dialog is kept, because showDeleteDialog closes any earlier one before
	 * making a new one.
	 */
	DoubleButtonDialog mDoubleDialog;
	// sd路径
	private String cur_path = FileManager.SDPATH + "/download/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_videolist);
		// Must run after setContentView and before any view field is used, since it fills the
		// annotated fields from the inflated layout.
		FinalActivity.initInjectedView(this);

		// 从列表传过来的参数
		cid = getIntent().getIntExtra("cid", 0);
		type = getIntent().getStringExtra("type");
		title = getIntent().getStringExtra("title");
		mTitle.setText(title);

		// Init wires the adapter and listeners before either loading path runs, since both paths
		// hand their rows to mAdapter.
		Init();

		// Any type other than "local", including a missing extra, selects the remote list.
		if (("local").equals(type)) {
			isLocal = true;
			mPullToRefreshlistView.setMode(PullToRefreshBase.Mode.DISABLED);
			getLoadVideo();
		} else {
			isLocal = false;
			mPullToRefreshlistView.setMode(PullToRefreshBase.Mode.BOTH);
			getVideoList(1, true);
		}

	}

	private void Init() {
		mAdapter = new BabyVideoListAdapter(this, R.layout.item_baby_video_list);
		mPullToRefreshlistView.setEmptyView(mEmptyRelat);
		mPullToRefreshlistView.setAdapter(mAdapter);
		mPullToRefreshlistView.setOnRefreshListener(this);
		mPullToRefreshlistView.setOnItemClickListener(this);
	}

	/**
	 * Loads one page of up to 20 entries for the current cid. With isRefersh true the page
	 * replaces the adapter's rows; otherwise it is appended, and an empty page raises a no-data
	 * toast. Both callbacks end the loading dialog and the pull animation, so the list does not
	 * stay stuck in refresh.
	 */
	private void getVideoList(int page, final boolean isRefersh) {

		showLoadingDialog("");
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("Token", AbaobaoApplication.token);
		params.put("cid", cid);
		params.put("page", page);
		params.put("limit", 20);
		// Common parameters are merged per endpoint name, so the same constant is used here and in
		// the URL.
		params = HttpHelper.addCommParams(HttpConstants.GET_BABY_VIDEO_LIST,
				params);
		client.post(HttpConstants.GET_API
				+ HttpConstants.GET_BABY_VIDEO_LIST, params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {

						dismissLoadingDialog();
						mPullToRefreshlistView.onRefreshComplete();
						System.out.println("response==" + response);

						try {
							JSONObject jsonObject = new JSONObject(response);
							// A result of 0 means success; any other value shows the server's
							// message and leaves the list unchanged.
							if (jsonObject.getInt("result") == 0) {

								Gson gson = new Gson();

								mBabyVideoList = gson.fromJson(jsonObject
										.getJSONArray("query").toString(),
										new TypeToken<List<BabyVideoList>>() {
										}.getType());

								if (isRefersh) {
									mAdapter.update(mBabyVideoList);
								} else {
									if (mBabyVideoList.size() == 0) {
										AbaobaoApplication
												.showShortToast(getString(R.string.there_is_no_data));
									}
									mAdapter.append(mBabyVideoList);
								}
							} else {
								AbaobaoApplication.showShortToast(jsonObject
										.getString("message").toString());
							}
						} catch (Exception e) {

						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String response, Throwable throwable) {

						dismissLoadingDialog();
						mPullToRefreshlistView.onRefreshComplete();
					}
				});
	}

	public void onClick(View v) {
		if (v == mBack) {
			finish();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Going back to page 1 and replacing the rows discards the pages that earlier pull-ups
		// loaded.
		nowPage = 1;
		getVideoList(nowPage, true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// For example, from page 1 a pull-up asks for page 2 and appends it; the counter is raised
		// before the request, so it stays raised even if the request fails.
		++nowPage;
		getVideoList(nowPage, false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String url = "";

		if (isLocal) {
			// The click position is lowered by one because the pull-to-refresh list puts a header
			// row ahead of the data rows.
			url = "file:///" + mAdapter.getData().get(position - 1).getPath();
		} else {

			// A null or empty play URL shows a toast but still opens a player, using a fixed
			// remote URL.
			if (mAdapter.getData().get(position - 1).getPlayurl() != null
					&& !"".equals(mAdapter.getData().get(position - 1)
							.getPlayurl())) {
				url = mAdapter.getData().get(position - 1).getPlayurl();
			} else {
				AbaobaoApplication.showShortToast("视频不存在");
				url = "http://cdn.example/002sample.mp4";
			}
		}

		toPlayVideo(url);
	}

	private void toPlayVideo(String url) {
		// Uses a system ACTION_VIEW intent typed as mp4 when Utils reports a local player;
		// otherwise it opens the in-app Vitamio screen with the URL as an extra.
		if (Utils.isHaveLocalPlayVideo(this)) {
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setDataAndType(uri, "video/mp4");
			startActivity(it);

		} else {

			Intent intent = new Intent(this, VitamioPlayActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("see_local_video", true);
			startActivity(intent);
		}
	}

	/**
	 * Creates the download folder if it is missing, so first use shows an empty list. A null
	 * listFiles result, as for a path that is not a readable folder, becomes an empty array. Every
	 * entry in the folder gets a row, and its thumbnail is decoded right here on the calling
	 * thread.
	 */
	private void getLoadVideo() {
		File file = new File(cur_path);
		if (!file.exists()) {
			file.mkdirs();
		}

		File[] files = file.listFiles();
		if (files == null) {
			files = new File[0];
		}
		listPictures = new ArrayList<BabyVideoList>();
		for (int i = 0; i < files.length; i++) {

			BabyVideoList picture = new BabyVideoList();
			picture.setBitmap(getVideoThumbnail(files[i].getPath(), 200, 200,
					MediaStore.Images.Thumbnails.MICRO_KIND));
			picture.setPath(files[i].getPath());
			picture.setName(files[i].getName());
			listPictures.add(picture);

		}

		mAdapter.update(listPictures);
	}

	/**
	 * Returns the text between the last slash and the last dot; for example
	 * "/sdcard/download/clip.mp4" gives "clip". Returns null when either character is absent.
	 */
	public String getFileName(String pathandname) {
		int start = pathandname.lastIndexOf("/");
		int end = pathandname.lastIndexOf(".");
		if (start != -1 && end != -1) {
			return pathandname.substring(start + 1, end);
		} else {
			return null;
		}
	}

	/**
	 * Asks the platform for a video frame of the given kind, then center-crops it to width by
	 * height (200 by 200 from getLoadVideo); the recycle flag frees the larger source bitmap. A
	 * file with no decodable frame gets the launcher icon instead, so a local row never gets a
	 * null image.
	 */
	private Bitmap getVideoThumbnail(String videoPath, int width, int height,
			int kind) {
		Bitmap bitmap = null;
		// 获取视频的缩略图
		bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		if (bitmap != null) {
			System.out.println("w" + bitmap.getWidth());
			System.out.println("h" + bitmap.getHeight());
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		} else {
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_launcher);
		}
		return bitmap;
	}

	/**
	 * An inner class, so bindData can read isLocal and call showDeleteDialog on the activity. Only
	 * local rows set a thumbnail, and the side icon switches between delete and download.
	 */
	public class BabyVideoListAdapter extends
			AbsViewHolderAdapter<BabyVideoList> {

		public BabyVideoListAdapter(Context context, int layoutRes) {
			super(context, layoutRes);
		}

		@Override
		protected void bindData(int pos, final BabyVideoList itemData) {

			ImageView mVideoImg = (ImageView) getViewFromHolder(R.id.item_left_image);
			TextView mNameText = (TextView) getViewFromHolder(R.id.item_left_txt);
			ImageView mDowloadmg = (ImageView) getViewFromHolder(R.id.item_left_dowload_img);

			if (isLocal) {
				mVideoImg.setImageBitmap(itemData.getBitmap());
				mNameText.setText(itemData.getName());
				mDowloadmg.setImageResource(R.drawable.icon_delete);
			} else {
				mNameText.setText(itemData.getName());
				mDowloadmg.setImageResource(R.drawable.icon_dowload);
			}

			// The listener captures itemData, so each click acts on the item bound to that row. A
			// download needs external storage; without it the click does nothing.
			mDowloadmg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (isLocal) {
						showDeleteDialog(itemData.getPath());
					} else {
						if (FileManager.checkSDCardExist()) {
							Intent intent = new Intent(BabyVideoListActivity.this,
									BabyVideoDownloadActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("babyVideo", itemData);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}

				}
			});

		}
	}

	// 删除宝宝视频对话框
	protected void showDeleteDialog(final String filePath) {
		// Closing any earlier dialog first keeps at most one open.
		dismissDeleteDialog();
		mDoubleDialog = new DoubleButtonDialog(this);
		mDoubleDialog.showDialog(getString(R.string.delete_baby_video),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (FileManager.isFileExist(filePath)) {
							FileManager.deleteGeneratedFile(filePath);
						} else {
							AbaobaoApplication.showShortToast("没找到文件");
						}

						// Rescans whether or not the delete happened, so the list matches the
						// folder.
						getLoadVideo();
					}
				});

	}

	/**
	 * The field is set to null even when the dialog was already hidden.
	 */
	private void dismissDeleteDialog() {
		if (mDoubleDialog != null && mDoubleDialog.isShowing()) {
			mDoubleDialog.dismiss();
		}
		mDoubleDialog = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is closed on destroy so it is not left attached to a finished activity.
		dismissDeleteDialog();
	}

}
