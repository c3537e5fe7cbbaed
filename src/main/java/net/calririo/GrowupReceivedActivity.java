/*
 * Shows in a grid the received-entity list for the id passed as the "nid" extra. initValue shows a
 * loading dialog and starts a worker thread that requests entries with the token and a from/to
 * range of 0 and 9, then posts the result to mHandler, which binds a ReceivedAdapter on the main
 * thread. A null or empty result posts NODATE instead, which toasts before the same grid update.
 */
package net.calririo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.calririo.adapter.ReceivedAdapter;
import net.calririo.entities.ReceivedEntity;

import org.apache.http.message.BasicNameValuePair;

public class GrowupReceivedActivity extends PortraitBaseActivity implements View.OnClickListener {

	private ImageView ivBack;
	private TextView tvTitle;
	private GridView receivedlist;
	ReceivedAdapter adapter;
	private int nid;

	private static final int GETDATEBASE = 13;
	private static final int NODATE = 14;
	public List<ReceivedEntity> mrecelist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_growup_received);
		
		initViews();
		initViewsEvent();
		initValue();
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		// Codes 13 and 14 come from the worker in initValue; 111 only shows a connection-failure
		// prompt.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NODATE:
				AbaobaoApplication.showShortToast(R.string.no_data);
				// falls through: the grid is reset with the (empty) result
			case GETDATEBASE:
				mrecelist = (List<ReceivedEntity>) msg.obj;
					// A fresh adapter is built for each result rather than updating the old one.
					adapter = new ReceivedAdapter(GrowupReceivedActivity.this, mrecelist);
					receivedlist.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				break;

			case 111:
				show_net_prompt(getString(R.string.common_connect_fail));
				break;
			default:
				break;
			}
		};
	};

	private void initViews() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		receivedlist = (GridView) findViewById(R.id.receivedlist);
	}

	private void initViewsEvent() {
		ivBack.setOnClickListener(this);
	}

	private void initValue() {
		tvTitle.setText(getResources().getString(R.string.recipient_list));
		// Without the extra, nid defaults to 1.
		nid = getIntent().getIntExtra("nid", 1);

		abaobao = getInstance();
		
		showLoadingDialog("");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// For NODATE obj stays null, so the handler assigns null to mrecelist.
				Message message = new Message();

				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("Token", AbaobaoApplication.token));
				params.add(new BasicNameValuePair("nid", new StringBuilder(String.valueOf(nid)).toString()));
				params.add(new BasicNameValuePair("from", "0"));
				params.add(new BasicNameValuePair("to", "9"));

				mrecelist = abaobao.getReturnReceivedEntityLIst(params);
				
				if (mrecelist != null && mrecelist.size() > 0) {
					message.obj = mrecelist;
					message.what = GETDATEBASE;
					// Drops any still-queued result so only this newest list reaches the grid.
					mHandler.removeMessages(GETDATEBASE);
					mHandler.sendMessage(message);
				}else{
					message.what = NODATE;
					mHandler.sendMessage(message);
				}

				// Dismissed after posting, whatever the outcome.
				dismissLoadingDialog();
			}
		}).start();
	}

	protected void onResume() {
		super.onResume();
	};

	protected void onPause() {
		super.onPause();
	};

	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onClick(View v) {
		if (v.equals(ivBack)) {
			finish();
		}
	}
}
