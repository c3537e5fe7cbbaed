/*
 * Shows a pull-to-refresh list of notices fetched page by page from the server, with each row
 * showing an avatar, a role badge, shortened text, up to three thumbnails and, for the author, a
 * receipt link. One click listener inside the adapter handles every tappable row view and picks
 * its action from the tag_3 tag that getView sets. The paging cursor row is advanced by
 * getNotifyList: a refresh resets it and, on success, replaces the adapter's items, while a
 * pull-up appends. Long-press menu actions make their calls off the UI thread and refresh the list
 * when they succeed. A push message passed in the launching intent is shown in a dialog, both on
 * create and on restart.
 */
package net.calririo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.calririo.entities.NotifyList;
import net.calririo.entities.Receipt;
import net.calririo.http.HttpConstants;
import net.calririo.http.HttpHelper;
import net.calririo.utils.DateUtils;
import net.calririo.utils.SmileyParser;

import org.apache.http.Header;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class NotifyActivity extends PortraitBaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView mPlv = null;
	private ArrayAdapter<NotifyList> mAdapter = null;
	private RelativeLayout mEmptyRelat;

	/**
	 * Upper index of the last requested page. A refresh sends from 0 to 9 and leaves row at 9; the
	 * next pull-up moves it to 10 and sends from 10 to 19.
	 */
	private int row = 0;
	private AlertDialog.Builder builder;
	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notify);

		mEmptyRelat = (RelativeLayout) findViewById(R.id.empty_relat);

		// 写通知功能只对老师开放，无需要显示此按钮
		if ("0".equals(AbaobaoApplication.get_role)) {
			findViewById(R.id.iv_write).setVisibility(View.INVISIBLE);
		}

		mAdapter = new ArrayAdapter<NotifyList>(this,
				R.layout.list_item_notify, R.id.tv_name) {
			// Shared by all rows. Per-action data travels in tags set in getView: tag_0 to tag_2
			// carry values and tag_3 picks the case.
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Every view given this listener must have tag_3 set; otherwise unboxing null
					// throws a NullPointerException.
					int flag = (Integer) v.getTag(R.id.tag_3);
					switch (flag) {
					// 教师头像跳转到相应的个人信息界面
					case 0:
						Intent intent = new Intent(NotifyActivity.this,
								TeacherInfoActivity.class);
						intent.putExtra("uid", v.getTag(R.id.tag_0).toString());
						intent.putExtra("sname", (String) v.getTag(R.id.tag_1));
						intent.putExtra("position",
								(Integer) v.getTag(R.id.tag_2));
						startActivity(intent);
						break;
					// 通知里的图片可以点击查看大图
					case 1:
						// 标记是否是单张图
						Intent intent1 = new Intent(NotifyActivity.this,
								PhotoViewActivity.class);
						intent1.putExtra("is_single_picture",
								(Boolean) v.getTag(R.id.tag_0));
						// 标记哪张图被点击了
						intent1.putExtra("position", (Integer) v.getTag(R.id.tag_1));
						// 传递所有图片的url
						intent1.putExtra("imageUrls", (String[]) v.getTag(R.id.tag_2));
						startActivity(intent1);
						break;
					// 通知文字较长展开/收起
					case 2:
						// Adapter position stored on the toggle view in getView. Both text views
						// are found through the shared parent of the tapped view.
						int position = (Integer) v.getTag(R.id.tag_2);
						TextView content = (TextView) ((ViewGroup) v
								.getParent()).findViewById(R.id.tv_text);
						TextView expend = (TextView) ((ViewGroup) v
								.getParent()).findViewById(R.id.tv_expend);
						// The current state is read from the label text itself. Collapsing goes
						// back to the first 34 characters, the same limit getView uses.
						if (expend.getText().equals(
								getString(R.string.collapse))) {
							expend.setText(R.string.expend);
							content.setText(getItem(position).getContent().substring(0, 34));
						} else {
							expend.setText(R.string.collapse);
							content.setText(getItem(position).getContent());
						}
						break;
					case 3:
						final String nid = (String) v.getTag(R.id.tag_1);
						// The receipt lookup runs on a new thread. Looper.prepare gives this
						// worker a message queue so that the Toast can be shown from it, and loop
						// then runs that queue.
						new Thread() {
							@Override
							public void run() {
								List<BasicNameValuePair> params = getInstanceParamsByToken();
								params.add(new BasicNameValuePair("nid", nid));
								Receipt r = abaobao.getNotifyReceipt(params);
								if (r != null) {
									Intent i = new Intent(
											NotifyActivity.this,
											ReceiptActivity.class);
									i.putExtra("RECEIPT", r);
									startActivity(i);
								} else if (!TextUtils.isEmpty(abaobao
										.getErrorMessage())) {
									Looper.prepare();
									Toast.makeText(
											NotifyActivity.this,
											abaobao.getErrorMessage(),
											Toast.LENGTH_SHORT).show();
									Looper.loop();
								}
							};
						}.start();
						break;

					default:
						break;
					}
				}

			};

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView reuses convertView, so every tag, listener and visibility below is
				// set in both branches. This keeps a recycled row from keeping the previous
				// notice's state.
				View rootView = super.getView(position, convertView, parent);

				NotifyList n = getItem(position);
				// 是否是置顶通知
				rootView.findViewById(R.id.iv_top).setVisibility(
						n.getIstop() ? View.VISIBLE : View.INVISIBLE);

				// 发通知者头像
				ImageView avatar = (ImageView) rootView.findViewById(R.id.avatar);
				// 发布者id
				avatar.setTag(R.id.tag_0, n.getUser().getUserid());
				// 发布者sname
				avatar.setTag(R.id.tag_1, n.getUser().getSname());
				// 发布者角色标识
				avatar.setTag(R.id.tag_2, n.getUser().getPosition());
				// 标识该onclick复用在4个地方
				avatar.setTag(R.id.tag_3, 0);

				// 如果是教师则加点击事件，查看教师信息
				if (n.getUser().getUsermold() == 2) {
					// Only users with usermold 2 get a clickable avatar. Clearing the listener
					// otherwise stops a recycled row from staying clickable.
					avatar.setOnClickListener(listener);
				} else {
					avatar.setOnClickListener(null);
				}
				imageLoader.displayImage(n.getUser().getHurl(), avatar);

				TextView type = (TextView) rootView.findViewById(R.id.tv_type);

				type.setText(n.getUser().getPositionStr(NotifyActivity.this));
				// Badge background by position: 0 uses type3, 4 uses type1 and any other value
				// uses type2.
				int position2 = n.getUser().getPosition();
				if (position2 == 0) {
					type.setBackgroundResource(R.drawable.type3);
				} else if (position2 == 4) {
					type.setBackgroundResource(R.drawable.type1);
				} else {
					type.setBackgroundResource(R.drawable.type2);
				}
				((TextView) rootView.findViewById(R.id.tv_time))
						.setText(DateUtils.getTimestampString(
								NotifyActivity.this, new Date(n.getCt())));

				// 通知文字如果太长则截取
				TextView content = (TextView) rootView.findViewById(R.id.tv_text);
				SmileyParser parser = new SmileyParser(NotifyActivity.this);
				// Text over 34 characters is cut before smileys are replaced. For a 50-character
				// notice, characters 0 to 33 are shown and the toggle below becomes visible.
				content.setText(parser
						.replace(n.getContent().length() > 34 ? n.getContent()
								.substring(0, 34) : n.getContent()));

				// 系统短信图标
				((ImageView) rootView.findViewById(R.id.iv_sys_sms))
						.setVisibility(View.GONE);

				// 展开/收起文字
				TextView expend = (TextView) rootView.findViewById(R.id.tv_expend);
				expend.setTag(R.id.tag_3, 2);
				expend.setTag(R.id.tag_2, position);
				expend.setOnClickListener(listener);
				// The label is reset to "expand" on every bind so that it matches the shortened
				// text. The listener's toggle then always starts from the collapsed state.
				expend.setText(R.string.expend);
				if (n.getContent().length() > 34)
					expend.setVisibility(View.VISIBLE);
				else
					expend.setVisibility(View.INVISIBLE);

				// 回执
				TextView receipet = (TextView) rootView
						.findViewById(R.id.tv_receipt);
				// The receipt link appears only when the role is not "0" and the notice was
				// written by the current user.
				if (!"0".equals(AbaobaoApplication.get_role)
						&& n.getUser().getUserid() == AbaobaoApplication.uid) {
					receipet.setVisibility(View.VISIBLE);
					receipet.setTag(R.id.tag_1, n.getNid());
					receipet.setTag(R.id.tag_3, 3);
					receipet.setOnClickListener(listener);
				} else {
					receipet.setVisibility(View.INVISIBLE);
				}

				// 加载通知里的小图片
				if (n.getPics() != null && n.getPics().length > 0) {
					rootView.findViewById(R.id.ll_pics).setVisibility(
							View.VISIBLE);
					// 第一张图
					ImageView iv_0 = (ImageView) rootView.findViewById(R.id.iv_0);
					// 是否是单张图
					iv_0.setTag(R.id.tag_0, n.getPics().length == 1);
					// 哪张图被点击
					iv_0.setTag(R.id.tag_1, 0);
					// 所有图片的url
					iv_0.setTag(R.id.tag_2, n.getLargePics());
					iv_0.setTag(R.id.tag_3, 1);
					iv_0.setOnClickListener(listener);
					imageLoader.displayImage(n.getPics()[0], iv_0);

					// 第二张图
					ImageView iv_1 = (ImageView) rootView.findViewById(R.id.iv_1);
					// The second and third thumbnails are hidden with GONE when those pictures are
					// absent. Each passes its own index in tag_1 so the viewer opens at the tapped
					// picture.
					if (n.getPics().length > 1) {
						iv_1.setVisibility(View.VISIBLE);
						iv_1.setTag(R.id.tag_0, false);
						iv_1.setTag(R.id.tag_1, 1);
						iv_1.setTag(R.id.tag_2, n.getLargePics());
						iv_1.setTag(R.id.tag_3, 1);
						iv_1.setOnClickListener(listener);
						imageLoader.displayImage(n.getPics()[1], iv_1);
					} else {
						iv_1.setVisibility(View.GONE);
					}

					// 第三张图
					ImageView iv_2 = (ImageView) rootView.findViewById(R.id.iv_2);
					if (n.getPics().length > 2) {
						iv_2.setVisibility(View.VISIBLE);
						iv_2.setTag(R.id.tag_0, false);
						iv_2.setTag(R.id.tag_1, 2);
						iv_2.setTag(R.id.tag_2, n.getLargePics());
						iv_2.setTag(R.id.tag_3, 1);
						iv_2.setOnClickListener(listener);
						imageLoader.displayImage(n.getPics()[2], iv_2);
					} else {
						iv_2.setVisibility(View.GONE);
					}

				} else {
					rootView.findViewById(R.id.ll_pics).setVisibility(
							View.GONE);
				}

				return rootView;
			}
		};

		mPlv = (PullToRefreshListView) findViewById(R.id.lv);
		mPlv.setEmptyView(mEmptyRelat);
		mPlv.setAdapter(mAdapter);
		mPlv.setOnRefreshListener(this);
		// After 200 ms the refresh indicator is shown and the first page is loaded, the same path
		// as a manual pull-down.
		mPlv.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPlv.setRefreshing(true);
				onPullDownToRefresh(mPlv);
			}
		}, 200);
		// The menu is registered on the inner ListView. Its menuInfo positions count list header
		// rows, so later handlers subtract one to get the adapter index.
		registerForContextMenu(mPlv.getRefreshableView());

		// 接收push过来的消息提示
		showMsgDialog();
	}

	/**
	 * Does nothing when the intent has no "MSG" extra or when that extra is empty.
	 */
	private void showMsgDialog() {
		Intent intent = getIntent();
		if (intent != null) {
			String msg = intent.getStringExtra("MSG");
			if (null != msg && !"".equals(msg)) {
				showDialog(msg);
			}
		}
	}

	// 弹出push消息框
	protected void showDialog(String msg) {
		// The dialog cannot be cancelled by back or an outside touch. The OK button's empty
		// handler still closes it, because AlertDialog buttons dismiss by default.
		builder = new AlertDialog.Builder(this).setCancelable(false)
				.setTitle(getString(R.string.notify)).setMessage(msg)
				.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		dialog = builder.create();
		// The window type is set before show so that the dialog opens as a system alert window.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 当在当前界面由于push过来的消息而跳转到Main,进入到后台，重新进入到前台时，
		// 将需要提示的信息再一次提示
		showMsgDialog();
	}

	private void getNotifyList(final boolean isRefresh) {
		if (isRefresh)
			row = 0;
		else
			row++;

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("Token", AbaobaoApplication.token);
		params.put("from", row + "");
		// Each request spans from to from+9. Row is moved before the response arrives.
		row = row + 9;
		params.put("to", row + "");

		// Adds the shared request parameters for this API name; the returned object is the one
		// that gets posted.
		params = HttpHelper.addCommParams(HttpConstants.NOTIFY_LIST, params);

		client.post(HttpConstants.GET_API + HttpConstants.NOTIFY_LIST, params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String response, Throwable throwable) {
						// Both outcomes end the refresh so that the pull indicator stops.
						mPlv.onRefreshComplete();
						AbaobaoApplication.showShortToast(R.string.common_loading_fail);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						mPlv.onRefreshComplete();
						List<NotifyList> result = new ArrayList<NotifyList>();
						try {
							JSONObject obj = new JSONObject(response);
							// A result of 0 means success. Any other value shows the server
							// message, and -2 also sets the global bad-token flag.
							int status = obj.getInt("result");

							if (status == 0) {
								JSONArray query = obj.getJSONArray("query");
								result = NotifyList.json2Bean(query.toString());

								// Only a refresh clears the list; a pull-up appends the new page
								// after the existing rows.
								if (isRefresh) {
									mAdapter.clear();
								}

								for (NotifyList s : result) {
									mAdapter.add(s);
								}
							} else {
								AbaobaoApplication.showShortToast(obj
										.getString("message"));
								if (status == -2) {
									AbaobaoApplication.bBadToken = true;
								}
							}
						} catch (Exception e) {
						}
					}
				});

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getNotifyList(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getNotifyList(false);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		getMenuInflater().inflate(R.menu.menu_notify_list, menu);

		// Converts the list position, which counts header rows, into an adapter index.
		final int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position - 1;
		// For the user's own notices, item 0 (cancel pin) shows only when the notice is pinned and
		// item 1 (pin) only when it is not. Item 3 is also revealed. These indexes depend on the
		// item order in menu_notify_list.
		if (AbaobaoApplication.uid == mAdapter.getItem(position).getUser()
				.getUserid()) {
			menu.getItem(0).setVisible(mAdapter.getItem(position).getIstop());
			menu.getItem(1).setVisible(!mAdapter.getItem(position).getIstop());
		}
		if (AbaobaoApplication.uid == mAdapter.getItem(position).getUser()
				.getUserid()) {
			menu.getItem(3).setVisible(true);
		}

	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// The action runs on a worker thread, so this method returns at once with the superclass's
		// result.
		new Thread() {
			public void run() {
				int position = ((AdapterView.AdapterContextMenuInfo) item
						.getMenuInfo()).position - 1;
				List<BasicNameValuePair> params = getInstanceParamsByToken();
				params.add(new BasicNameValuePair("nid", mAdapter.getItem(
						position).getNid()));
				// A one-element array lets the UI Runnable below read the result this thread sets,
				// since a captured local must be final.
				final boolean[] success = new boolean[1];
				switch (item.getItemId()) {
				case R.id.cancel_stick:
					success[0] = abaobao.cancelStickNotify(params);
					break;
				case R.id.stick:
					success[0] = abaobao.stickNotify(params);
					break;
				case R.id.revocation:
					success[0] = abaobao.revocationNotify(params);
					break;
				// Copy only touches the clipboard on the UI thread, then returns early and skips
				// the refresh and error step.
				case R.id.copy:
					final int position2 = position;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ClipboardManager mClipboard = (ClipboardManager) getSystemService(NotifyActivity.CLIPBOARD_SERVICE);
							mClipboard.setText(mAdapter.getItem(position2)
									.getContent());
						}
					});
					return;
				default:
					break;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A success reloads from the first page. A failure, or an unhandled item
						// id that leaves success false, shows a toast only when an error message
						// exists.
						if (success[0]) {
							mPlv.setRefreshing(true);
							onPullDownToRefresh(mPlv);
						} else {
							if (!TextUtils.isEmpty(abaobao.getErrorMessage())) {
								Toast.makeText(NotifyActivity.this,
										abaobao.getErrorMessage(),
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
			}
		}.start();
		return super.onContextItemSelected(item);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.iv_write:
			Intent intent = new Intent(this, WriteNotifyActivity.class);
			startActivity(intent);
			// The notice list closes after opening the writer, so leaving the writer does not
			// return here.
			finish();
			break;
		}
	}
}
