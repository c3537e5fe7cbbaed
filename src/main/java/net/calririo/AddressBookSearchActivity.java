/*
 * Searches the locally stored contacts as the user types. Each non-empty change in the text field
 * starts a background thread that queries AddressBookChildDao for matches and posts them to
 * mHandler. The handler shows them only if the field still holds the searched string. Clearing the
 * text, either by typing or with the delete icon, drops the results and binds an empty adapter.
 * Tapping a result looks up its group by cid and opens a student or teacher detail screen.
 */
package net.calririo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.List;

import net.calririo.adapter.AddressBookListAdapter;
import net.calririo.db.AddressBookChildDao;
import net.calririo.db.AddressBookGroupDao;
import net.calririo.entities.AddressBookEntity;
import net.calririo.entities.AddressBookGroupEntity;
import net.calririo.utils.Properties;
import net.calririo.utils.Utils;

/**
 * 通讯录搜索列表 
 */
public class AddressBookSearchActivity extends PortraitBaseActivity implements View.OnClickListener,
							AdapterView.OnItemClickListener,
							TextWatcher{	
	private EditText mEtSearch;
	private ImageView mIvSearchDel;
	private Button btnCancel;
	private ListView lvSearchResult;	
	/**
	 * Holds the results currently shown, or null when nothing is shown. onItemClick indexes it by
	 * list position, so it must match what the list displays.
	 */
	private List<AddressBookEntity> mChildList;
	/**
	 * Lets only one query thread run at a time, though the order in which waiting threads enter is
	 * not fixed.
	 */
	private Object mCommunicateServerLock = new Object();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addressbook_search);
		initFindViews();		
		initViewsEvent();
	}
	
	public void initFindViews(){
		mEtSearch = (EditText)findViewById(R.id.et_search);
		mIvSearchDel = (ImageView)findViewById(R.id.iv_search_del);
		btnCancel = (Button)findViewById(R.id.iv_search_cancle);
		lvSearchResult = (ListView)findViewById(R.id.lv_search_result);
	}
	
	public void initViewsEvent(){
		mIvSearchDel.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		mEtSearch.addTextChangedListener(this);
		lvSearchResult.setOnItemClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v.equals(btnCancel)){
			AddressBookSearchActivity.this.finish();
		}else if(v.equals(mIvSearchDel)){
			mEtSearch.setText("");
			mChildList = null;
			// Passing null builds an adapter with no list, which leaves the result view empty.
			notifyDataSetChanged(mChildList);
		}
	}
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {		
		if(mChildList != null){
			AddressBookEntity entity = mChildList.get(position);
			Intent intent;
			if(entity.getUserType() == 0){//(老师家长通信录), 表示联系的人是学生
				intent = new Intent(AddressBookSearchActivity.this,StudentInfoActivity.class);
			}else{//(老师家长通信录), 表示联系的人是老师
				intent = new Intent(AddressBookSearchActivity.this,TeacherInfoActivity.class);
				// Only the teacher branch adds isLookTeacher set to true.
				intent.putExtra("isLookTeacher", true);
			}			
			// The group name comes from a fresh database lookup by the entry's cid, not from the
			// entry itself.
			AddressBookGroupDao groupDao = new AddressBookGroupDao(dbHelper);				
			AddressBookGroupEntity groupEntity = groupDao.getAddressBookGroupEntity(this.uid, 
					entity.getCid(), Properties.ADDRESS_BOOK_FLAG_CONTACT);				
			intent.putExtra("uid", new StringBuilder().append(entity.getId())
					.toString());
			intent.putExtra("sname", entity.getName());
			intent.putExtra("groupName", groupEntity.getCname());
			AddressBookSearchActivity.this.startActivity(intent);
		}
	}	
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 4:
					// Drops stale results. For example, typing "ab" and then "abc" starts two
					// queries. If the "ab" query finishes after the field already reads "abc", the
					// strings differ and the list is left unchanged. The ""+ turns the Editable
					// into a String for the comparison.
					if((""+mEtSearch.getText()).equals(msg.getData().getString("searchName"))){
						mChildList = (List<AddressBookEntity>) msg.obj;
						notifyDataSetChanged(mChildList);
					}
					break;
				// An error message carries no search string, so the timeout prompt appears
				// whatever the field currently holds.
				case -4:
					show_net_prompt(getString(R.string.conn_timeout));
					break;
			}
		}
	};
	
	@Override
	public void afterTextChanged(Editable s) {				
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// ""+s converts the CharSequence so that the emptiness check and the query both see a
		// String.
		if(!Utils.isEmptyString(""+s)){
			mIvSearchDel.setVisibility(View.VISIBLE);
			searchAddressBookChildList(""+s);
		}else{
			mIvSearchDel.setVisibility(View.GONE);
			mChildList = null;
			notifyDataSetChanged(mChildList);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();		
	}		 
	
	/**
	 * 搜索通讯录中班级联系人列表
	 * @param searchName
	 */
	private void searchAddressBookChildList(final String searchName){
		new Thread(new Runnable() {			
			@Override
			public void run() {
				synchronized (mCommunicateServerLock) {
					// The finally block always sends the message. The handler receives either code
					// 4 with the list and searchName, or code -4 after any exception in the query.
					Message msg = Message.obtain();
					try{							
						AddressBookChildDao childDao = new AddressBookChildDao(dbHelper);
						msg.obj = childDao.getAddressBookChildList(uid, searchName, Properties.ADDRESS_BOOK_FLAG_CONTACT);
						Bundle data = new Bundle();
						data.putString("searchName", searchName);
						msg.setData(data);
						msg.what = 4;
					}catch(Exception ex){
						msg.what = -4;	
						ex.printStackTrace();
					}finally{				
						mHandler.sendMessage(msg);
					}
				}
			}
		}).start();	
	}
	
	private void notifyDataSetChanged(List<AddressBookEntity> childList){
		// Each call builds a new adapter, including for a null list, and replaces the previous one
		// instead of updating it.
		AddressBookListAdapter gridAdapter = new AddressBookListAdapter(this, childList);
		lvSearchResult.setAdapter(gridAdapter);
		gridAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {				
		super.onDestroy();	
	}
}
