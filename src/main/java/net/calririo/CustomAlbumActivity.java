/*
 * Lets the user pick images from the device's media store, up to a limit, and passes the chosen
 * paths on. On start, a PictureListTask groups all external images into album folders shown in a
 * ListView. Tapping an album runs a PictureGridDataTask that fills a GridView with that folder's
 * images. Grid taps go through onItemClick, which keeps mSelectedPictureList and mHashMap in step
 * and mirrors each choice as a thumbnail in a horizontal strip, capped at mRemainCount. The
 * confirm button uses the album_from_flag extra to start another activity, return a result, or,
 * for flag 2, first rescale and save copies on a worker thread.
 */
package net.calririo;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import net.calririo.adapter.CustomAlbumGridViewAdapter;
import net.calririo.adapter.CustomAlbumListViewAdapter;
import net.calririo.utils.FileManager;
import net.calririo.utils.ImageManager;
import net.calririo.utils.ImageUtils;
import net.calririo.utils.Utils;

/**
 * Picker screen that switches between an album list and an image grid, and handles both the list's
 * row clicks and the grid adapter's check callbacks.
 */
public class CustomAlbumActivity extends PortraitBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		CustomAlbumGridViewAdapter.OnItemClickListener {

	// 最多可选择的图片数量
	public static final int MAX_COUNT = 9;

	// 系统图片列表
	private ArrayList<String> mPictureList = new ArrayList<String>();
	/**
	 * Grid adapter built over mPictureList and mSelectedPictureList, so refilling those lists and
	 * calling notifyDataSetChanged is how the grid updates.
	 */
	private CustomAlbumGridViewAdapter mGridImageAdapter;

	/**
	 * Maps each selected path to its thumbnail view in the strip; an entry is added and removed
	 * together with the matching path in mSelectedPictureList.
	 */
	private HashMap<String, ImageView> mHashMap = new HashMap<String, ImageView>();
	private ArrayList<String> mSelectedPictureList = new ArrayList<String>();// 选择的图片路径列表
	/**
	 * Filled only in the flag 2 confirm path with the paths of the rescaled copies, then returned
	 * in place of the original paths.
	 */
	private ArrayList<String> selectedSuitablePictureList = new ArrayList<String>();//返回需要的图

	/**
	 * Album entries, each with the keys name (folder prefix), path (first image found) and count;
	 * onItemClick reads the row at the clicked position.
	 */
	private ArrayList<HashMap<String, String>> mDataList = new ArrayList<HashMap<String,String>>();

	
	private CustomAlbumListViewAdapter mListImageAdapter;

	private int mScanDepth = 3;// 扫描深度,扫描SDCard中文件夹的深度

	private HorizontalScrollView mScrollview;// 容纳已选择图片布局的容器
	private LinearLayout mSelectedImageLayout;

	private GridView mGridView;
	private Button mBtnConfirm;
	private ListView mListView;
	
	private ProgressBar mProgressBar;
	private TextView tvTitle;
	private ImageView ivBack;
	
	private PictureListTask mPictureListTask;
	private PictureGridDataTask mPictureGridDataTask;
	
	/**
	 * Picks the confirm branch: 0, 1 or 2 (the flag 2 case is handled at the confirm button); any
	 * other value makes confirm do nothing.
	 */
	private int mFromFlag = 0; //0表示从晒晒模块来的，1表示从页面编辑来的
	/**
	 * Selection limit for this visit: MAX_COUNT minus the picture_selected_count extra, e.g. 9 - 3
	 * = 6.
	 */
	private int mRemainCount = 0;
	/**
	 * Copy of the stored "index" preference, re-read in onResume and again before the flag 1
	 * confirm branch.
	 */
	int index;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_album);
		// Views must be found and the adapters built before initViewsValue uses them, and both
		// before listeners are attached.
		initFindViews();
		initViewsValue();
		initViewsEvent();
	}
	
	public void initFindViews() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		mBtnConfirm = (Button) findViewById(R.id.btn_album_select);
		mGridView = (GridView) findViewById(R.id.album_gridview);

		mSelectedImageLayout = (LinearLayout) findViewById(R.id.selected_image_layout);
		mScrollview = (HorizontalScrollView) findViewById(R.id.scrollview);

		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		mGridImageAdapter = new CustomAlbumGridViewAdapter(this, mPictureList,
				mSelectedPictureList);

		mListView = (ListView) findViewById(R.id.album_listview);
		mListImageAdapter = new CustomAlbumListViewAdapter(this, mDataList);
		
		tvTitle = (TextView) findViewById(R.id.tvTitle);
	}
	
	public void initViewsValue() {
		tvTitle.setText(getString(R.string.select_picture));
		
		Intent intent = getIntent();
		mFromFlag = intent.getIntExtra("album_from_flag", 0);
		// If the caller already holds 9 or more pictures this is zero or negative, and every grid
		// tap is refused in onItemClick.
		mRemainCount = MAX_COUNT - intent.getIntExtra("picture_selected_count", 0);

		mProgressBar.setVisibility(View.GONE);
		mGridView.setAdapter(mGridImageAdapter);

		mListView.setAdapter(mListImageAdapter);

		// Starts the album scan in the background; the list appears when PictureListTask finishes.
		refreshListData();
		initSelectImage();
	}
	
	public void initViewsEvent() {
		ivBack.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);
		
		mGridImageAdapter.setOnItemClickListener(this);
		
		mListView.setOnItemClickListener(this);
		mListView.setFastScrollEnabled(true);//显示快速滚动的 Drawable,拖动JumpBar 来实现上下滚动.
		
	}
	
	/**
	 * Builds a strip thumbnail for each path already in mSelectedPictureList; tapping a thumbnail
	 * removes that path and redraws the grid so its checkmark clears.
	 */
	private void initSelectImage() {
		if (null == mSelectedPictureList) {
			return;
		}

		for (final String path : mSelectedPictureList) {
			ImageView imageView = (ImageView) LayoutInflater.from(this)
					.inflate(R.layout.custom_album_choose_image,
							mSelectedImageLayout, false);
			mSelectedImageLayout.addView(imageView);
			mHashMap.put(path, imageView);
			ImageManager.from(this).displayImage(imageView, path,
					R.drawable.camera_default, 100, 100);
			
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					removePath(path);
					mGridImageAdapter.notifyDataSetChanged();
				}
			});
		}
		
		showConfirmButton();//更新“确认”按钮的文字
	}
	
	
	/**
	 * 更新“确认”按钮的文字
	 */
	private void showConfirmButton() {
		// Empty selection shows the unselected label; otherwise it shows
		// "confirm(selected/limit)", e.g. 2 chosen with a limit of 6 gives "(2/6)".
		if (mSelectedPictureList == null || mSelectedPictureList.size() == 0) {
			mBtnConfirm.setText(R.string.un_select);
			mBtnConfirm.setTextColor(getResources().getColor(R.color.font_menu_unselected));
		} else if (mSelectedPictureList.size() > 0) {
			mBtnConfirm.setText(getString(R.string.confirm) + "("
					+ mSelectedPictureList.size() + "/" + mRemainCount + ")");
			mBtnConfirm.setTextColor(getResources().getColor(R.color.font_menu_selected));
		}
	}
	
	
	/**
	 * 从 mHashMap中移除指定Path,并更新界面
	 * @param path
	 */
	private boolean removePath(String path) {
		// Returns false when the path was not selected, which onItemClick uses to tell a deselect
		// apart from a refused new pick.
		if (mHashMap.containsKey(path)) {
			mSelectedImageLayout.removeView(mHashMap.get(path));
			mHashMap.remove(path);
			removeOneData(mSelectedPictureList, path);
			
			showConfirmButton();//更新“确认”按钮的文字
			
			return true;
		}
		return false;
	}
	
	/**
	 * Removes only the first equal entry; the break stops the loop before the shrunken list is
	 * indexed past its end.
	 */
	private void removeOneData(ArrayList<String> pathList, String path) {
		int size = pathList.size();
		for (int i = 0; i < size; i++) {
			if (pathList.get(i).equals(path)) {
				pathList.remove(i);
				break;
			}
		}
	}
	
	/**
	 * 从媒体库查询所有图片,并按所在目录归类,
	 * DCIM下的图片按更深一级的目录归类
	 * */
    private void scanDirectory(
        HashMap<String, String> map,
        ArrayList<String> parentPathList, ArrayList<HashMap<String, String>> dataList) throws Exception {
        // Walks every external image, newest _ID first, and adds one dataList entry per new folder
        // prefix; parentPathList records prefixes already seen so each album appears once.
        ContentResolver cr = this.getContentResolver();
        String[] photoColumns = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.ORIENTATION
        };
        String sortOrder = MediaStore.Images.Media._ID + " desc";
        Cursor cursor = cr.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            photoColumns,
            null,
            null,
            sortOrder
        );
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
            	
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                // Paths containing dcim (any case) are grouped one level deeper than others, so
                // each camera subfolder becomes its own album.
                if (path.toLowerCase().contains("dcim")) {
                	if (path.split("/").length >= 5) {
	                	String[] pathS = path.split("/");
	            		// The prefix ends one past the first occurrence of the fifth "/"-split
	            		// segment. The split starts with an empty segment for the leading slash,
	            		// so "/mnt/sdcard/DCIM/Camera/a.jpg" gives segment "Camera" at offset 17,
	            		// end 24, and prefix "/mnt/sdcard/DCIM/Camera/".
	            		int end = path.indexOf(pathS[4]) + pathS[4].length() + 1;
	            		int tempLength = path.length();
	            		// Clamps end to the path length, so when the segment is the file name
	            		// itself the whole path becomes the prefix.
	            		if (end < tempLength) {
	            			tempLength = end;
	            		}
	            		String parentPath = path.substring(0, tempLength);
	                    if (!parentPathList.contains(parentPath)) {
	                        // The first image met for a folder is stored as "path"; with the
	                        // descending _ID order, this is normally the newest image.
	                        map = new HashMap<String, String>();
	                        map.put("name", parentPath);
	                        map.put("path", path);
	                        String selection = MediaStore.Images.Media.DATA + " like ?";
	                        // The count comes from a LIKE match on the prefix anywhere in the
	                        // path, so images in deeper subfolders are counted too.
	                        String[] selectionArgs = {"%" + parentPath + "%"};
	                        String sortOrder2 = MediaStore.Images.Media._ID + " desc";
	                        Cursor tempCursor = cr.query(
	                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
	                            photoColumns,
	                            selection,
	                            selectionArgs,
	                            sortOrder2
	                        );
	
	                        if (tempCursor != null) {
	                            map.put("count", tempCursor.getCount() + "");
	                        }
	                        

	                        parentPathList.add(parentPath);
	                        dataList.add(map);
	
	                        if (tempCursor != null && !tempCursor.isClosed()) {
	                            tempCursor.close();
	                        }
	                    }
                	}
                    // DCIM paths with fewer than five segments are skipped rather than falling
                    // through to the shallower grouping.
                    continue;
                } else if (path.split("/").length >= 4) {
                	String[] pathS = path.split("/");
            		// Same prefix rule one level up: "/mnt/sdcard/Pictures/a.jpg" gives segment
            		// "Pictures" at offset 12, end 21, prefix "/mnt/sdcard/Pictures/".
            		int end = path.indexOf(pathS[3]) + pathS[3].length() + 1;
            		int tempLength = path.length();
            		if (end < tempLength) {
            			tempLength = end;
            		}
            		
                    String parentPath = path.substring(0, tempLength);
                    if (!parentPathList.contains(parentPath)) {
                        map = new HashMap<String, String>();
                        map.put("name", parentPath);
                        map.put("path", path);
                        String selection = MediaStore.Images.Media.DATA + " like ?";
                        String[] selectionArgs = {"%" + parentPath + "%"};
                        
                        Cursor tempCursor = cr.query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            photoColumns,
                            selection,
                            selectionArgs,
                            null
                        );
                        if (tempCursor != null) {
                            map.put("count", tempCursor.getCount() + "");
                        }
                        
                        new File(parentPath).length();
                        parentPathList.add(parentPath);
                        dataList.add(map);
                        
                        if (tempCursor != null && !tempCursor.isClosed()) {
                            tempCursor.close();
                        }
                 }
                }
                
            }
        }
        // Closed whether or not any rows were read; the per-folder cursors are closed inside the
        // loop.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes index from preferences on every return to the screen, defaulting to 1.
		index = preferences.getInt("index", 1);
	}
	
	/**
	 * 从媒体库查询图片
	 * 仅仅查询某目录下的图片
	 * */
	private void scanPictureGrid(String parentPath, ArrayList<String> pictureList) {
		ContentResolver cr = this.getContentResolver();
        String[] photoColumns = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.ORIENTATION
        };
        
        String selection = MediaStore.Images.Media.DATA + " like ?";
        // The LIKE pattern matches the prefix anywhere in the stored path, so images from
        // subfolders of the album are listed as well.
        String[] selectionArgs = {"%" + parentPath + "%"};
        
        String sortOrder = MediaStore.Images.Media._ID + " desc";
        Cursor cursor = cr.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            photoColumns,
            selection,
            selectionArgs,
            sortOrder
        );
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
            	
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                File pictureFile = new File(path);
                // File.length() is 0 for missing or empty files, so media store rows whose files
                // are gone or empty are left out of the grid.
                long size = pictureFile.length();
                if (size > 0) {
                	pictureList.add(path);
                }
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
	}
	
	private void refreshListData() {
		// Without external storage neither task runs, and the list stays empty after the toast.
		if (!FileManager.checkSDCardExist()) {
			Toast.makeText(this, R.string.check_sdcard_fail, Toast.LENGTH_LONG)
					.show();
			return;
		}
		
		try {
			mPictureListTask = new PictureListTask();
			mPictureListTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private void refreshGridData(String parentPath) {
		if (!FileManager.checkSDCardExist()) {
			Toast.makeText(this, R.string.check_sdcard_fail, Toast.LENGTH_LONG)
					.show();
			return;
		}
		
		try {
			mPictureGridDataTask = new PictureGridDataTask(parentPath);
			mPictureGridDataTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Uses the "name" prefix of the clicked album as the filter for the grid query.
		String parentPath = mDataList.get(position).get("name");
		refreshGridData(parentPath);
	}
	
	@Override
	public void onItemClick(final ToggleButton toggleButton, final ImageView itemImageView,
			int position, final String path, final boolean isChecked) {
		// At the limit, the tapped box is forced unchecked. If the path was already selected this
		// acts as a deselect; otherwise the limit toast is shown.
		if (mSelectedPictureList.size() >= mRemainCount) {
			toggleButton.setChecked(false);
			itemImageView.setSelected(false);
			if (!removePath(path)) {
				Toast.makeText(CustomAlbumActivity.this, 
						getString(R.string.only_select) + mRemainCount + getString(R.string.num_picture), 
						Toast.LENGTH_SHORT).show();
			}
			return;
		}

		if (isChecked) {

			// The map check prevents a second thumbnail if the same path reports checked again.
			if (!mHashMap.containsKey(path)) {

				final ImageView imageView = (ImageView) LayoutInflater.from(this)
						.inflate(R.layout.custom_album_choose_image, mSelectedImageLayout, false);
				mSelectedImageLayout.addView(imageView);
				// 新加入的图片显示后滚动到最右侧
				imageView.postDelayed(new Runnable() {

					@Override
					public void run() {
						int off = mSelectedImageLayout.getMeasuredWidth() - mScrollview.getWidth();
						if (off > 0) {
							mScrollview.smoothScrollTo(off, 0);
						}
					}
				}, 100);

				mHashMap.put(path, imageView);
				mSelectedPictureList.add(path);
				ImageManager.from(this).displayImage(imageView, path,
						R.drawable.camera_default, 100, 100);
				// Removing via the strip also unchecks the grid cell that added it, using the
				// views captured at selection time.
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						toggleButton.setChecked(false);
						itemImageView.setSelected(false);
						removePath(path);
					}
				});
				
				showConfirmButton();//更新“确认”按钮的文字
			}
		} else {
			removePath(path);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		if (v.equals(ivBack)) {
			// Back first returns from a grid to the album list; only from the list does it close
			// the screen.
			if (mGridView.getVisibility() == View.VISIBLE) {
				mGridView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			} else {
				finish();
			}
			
		} else if (v.equals(mBtnConfirm)) {
			if (mSelectedPictureList == null || mSelectedPictureList.size() == 0) {
				AbaobaoApplication.showShortToast(R.string.please_select_picture_first);
				return;
			}
			
			if (mFromFlag == 0) {// 0表示从晒晒模块来的
				Intent intent = null;
				// Role "0" or a UserMold other than 2 goes to GrowupWritemsgActivity; all other
				// cases go to GrowupSelectActivity. Both receive from_flag 2 and the selected
				// paths.
				if ("0".equals(AbaobaoApplication.get_role) || AbaobaoApplication.UserMold != 2) {
					intent = new Intent(CustomAlbumActivity.this, GrowupWritemsgActivity.class);
				} else
					intent = new Intent(CustomAlbumActivity.this, GrowupSelectActivity.class);
				intent.putExtra("from_flag", 2);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("selectedPictureList",
						mSelectedPictureList);
				intent.putExtras(bundle);
				startActivity(intent);
				
				finish();
				
			} else if (mFromFlag == 1) {// 1代表从页面编辑来的
				
				index = preferences.getInt("index", 1);// 0表示从选择宝宝界面点进来的
				System.out.println("~~~~~mFromFlag~~~~~~~~~" + mFromFlag + ", " + AbaobaoApplication.get_role);
				
				// Each branch resets the stored index to 1. Role 0 with index 0, or another role
				// with an index other than 1, starts an activity; the other cases return the paths
				// through setResult.
				if (Integer.valueOf(AbaobaoApplication.get_role) == 0) {
					if (index == 0) {
						preferences.edit().putInt("index", 1).commit();
						Intent intent = new Intent(CustomAlbumActivity.this, 
								GrowupWritemsgActivity.class);
						intent.putExtra("from_flag", 2);
						Bundle bundle = new Bundle();
						bundle.putStringArrayList("selectedPictureList",
								mSelectedPictureList);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						preferences.edit().putInt("index", 1).commit();
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putStringArrayList("selectedPictureList",
								mSelectedPictureList);
						intent.putExtras(bundle);
						setResult(RESULT_OK, intent);
					}
				} else {
					if (index == 1) {
						preferences.edit().putInt("index", 1).commit();
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putStringArrayList("selectedPictureList",
								mSelectedPictureList);
						intent.putExtras(bundle);
						setResult(RESULT_OK, intent);
					} else {
						preferences.edit().putInt("index", 1).commit();
						Intent intent = new Intent(CustomAlbumActivity.this, 
								GrowupSelectActivity.class);
						intent.putExtra("from_flag", 2);
						Bundle bundle = new Bundle();
						bundle.putStringArrayList("selectedPictureList",
								mSelectedPictureList);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
				
				finish();
				
			} else if (mFromFlag == 2) {// 2代表从notify来的
				showProgressDialog("提示信息", "图片正在处理中...");
				// Cleared so a second confirm does not add to copies from an earlier run.
				if (selectedSuitablePictureList != null 
						&& selectedSuitablePictureList.size() > 0) {
					selectedSuitablePictureList.clear();
				}
				// Decoding and saving run off the UI thread while the non-cancelable dialog blocks
				// input; finish is posted back to the UI thread.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						for (String picturePath : mSelectedPictureList) {
							Bitmap attachedPic = null;
							// The per-user pic_quality preference, default true, chooses 1600
							// rather than 1000 as the size passed to getSuitableBitmap.
							if (preferences.getBoolean("pic_quality" + AbaobaoApplication.uid, true)) {
								 attachedPic = ImageUtils
										.getSuitableBitmap(picturePath, 1600);
							} else {
								 attachedPic = ImageUtils
										 .getSuitableBitmap(picturePath, 1000);
							}
							
							String path_temp_img = "";
							File file = new File(picturePath);
							if (file.exists() && file.isFile()) {
								// The saved name is the file name with its last four characters
								// cut off, e.g. "IMG_1.jpg" becomes "IMG_1". The value is passed
								// as 90, and the returned path is collected for the result.
								path_temp_img = Utils.saveLocalPic(path_temp_img, file.getName().substring(0, file.getName().length() - 4), 90, attachedPic);
								selectedSuitablePictureList.add(path_temp_img);
							}
							
							if(attachedPic!=null&&!attachedPic.isRecycled()){
								attachedPic.isRecycled();
							}
							
						}
						bundle.putStringArrayList("selectedPictureList",
								selectedSuitablePictureList);
						intent.putExtras(bundle);
						// Called on the worker thread before finish, so the caller receives the
						// list of saved copies with RESULT_OK.
						setResult(CustomAlbumActivity.RESULT_OK, intent);
						
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								closeProgressDialog();
								finish();
							}
						});
					}
				}).start();
			}
		}
	}
	
	ProgressDialog progressDialog = null;
	public void showProgressDialog(String title, String message) {
		// On first use the dialog is created with an empty title and only the message; the title
		// argument is applied only when an existing, hidden dialog is shown again.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, "", message, true);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
		} else if (!progressDialog.isShowing()) {
			progressDialog.setTitle(title);
			progressDialog.setMessage(message);
			progressDialog.show();
		}
	}

	public void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}
	
	@Override
	public void onBackPressed() {
		// While a scan is in progress, back cancels both tasks and hides the bar, but closes the
		// screen only if the album list is the visible view.
		if (mProgressBar.getVisibility() == View.VISIBLE) {
			if (mPictureListTask != null) {
				mPictureListTask.cancel(true);
			}
			if (mPictureGridDataTask != null) {
				mPictureGridDataTask.cancel(true);
			}
			mProgressBar.setVisibility(View.GONE);
			if (mListView.getVisibility() == View.VISIBLE) {
				finish();
			}
		} else {
			if (mGridView.getVisibility() == View.VISIBLE) {
				mGridView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			} else {
				finish();
			}
		}
	}
	@Override
	public void finish() {
		super.finish();
		// Runs on every exit that calls finish, including back, confirm and the worker-thread
		// close, so ImageManager is stopped for this screen.
		ImageManager.from(this).stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
	
	
	/**
	 * Background album scan: shows the bar, runs scanDirectory off the UI thread, then shows the
	 * list with the results.
	 */
	class PictureListTask extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {

		@Override
		protected void onPreExecute() {
			mProgressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {
			HashMap<String, String> map = null;
			ArrayList<String> parentPathList = new ArrayList<String>();
            ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String,String>>();
            try {
                // An exception in the scan is swallowed, so the list shows whatever entries were
                // collected before it, possibly none.
                scanDirectory(map, parentPathList, dataList);
            } catch (Exception e) {
            }

            return dataList;
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> tmpList) {
			// Skips UI updates when the screen is closing, since the result arrives after the
			// activity may have finished.
			if(CustomAlbumActivity.this==null||CustomAlbumActivity.this.isFinishing()){
				return;
			}
			mGridView.setVisibility(View.GONE);// 不显示gridview，显示listview
			mListView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mDataList.clear();
			// mDataList is refilled because onItemClick looks up albums there by position, while
			// the adapter gets the same rows through setDataSet.
			mDataList.addAll(tmpList);
			
			mListImageAdapter.setDataSet(tmpList);
			mListImageAdapter.notifyDataSetChanged();
		}

	}
	
	
	
	/**
	 * Loads one album's images for the grid, keeping the folder prefix given at construction.
	 */
	class PictureGridDataTask extends AsyncTask<Void, Void, ArrayList<String>> {

		private String parentPath;
		public PictureGridDataTask(String parentPath) {
			this.parentPath = parentPath;
		}
		
		@Override
		protected void onPreExecute() {
			mProgressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected ArrayList<String> doInBackground(Void... params) {
			ArrayList<String> tmpList = new ArrayList<String>();
			scanPictureGrid(parentPath, tmpList);
			
			return tmpList;
		}

		@Override
		protected void onPostExecute(ArrayList<String> tmpList) {
			if(CustomAlbumActivity.this==null||CustomAlbumActivity.this.isFinishing()){
				return;
			}
			mListView.setVisibility(View.GONE);// 不显示listview，显示gridview
			mGridView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			// The grid adapter holds mPictureList by reference, so it is cleared and refilled in
			// place before notifyDataSetChanged rather than replaced.
			mPictureList.clear();
			mPictureList.addAll(tmpList);
			mGridImageAdapter.notifyDataSetChanged();
		}

	}
	
	
}
