/*
 * Live search screen. Each edit to the search box, while the text is at most MAX_LENGTH
 * characters, is stored in likeName and restarts a delayed GET_INPUT_SUCCESS message, so only the
 * last edit in a burst triggers a query. loadSearchItem then starts a background fetch for the
 * saved city. The result replaces listo2oItems only if its query still equals the current text. A
 * delayed GET_UPDATE_SEARCH_ITEM message then closes the progress bar and pushes listo2oItems into
 * the adapter. Tapping a result opens the product description with that item's ids.
 */
package net.calririo.o2o;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.calririo.R;
import net.calririo.o2o.adapter.O2OItemAdapter;
import net.calririo.o2o.entities.O2OItem;
import net.calririo.o2o.utils.Display;
import net.calririo.o2o.utils.O2OBizImpl;
import net.calririo.o2o.utils.O2OMessage;
import net.calririo.o2o.utils.RetentionValue;

public class O2OSearchFragment extends Fragment {

	protected static final String TAG = O2OSearchFragment.class.getName();

	private TextView tvTitle;
	private ImageView ivBack;

	private View rootView;
	private ListView search_listView;

	private EditText o2osearch;

	/**
	 * MAX_LENGTH is the longest text that still starts a query; Rest_Length holds how many
	 * characters remain and goes negative when the box holds more.
	 */
	private final int MAX_LENGTH = 10;
	private int Rest_Length = 10;

	/**
	 * Written on the main thread by the text watcher and read by the fetch thread when it compares
	 * its query, hence volatile.
	 */
	private volatile String likeName = "";

	private O2OBizImpl o2oBizImpl;
	private O2OItemAdapter adapter;
	/**
	 * The adapter is built around this initial list; the fetch thread later reassigns the field to
	 * its result, and updateListView hands the new list to the adapter.
	 */
	private List<O2OItem> listo2oItems = new ArrayList<O2OItem>();

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ivBack:
				getActivity().finish();
				break;
			}
		}
	};

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Example: 12 characters gives 10 - 12 = -2, so nothing is scheduled and likeName
			// keeps the last accepted text.
			Rest_Length = MAX_LENGTH - o2osearch.getText().length();
			if (Rest_Length >= 0) {
				likeName = o2osearch.getText().toString();

				// Removing the pending message before posting a new one debounces input: typing
				// "a" then "ab" within the wait time yields a single query for "ab".
				handler.removeMessages(O2OMessage.GET_INPUT_SUCCESS);
				handler.sendEmptyMessageDelayed(O2OMessage.GET_INPUT_SUCCESS,
						O2OMessage.WAIT_TIME);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			return;
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case O2OMessage.GET_INPUT_SUCCESS:
				// 获取赛选出来的item
				loadSearchItem();
				break;
			case O2OMessage.GET_UPDATE_SEARCH_ITEM:
				// 显示searchItem
				updateListView();
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Activity context = getActivity();
			// getItemAtPosition returns the adapter's entry; if it is null the description screen
			// is started without pid and sid extras.
			O2OItem item = (O2OItem) search_listView.getItemAtPosition(position);
			Intent intent = new Intent(context,
					O2OProductDescriptionActivity.class);
			if (item != null) {
				intent.putExtra("pid", item.getItemId());
				intent.putExtra("sid", item.getShopId());
			}
			startActivity(intent);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view recreation and detached from its old parent,
		// because a View can have only one parent when it is returned again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.o2osearch_layout, container,
					false);
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up in the activity's hierarchy, which holds this fragment's layout only
		// after onCreateView, so this wiring waits for onActivityCreated.
		tvTitle = (TextView) getActivity().findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(R.string.o2o_tabsearch));
		search_listView = (ListView) getActivity().findViewById(
				R.id.search_listView);
		search_listView.setOnItemClickListener(itemClickListener);
		ivBack = (ImageView) getActivity().findViewById(R.id.ivBack);
		o2osearch = (EditText) getActivity().findViewById(R.id.o2osearch);

		o2oBizImpl = O2OBizImpl.getO2OBizImpl();
		o2osearch.addTextChangedListener(textWatcher);
		ivBack.setOnClickListener(listener);
		adapter = new O2OItemAdapter(getActivity(), listo2oItems);
		search_listView.setAdapter(adapter);

	}

	// 线程一 搜索需要的Item
	private void initSearchItem(final String pname, final int cityID,
			final String lat, final String lng, final int page,
			final int pagecount) {
		// The progress bar shown here is closed in updateListView once the delayed update message
		// arrives.
		Display.showProgressBar(getActivity());
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<O2OItem> result = o2oBizImpl.getSearchO2OItem(pname, cityID, lat,
						lng, page, pagecount);
				// A result for a stale query is dropped. For example, a fetch for "ca" returning
				// after the user typed "cat" leaves listo2oItems as it was, but the update message
				// is still sent, so the progress bar closes.
				if (pname.equals(likeName)) {
					listo2oItems = result;
				}
				// The handler was created with the fragment, so the update runs on that thread
				// rather than on this worker thread.
				handler.removeMessages(O2OMessage.GET_UPDATE_SEARCH_ITEM);
				handler.sendEmptyMessageDelayed(
						O2OMessage.GET_UPDATE_SEARCH_ITEM, O2OMessage.WAIT_TIME);

			}
		}).start();

	}

	// 更新listiewItem
	private void updateListView() {
		Display.closeProgressBar();
		adapter.updateListView(listo2oItems);
	}

	// 加载从服务器端请求来的Item
	private void loadSearchItem() {
		// likeName is read once so the emptiness check and the query use the same string, even if
		// typing changes the field meanwhile.
		String pname = likeName;
		// Latitude and longitude are passed empty; each query asks for page 1 with 10 items.
		String lat = "";
		String lnt = "";
		int page = 1;
		int pageCount = 10;
		// Clearing the box sends no query, so the list keeps showing its last results.
		if (pname.length() != 0) {
			initSearchItem(pname, RetentionValue.SAVE_CITY, lat, lnt, page,
					pageCount);
		}
	}

}
