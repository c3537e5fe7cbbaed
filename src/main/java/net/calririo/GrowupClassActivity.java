/*
 * Shows the user's classes in a list, headed by an extra "全部班级" row, and opens GrowupActivity for
 * the tapped row. onCreate looks up views, wires listeners, then loads data: a list returned at
 * once by getAddressBookList is shown directly; otherwise getAddressBookData is asked to fetch it
 * and mHandler later reads the inherited sAddressBookGroupSelectList. Both paths put the same
 * synthetic entry at index 0 and pass the list to notifyDataSetChanged. Tapping the guide overlay
 * hides it and records in the "abaobao_bling" preferences that it was seen.
 */
package net.calririo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.List;

import net.calririo.adapter.GrowupClassAdapter;
import net.calririo.common.LoadingView;
import net.calririo.entities.AddressBookGroupEntity;
import net.calririo.utils.Properties;

/**
 * 描述：成长档案--列出班级列表
 */
public class GrowupClassActivity extends PortraitBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = GrowupClassActivity.class.getSimpleName();

	private ImageView mIvBack;
	private ListView mListView;
	private RelativeLayout mRlGuideClass;
	private LoadingView loadingView;

	/**
	 * Backs the list view, so a row position is also an index here, with position 0 being the
	 * synthetic entry.
	 */
	private List<AddressBookGroupEntity> mClassList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_growup_class);
		
		initFindViews();
		initViewsEvent();
		initViewsValue();
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The list comes from the inherited field, not from msg.obj; null there means loading
			// failed.
			mClassList = sAddressBookGroupSelectList;
			
			if(mClassList != null){

				String class_id = preferences.getString("schoolid", "-1");
				AddressBookGroupEntity entity = new AddressBookGroupEntity();
				// The synthetic entry's cid is the negated school id, e.g. schoolid "42" gives -42
				// and the "-1" default gives 1; a non-numeric value makes Integer.valueOf throw
				// NumberFormatException.
				entity.setCid(-Integer.valueOf(class_id));
				entity.setCname("全部班级");

				mClassList.add(0, entity);

				mListView.setVisibility(View.VISIBLE);
				loadingView.setLoadingSuccess();
				// Codes 1, 111 and -1 all fill the list, the last two also prompting no connection
				// or timeout; any other code only redraws the loading view without binding data.
				switch (msg.what) {
					case 1:
						notifyDataSetChanged(mClassList);
						break;
					case 111:
						notifyDataSetChanged(mClassList);
						show_net_prompt(getString(R.string.no_connection));
						break;
					case -1:
						notifyDataSetChanged(mClassList);
						show_net_prompt(getString(R.string.conn_timeout));
						break;
					default :
						loadingView.invalidate();
						break;
				}
			}else{
				loadingView.setLoadingFailure(getString(R.string.common_connect_fail));
				loadingView.invalidate();
			}
		};
	};

	public void onClick(View v) {

		if (v.equals(mIvBack)) {
			finish();
		} else if (v.equals(mRlGuideClass)) {
			mRlGuideClass.setVisibility(View.GONE);

			try {
				// The cast throws if the background is not a BitmapDrawable, which the catch
				// absorbs; the background is cleared before recycle so the view never draws a
				// recycled bitmap.
				BitmapDrawable mBitmapDrawable = (BitmapDrawable)mRlGuideClass.getBackground();
				mRlGuideClass.setBackgroundResource(0);
				mBitmapDrawable.setCallback(null);
				mBitmapDrawable.getBitmap().recycle();
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}

			SharedPreferences settings = getSharedPreferences("abaobao_bling", 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("isfirst_guide_class", false);
			editor.commit();
		}
	}

	public void initFindViews() {				
		mIvBack = (ImageView) findViewById(R.id.iv_class_back);		
		mListView = (ListView) findViewById(R.id.lv_class_data);
		mRlGuideClass = (RelativeLayout) findViewById(R.id.rl_guide_class);
		loadingView = (LoadingView)findViewById(R.id.loadingview);
		
		// Hidden until initViewsValue or mHandler has data to show.
		mListView.setVisibility(View.GONE);
		loadingView.setLoadingGoing("班级列表加载中...");
	}

	public void initViewsValue() {
		mClassList = getAddressBookList(uid, Properties.ADDRESS_BOOK_FLAG_GROWTH_SELECT);
		if(mClassList == null){
			getAddressBookData(this, mHandler, token, uid, Properties.ADDRESS_BOOK_FLAG_GROWTH_SELECT);
		}else{
			String class_id = preferences.getString("schoolid", "-1");
			AddressBookGroupEntity entity = new AddressBookGroupEntity();
			entity.setCid(-Integer.valueOf(class_id));
			entity.setCname("全部班级");
			
			mClassList.add(0, entity);
			
			mListView.setVisibility(View.VISIBLE);
			loadingView.setLoadingSuccess();
			
			notifyDataSetChanged(mClassList);
		}
		
		SharedPreferences settings = getSharedPreferences("abaobao_bling", 0);
		Boolean user = settings.getBoolean("isfirst_guide_class", true);
	}

	public void initViewsEvent() {
		mIvBack.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setFastScrollEnabled(true);
		mListView.setScrollingCacheEnabled(true);		
		mRlGuideClass.setOnClickListener(this);
	}

	protected void onResume() {
		super.onResume();
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Row 0 passes the negated school id as class_id.
		AddressBookGroupEntity entity = mClassList.get(position);
		
		Intent intent = new Intent(this, GrowupActivity.class);
		intent.putExtra("class_flag", true);
		intent.putExtra("class_id", entity.getCid());
		intent.putExtra("class_name", entity.getCname());
		
		startActivity(intent);
	}

	public void notifyDataSetChanged(List<AddressBookGroupEntity> entityList) {

		// With no adapter yet a new one is built; otherwise the existing adapter takes the new
		// list and redraws.
		if(classAdapter == null){
			loadDatas(entityList);
		}else{
			classAdapter.setDataSet(entityList);
			classAdapter.notifyDataSetChanged();
		}
	}
	
	GrowupClassAdapter classAdapter = null;
	private void loadDatas(List<AddressBookGroupEntity> dataSet){
		GrowupClassAdapter classAdapter = new GrowupClassAdapter(this, dataSet);		
		mListView.setAdapter(classAdapter);
	}
}
