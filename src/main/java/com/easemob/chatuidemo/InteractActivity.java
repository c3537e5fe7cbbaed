/*
 * Shows a list of fixed feature rows (notices, menu, pickup, column, weekly plan, snap-up) as list
 * headers above the chat conversation history, but only when AbaobaoApplication.UserMold is 2;
 * other users see only a leaving-time text. onResume drives the refresh: after a return from the
 * background it fetches tab flags with getColumnShow, whose onFinish calls refresh, and otherwise
 * it calls refresh directly. refresh fetches the latest notify data into lnm, then updateUi
 * rebuilds the headers from the PortraitBaseActivity flags and lnm and reloads the conversations.
 * Tapping a header marks it read and opens its screen, tapping a conversation opens ChatActivity,
 * and a long press offers delete on conversations only.
 */
package com.easemob.chatuidemo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContact;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import net.calririo.AbaobaoApplication;
import net.calririo.CourseActivity;
import net.calririo.MainActivity;
import net.calririo.NotifyActivity;
import net.calririo.PickupActivity;
import net.calririo.PortraitBaseActivity;
import net.calririo.R;
import net.calririo.ScheduleActivity;
import net.calririo.SnapUpActivity;
import net.calririo.SpecialColumnActivity;
import net.calririo.entities.ColumnShow;
import net.calririo.entities.LatestNotifyMsg;
import net.calririo.http.HttpConstants;
import net.calririo.http.HttpHelper;
import net.calririo.utils.AppSetting;
import net.calririo.utils.DateUtils;
import net.calririo.utils.DebugLog;
import net.calririo.utils.SmileyParser;
import net.calririo.utils.Utils;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 新首页，与互动
 *
 */
public class InteractActivity extends BaseActivity {

	private ListView listView; 
	public RelativeLayout errorItem;
	public TextView errorText;
	/**
	 * Refilled in place by updateUi rather than reassigned; it is the list handed to the adapter.
	 */
	private List<EMConversation> conversationList;
	private ChatAllHistoryAdapter adapter;
	private List<EMGroup> groups;
	private View v_notify;
	private View v_course;
	private View v_pick;
	private View v_column;
	private View v_schedule;
	private View v_snapup;
	private InputMethodManager inputMethodManager;
	/**
	 * Holds the read flags and latest contents for the header rows; refresh replaces it on
	 * success, and the click handler changes its flags and persists it.
	 */
	private LatestNotifyMsg lnm = new LatestNotifyMsg();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conversation_history);
		
		// For other user types initFindView never runs, so listView and the header views stay
		// null; onResume makes the same UserMold check before calling refresh, so updateUi is not
		// reached for them.
		if(AbaobaoApplication.UserMold != 2){
			findViewById(R.id.rl_error_item).setVisibility(View.GONE);
			findViewById(R.id.list).setVisibility(View.GONE);
			findViewById(R.id.leaving_time_textView).setVisibility(View.VISIBLE);
			findViewById(R.id.divider).setVisibility(View.GONE);
		}else{
			initFindView();
			initViewEvent();
		}
	}

	/**
	 * Inflates each header row from the same row layout and gives it its own id, so the click and
	 * context-menu handlers can tell the rows apart by view id; the rows are only added to the
	 * list later, by updateUi.
	 */
	private void initFindView(){
		listView = (ListView) findViewById(R.id.list);
		
		// 通知
		v_notify = View.inflate(this, R.layout.row_chat_history, null);
		v_notify.setId(R.id.ITEM_NOTIFY);
		((ImageView)v_notify.findViewById(R.id.avatar)).setImageResource(R.drawable.icon_notify);
		((TextView)v_notify.findViewById(R.id.name)).setText(R.string.notify);
		v_notify.findViewById(R.id.time).setVisibility(View.GONE);
		
		// 菜谱
		v_course = View.inflate(this, R.layout.row_chat_history, null);
		v_course.setId(R.id.ITEM_COURSE);
		((ImageView)v_course.findViewById(R.id.avatar)).setImageResource(R.drawable.icon_course);
		((TextView)v_course.findViewById(R.id.name)).setText(R.string.course);
		
		// 接送
		v_pick = View.inflate(this, R.layout.row_chat_history, null);
		v_pick.setId(R.id.ITEM_PICK);
		((ImageView)v_pick.findViewById(R.id.avatar)).setImageResource(R.drawable.icon_pick);
		((TextView)v_pick.findViewById(R.id.name)).setText(R.string.pick);
		
		// 专栏
		v_column = View.inflate(this, R.layout.row_chat_history, null);
		v_column.setId(R.id.ITEM_SPECIAL_COLUMN);
		((ImageView)v_column.findViewById(R.id.avatar)).setImageResource(R.drawable.icon_column);
		((TextView)v_column.findViewById(R.id.name)).setText(R.string.parent_special);
		
		// 周工作计划
		v_schedule = View.inflate(this, R.layout.row_chat_history, null);
		v_schedule.setId(R.id.ITEM_SCHEDULE);
		((ImageView)v_schedule.findViewById(R.id.avatar)).setImageResource(R.drawable.img_course_list);
		((TextView)v_schedule.findViewById(R.id.name)).setText(R.string.schedule);
		
		// 一元夺宝
		v_snapup = View.inflate(this, R.layout.row_chat_history, null);
		v_snapup.setId(R.id.ITEM_SNAPUP);
		((ImageView)v_snapup.findViewById(R.id.avatar)).setImageResource(R.drawable.icon_indiana);
		((TextView)v_snapup.findViewById(R.id.name)).setText(R.string.snap_up);
		
		// 添加下划线
		v_snapup.findViewById(R.id.divider).setVisibility(View.VISIBLE);
		
		inputMethodManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		errorItem = (RelativeLayout) findViewById(R.id.rl_error_item);
		errorText = (TextView) errorItem.findViewById(R.id.tv_connect_errormsg);
		// The conversations are loaded now, but the adapter is only attached to listView in
		// updateUi.
		conversationList = loadConversationsWithRecentChat();
		adapter = new ChatAllHistoryAdapter(this, 1, conversationList);
		groups = EMGroupManager.getInstance().getAllGroups();
		// Lets long presses on list rows reach onCreateContextMenu.
		registerForContextMenu(listView);
	}
	
	private void initViewEvent(){
		// Hides the keyboard on any touch and returns false so the list still receives the event
		// for scrolling and clicks.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				return false;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				// Header rows carry the ids set in initFindView; conversation rows have none of
				// them and fall through to default.
				switch (view.getId()) {
				case R.id.ITEM_NOTIFY:
					// The flag is persisted right away so the badge stays hidden after the next
					// updateUi, which reads lnm.
					lnm.setNotifRead(true);
					AppSetting.getInstance(InteractActivity.this).setLatestNotifyMsg(lnm);
					startActivity(new Intent(InteractActivity.this, NotifyActivity.class));
					MobclickAgent.onEvent(InteractActivity.this, "ABB_NoticeView");
					break;
				case R.id.ITEM_COURSE:
					lnm.setCookRead(true);
					AppSetting.getInstance(InteractActivity.this).setLatestNotifyMsg(lnm);
					startActivity(new Intent(InteractActivity.this, CourseActivity.class));
					MobclickAgent.onEvent(InteractActivity.this, "ABB_FoodMenuView");
					break;
				case R.id.ITEM_PICK:
					lnm.setPickRead(true);
					AppSetting.getInstance(InteractActivity.this).setLatestNotifyMsg(lnm);
					startActivity(new Intent(InteractActivity.this, PickupActivity.class));
					MobclickAgent.onEvent(InteractActivity.this, "ABB_PickupView");
					break;
				case R.id.ITEM_SPECIAL_COLUMN:
					startActivity(new Intent(InteractActivity.this, SpecialColumnActivity.class).putExtra("type", "interact"));
					MobclickAgent.onEvent(InteractActivity.this, "ABB_ColumnView");
					break;
				case R.id.ITEM_SCHEDULE:
					startActivity(new Intent(InteractActivity.this, ScheduleActivity.class));
					MobclickAgent.onEvent(InteractActivity.this, "ABB_WeekPlan");
					break;
				case R.id.ITEM_SNAPUP:
					startActivity(new Intent(InteractActivity.this, SnapUpActivity.class));
					MobclickAgent.onEvent(InteractActivity.this, "ABB_YiYuan");
					break;
				default:
					// 进入聊天页面
					EMConversation conversation = adapter.getItem((int) id);
					String username = conversation.getUserName();
					// Chat needs a live connection, and a conversation whose name equals the
					// stored "hx_user" of this account is refused.
					if (!EMChatManager.getInstance().isConnected()) {
						Toast.makeText(InteractActivity.this, R.string.message_login_fail, Toast.LENGTH_SHORT).show();
					} else if (username.equals(getSharedPreferences("abaobao", MODE_PRIVATE).getString("hx_user", ""))) {
						Toast.makeText(InteractActivity.this, R.string.can_not_chat, Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(InteractActivity.this, ChatActivity.class);
						// it's group chat
						EMContact emContact = null;
						// Groups are fetched again on each tap; a username that matches a group id
						// opens a group chat (chatType 2 with groupId), and any other opens a
						// single chat with userId.
						groups = EMGroupManager.getInstance().getAllGroups();
						for (EMGroup group : groups) {
							if (group.getGroupId().equals(username)) {
								emContact = group;
								break;
							}
						}

						if (emContact != null && emContact instanceof EMGroup) {
							intent.putExtra("chatType", 2);
							intent.putExtra("groupId", ((EMGroup) emContact).getGroupId());
						} else {
							// it is single chat
							intent.putExtra("userId", username);
						}
						
						try {
							// The peer's avatar and name come from attributes on the last message,
							// which exists because empty conversations are filtered out; if
							// reading them throws, the chat still opens without these extras.
							String headUrl = conversation.getLastMessage().getStringAttribute("HEAD");
							String name = conversation.getLastMessage().getStringAttribute("NAME");
							intent.putExtra("HEAD", headUrl).putExtra("NAME", name);
							DebugLog.s("interact = " + name);
							DebugLog.s("interact = " + headUrl);
						} catch (EaseMobException e) {
							e.printStackTrace();
						}
						
						startActivity(intent);
						MobclickAgent.onEvent(InteractActivity.this, "ABB_ChatSessionView");
					}
					break;
				}
			}

		});
	}
	
	void hideSoftKeyboard() {
        // Does nothing when the window's soft input state is hidden, and needs a focused view to
        // supply the window token.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
            	inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onCreateContextMenu(android.view.ContextMenu menu, View v, android.view.ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Header rows get no menu, so delete is offered only for conversation rows.
        switch(info.targetView.getId()){
        case R.id.ITEM_NOTIFY:
        case R.id.ITEM_COURSE:
        case R.id.ITEM_PICK:
        case R.id.ITEM_SPECIAL_COLUMN:
        case R.id.ITEM_SCHEDULE:
        case R.id.ITEM_SNAPUP:
        	break;
    	default:
    		getMenuInflater().inflate(R.menu.delete_message, menu);
    		break;
        }
    	
    };
	
	 @Override
		public boolean onContextItemSelected(MenuItem item) {
	    	boolean ret = false;
			if (item.getItemId() == R.id.delete_message) {
				AdapterView.AdapterContextMenuInfo deleteMsgMenuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
				// Same id-based lookup as in the click handler, so headers do not shift the index.
				EMConversation tobeDeleteCons = adapter.getItem((int) deleteMsgMenuInfo.id);
				//删除此会话
				EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup());
				// The conversation is removed from the chat manager, the invite message store and
				// the adapter, in that order, before the unread label is recounted; the cast
				// requires this activity to be hosted inside MainActivity.
				InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(this);
				inviteMessgeDao.deleteMessage(tobeDeleteCons.getUserName());
				adapter.remove(tobeDeleteCons);
	            adapter.notifyDataSetChanged();
	            
	            // 更新消息未读数
	            ((MainActivity)getParent()).updateUnreadLabel();
	            
				ret = true;
			}else{
				ret = super.onContextItemSelected(item);
			}
			return ret;
		}

	 /**
	  * Posts the token plus the common params; result 0 replaces lnm, and -2 sets
	  * AbaobaoApplication.bBadToken. Parse errors are only printed, and every success or failure
	  * path ends in updateUi, so the headers are rebuilt even when lnm is stale.
	  */
	 public void refresh(){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("Token", AbaobaoApplication.token);
		params = HttpHelper.addCommParams(HttpConstants.LATEST_NOTIFY, params);
		client.post(HttpConstants.GET_API + HttpConstants.LATEST_NOTIFY, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (!Utils.isEmptyString(responseString)) {
					try {
						JSONObject obj = new JSONObject(responseString);
						int status = obj.getInt("result");
						if (status == 0) {

							lnm = new LatestNotifyMsg(obj.getJSONObject("query"));
							
						} else if (status == -2) { // -2 认证问题,重新登录
							AbaobaoApplication.bBadToken = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				updateUi();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				AbaobaoApplication.showShortToast(R.string.data_loading_fail);
				updateUi();
				
			}
		});
	}
	
	private void updateUi() {
		// All headers are removed first so that repeated calls do not add duplicates; they are
		// then added back in a fixed order, each only when its flag equals 1.
		listView.removeHeaderView(v_notify);
		listView.removeHeaderView(v_course);
		listView.removeHeaderView(v_pick);
		listView.removeHeaderView(v_schedule);
		listView.removeHeaderView(v_column);
		listView.removeHeaderView(v_snapup);
		
		if(PortraitBaseActivity.note == 1)
			listView.addHeaderView(v_notify);
		if(PortraitBaseActivity.cook == 1)
			listView.addHeaderView(v_course);
		if(PortraitBaseActivity.attend == 1)
			listView.addHeaderView(v_pick);
		if(PortraitBaseActivity.weekplan == 1)
			listView.addHeaderView(v_schedule);
		if(PortraitBaseActivity.news == 1)
			listView.addHeaderView(v_column);
		// The snap-up row appears only when is_indiana is 1, and then the column row loses its
		// divider; a value of 0 restores the divider, and any other value leaves it as it was.
		if(1 == lnm.getIs_indiana()){
			// 不添加分割线
			((View)v_column.findViewById(R.id.divider)).setVisibility(View.GONE);
			listView.addHeaderView(v_snapup);
		}else if(lnm.getIs_indiana() == 0){
			((View)v_column.findViewById(R.id.divider)).setVisibility(View.VISIBLE);
		}
		
		// setAdapter is called again after the headers change so the list rebuilds with the
		// current header set.
		listView.setAdapter(adapter);
		
		// 通知
		if(lnm.isNotifRead()){
			v_notify.findViewById(R.id.unread_msg_number).setVisibility(View.INVISIBLE);
		}else{
			v_notify.findViewById(R.id.unread_msg_number).setVisibility(View.VISIBLE);
			((TextView)v_notify.findViewById(R.id.unread_msg_number)).setText("1");
		}
		// Notice text goes through the smiley parser, and its time is set only when there is
		// content; empty content clears the message text.
		if(lnm.getNotifContent()!=null && !"".equals(lnm.getNotifContent())){
			SmileyParser parser = new SmileyParser(this);
			((TextView) v_notify.findViewById(R.id.message)).setText(parser.replace(lnm.getNotifContent()));
			((TextView) v_notify.findViewById(R.id.time)).setText(DateUtils.getTimestampString(this,
		            new Date(lnm.getNotifTime())));
		}else{
			((TextView) v_notify.findViewById(R.id.message)).setText("");
		}
		
		// 菜谱
		if(lnm.isCookRead()){
			v_course.findViewById(R.id.unread_msg_number).setVisibility(View.INVISIBLE);
		}else{
			v_course.findViewById(R.id.unread_msg_number).setVisibility(View.VISIBLE);
			((TextView)v_course.findViewById(R.id.unread_msg_number)).setText("1");
		}
		((TextView) v_course.findViewById(R.id.message)).setText(lnm.getCookContent());
		// A zero cook time leaves the time text untouched; otherwise any "00:00" in the formatted
		// timestamp is removed, so for example a string ending in "00:00" shows only its date
		// part.
		if(lnm.getCookTime()!=0)
		((TextView) v_course.findViewById(R.id.time)).setText(DateUtils.getTimestampString(this,
	            new Date(lnm.getCookTime())).replace("00:00",""));
		
		// 接送
		if(lnm.isPickRead()){
			v_pick.findViewById(R.id.unread_msg_number).setVisibility(View.INVISIBLE);
		}else{
			v_pick.findViewById(R.id.unread_msg_number).setVisibility(View.VISIBLE);
			((TextView)v_pick.findViewById(R.id.unread_msg_number)).setText("1");
		}
		// A zero pickup time leaves both the message and the time of the pickup row unchanged.
		long pickTime = lnm.getPickTime(); 
		if(pickTime!=0){
			((TextView) v_pick.findViewById(R.id.message)).setText(DateFormat.format(getString(R.string.simple_date_format_2), 
					lnm.getPickTime()) + getString(R.string.pickup_info));
			((TextView) v_pick.findViewById(R.id.time)).setText(DateUtils.getTimestampString(this,
		            new Date(pickTime)));
		}
		
		// 专栏
		if(lnm!= null){
			// The column row shows the title and the publish time, with "00:00" removed the same
			// way as for the menu row.
			String title = lnm.getTitle();
			((TextView) v_column.findViewById(R.id.message)).setText(title);
			((TextView) v_column.findViewById(R.id.time)).setText(DateUtils.getTimestampString(this,
		            new Date(lnm.getPublish_time())).replace("00:00","") );
		}
		
		// 获取聊天历史记录
		if(conversationList != null){
			conversationList.clear();
			conversationList.addAll(loadConversationsWithRecentChat());
			if(adapter != null)
				adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 获取所有会话
	 * @return 按最后消息时间排序的会话列表
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {
		// 获取所有会话，包括陌生人
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		// 过滤掉messages seize为0的conversation
		List<EMConversation> list = new ArrayList<EMConversation>();
		// Skips the conversations named item_notify, item_course, item_pick and
		// item_special_column, and any with no messages; the latter keeps getLastMessage non-null
		// for the sort.
		for (EMConversation conversation : conversations.values()) {
			String username = conversation.getUserName();
			if(username.equals("item_notify")|| username.equals("item_course")
					|| username.equals("item_pick") || username.equals("item_special_column"))
				DebugLog.s("EM Conversation continue");
			else if (conversation.getAllMessages().size() != 0)
				list.add(conversation);
		}
		// 排序
		sortConversationByLastChatTime(list);
		DebugLog.s("EM connected = " + EMChatManager.getInstance().isConnected());
		DebugLog.s("EM login = " + EMChat.getInstance().isLoggedIn());
		return list;
	}

	/**
	 * 根据最后一条消息的时间排序
	 * 
	 * @param conversationList
	 */
	private void sortConversationByLastChatTime(List<EMConversation> conversationList) {
		// Sorts newest first: if con1's last message is at 100 and con2's at 200, compare returns
		// 1, so con2 comes first. It uses comparisons instead of subtracting the long times, which
		// could overflow an int.
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(final EMConversation con1, final EMConversation con2) {
				EMMessage con2LastMessage = con2.getLastMessage();
				EMMessage con1LastMessage = con1.getLastMessage();
				if (con2LastMessage.getMsgTime() == con1LastMessage.getMsgTime()) {
					return 0;
				} else if (con2LastMessage.getMsgTime() > con1LastMessage.getMsgTime()) {
					return 1;
				} else {
					return -1;
				}
			}

		});
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// isActive false means the app has just come back to the foreground; getColumnShow then
		// ends in refresh through onFinish, so each resume leads to exactly one refresh either
		// way.
		if(AbaobaoApplication.UserMold == 2){
			if(!AbaobaoApplication.isActive){
                AbaobaoApplication.isActive = true; //app 从后台唤醒，进入前台
                AbaobaoApplication.showLog("从后台进入");
                this.getColumnShow();
			}else{
				refresh();
			}
		}
	}
	
	/**
	 * Fetches the tab flags into static fields of PortraitBaseActivity: the msg group controls
	 * which headers updateUi adds, and the mine group is stored for other screens. onFinish runs
	 * after both success and failure, so refresh always follows.
	 */
	public void  getColumnShow() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("Token", AbaobaoApplication.token);
		params = HttpHelper.addCommParams(HttpConstants.GET_TAB_INFO, params);
		client.post(HttpConstants.GET_API + HttpConstants.GET_TAB_INFO, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				AbaobaoApplication.showShortToast(R.string.data_loading_fail);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {

					JSONObject jsonObject = new JSONObject(responseString);

					// Any non-zero result shows the server's message, and the old flags are kept.
					if (jsonObject.getInt("result") == 0) { // result: 0 成功

						Gson gson = new Gson();

						ColumnShow mColum = gson.fromJson(jsonObject.getJSONObject("query").toString(),ColumnShow.class);

						PortraitBaseActivity.note = mColum.getMsg().getNote();
						PortraitBaseActivity.cook = mColum.getMsg().getCook();
						PortraitBaseActivity.attend = mColum.getMsg().getAttend();
						PortraitBaseActivity.weekplan = mColum.getMsg().getWeekplan();
						PortraitBaseActivity.news = mColum.getMsg().getNews();

						PortraitBaseActivity.photo = mColum.getMine().getPhoto();
						PortraitBaseActivity.video = mColum.getMine().getVideo();
						PortraitBaseActivity.timeline = mColum.getMine().getTimeLine();
						PortraitBaseActivity.activity = mColum.getMine().getActivity();

					}else{
						AbaobaoApplication.showShortToast(jsonObject.getString("message"));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				refresh();
			}

		});
	}
}
