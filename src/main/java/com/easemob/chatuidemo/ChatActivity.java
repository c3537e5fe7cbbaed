/*
 * Shows one single or group conversation and sends text messages into it. onCreate reads the chat
 * type, target id and display extras from the Intent, opens the conversation and wires the
 * adapter. refresh then reloads every message, clears the unread count and scrolls to the end. It
 * runs on start, after each send, and whenever a new-message broadcast arrives for this target.
 * activityInstance and getToChatUsername let other code find out which target is open.
 */
package com.easemob.chatuidemo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.Date;
import java.util.List;

import net.calririo.R;
import net.calririo.utils.DateUtils;
import net.calririo.utils.SmileyParser;

/**
 * 单聊或群聊：发文字消息，列出会话中的消息，进入和收到新消息时标为已读
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Values for the chatType extra; any value other than CHATTYPE_SINGLE makes onCreate read the
	 * groupId extra instead of userId.
	 */
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;

	// 当前打开的聊天页面，MainActivity据此判断新消息是否属于正在进行的会话
	public static ChatActivity activityInstance = null;

	private ListView mListView;
	private EditText mEtContent;
	private View mBtnSend;
	private int mChatType;
	private String mToChatUsername;
	private String mHead, mName;
	private EMConversation mConversation;
	private List<EMMessage> mMessages;
	private MessageAdapter mAdapter;
	private SmileyParser mParser;

	/**
	 * Looks up the broadcast message by its msgid extra and reloads only when the message's user
	 * name equals mToChatUsername. An id with no stored message, or a message for another chat, is
	 * ignored.
	 */
	private BroadcastReceiver mNewMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			EMMessage message = EMChatManager.getInstance().getMessage(intent.getStringExtra("msgid"));
			if (message != null && mToChatUsername.equals(message.getUserName())) {
				refresh();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_chat);
		activityInstance = this;

		Intent intent = getIntent();
		// A missing chatType extra means a single chat.
		mChatType = intent.getIntExtra("chatType", CHATTYPE_SINGLE);
		mToChatUsername = mChatType == CHATTYPE_SINGLE ? intent.getStringExtra("userId") : intent
				.getStringExtra("groupId");
		mHead = intent.getStringExtra("HEAD");
		mName = intent.getStringExtra("NAME");

		((TextView) findViewById(R.id.tv_chat_title)).setText(TextUtils.isEmpty(mName) ? mToChatUsername : mName);
		mListView = (ListView) findViewById(R.id.lv_chat_messages);
		mEtContent = (EditText) findViewById(R.id.et_chat_content);
		mBtnSend = findViewById(R.id.btn_chat_send);
		mBtnSend.setOnClickListener(this);

		mParser = new SmileyParser(this);
		// The conversation is looked up by the same id string in both chat types, and refresh
		// reads it, so it must be set before the first refresh.
		mConversation = EMChatManager.getInstance().getConversation(mToChatUsername);
		// The adapter must exist before refresh, which calls notifyDataSetChanged on it.
		mAdapter = new MessageAdapter();
		mListView.setAdapter(mAdapter);
		refresh();

		// Registered after the first refresh and paired with unregisterReceiver in onDestroy.
		registerReceiver(mNewMessageReceiver, new IntentFilter(EMChatManager.getInstance()
				.getNewMessageBroadcastAction()));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mNewMessageReceiver);
		// Cleared so the static field does not keep pointing at a destroyed screen.
		activityInstance = null;
		super.onDestroy();
	}

	public String getToChatUsername() {
		return mToChatUsername;
	}

	@Override
	public void onClick(View v) {
		if (v.equals(mBtnSend)) {
			String content = mEtContent.getText().toString();
			// Whitespace-only input is rejected, but the untrimmed text is what gets sent, so
			// leading and trailing spaces are kept.
			if (TextUtils.isEmpty(content.trim())) {
				return;
			}
			sendText(content);
			// The box is cleared right after the send is queued, before the SDK reports success or
			// failure.
			mEtContent.setText("");
		}
	}

	private void sendText(String content) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// Only group chats set the chat type explicitly; single chats keep what createSendMessage
		// gives.
		if (mChatType == CHATTYPE_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		message.addBody(new TextMessageBody(content));
		// The recipient is the user id or group id taken from the Intent.
		message.setReceipt(mToChatUsername);
		// 对方的头像和名字随消息保存，会话列表据此显示
		if (mHead != null) {
			message.setAttribute("HEAD", mHead);
		}
		if (mName != null) {
			message.setAttribute("NAME", mName);
		}
		// The send is asynchronous; success and progress are ignored, and a failure shows a toast
		// posted through runOnUiThread because the toast has to be shown on the UI thread.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ChatActivity.this, R.string.chat_send_fail, Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		// refresh runs right after sendMessage is called, without waiting for the callback.
		refresh();
	}

	// 重新读取会话中的消息并标为已读
	private void refresh() {
		// The field is replaced with whatever list the conversation returns; the adapter reads
		// mMessages directly, so the new list shows after notifyDataSetChanged.
		mMessages = mConversation.getAllMessages();
		// Opening the screen, sending, or getting a broadcast for this target counts as reading
		// every message in the conversation.
		mConversation.resetUnreadMsgCount();
		mAdapter.notifyDataSetChanged();
		// Jumps to the last row; with an empty conversation there is nothing to select.
		if (mMessages.size() > 0) {
			mListView.setSelection(mMessages.size() - 1);
		}
	}

	private class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Reports 0 rows until the first refresh has assigned mMessages.
			return mMessages == null ? 0 : mMessages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return mMessages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a view is inflated only when none is passed in, and name,
			// content, time and gravity are set on every call so no stale content remains.
			if (convertView == null) {
				convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.screen_chat_item, parent, false);
			}
			EMMessage message = getItem(position);
			// isSend picks both the name label and the row alignment.
			boolean isSend = message.direct == EMMessage.Direct.SEND;
			TextView name = (TextView) convertView.findViewById(R.id.tv_chat_item_name);
			if (isSend) {
				name.setText(R.string.chat_me);
			} else {
				// Incoming rows in a single chat show the NAME extra when one was passed; group
				// chats, or a single chat without a name, show the sender id from getFrom.
				name.setText(mChatType == CHATTYPE_SINGLE && mName != null ? mName : message.getFrom());
			}
			((TextView) convertView.findViewById(R.id.tv_chat_item_content)).setText(mParser.replace(message
					.getBody().getMessage()));
			((TextView) convertView.findViewById(R.id.tv_chat_item_time)).setText(DateUtils.getTimestampString(
					ChatActivity.this, new Date(message.getMsgTime())));
			((LinearLayout) convertView).setGravity(isSend ? Gravity.RIGHT : Gravity.LEFT);
			return convertView;
		}
	}
}
