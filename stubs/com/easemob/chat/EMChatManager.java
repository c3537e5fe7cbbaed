// Stand-in for the Easemob chat SDK (not served): no chat service, so login succeeds and conversations live in memory; deliverMessage()/reportConflict() play what the service would push.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import android.content.Intent;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;

public class EMChatManager {
	// 账号在其他设备登录
	private static final int CONNECTION_CONFLICT = -1014;
	private static final EMChatManager instance = new EMChatManager();
	private final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
	private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
	private final EMChatOptions options = new EMChatOptions();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	public EMChatOptions getChatOptions() {
		return options;
	}

	/**
	 * Login ignores the password and succeeds at once in this stub, unlike Easemob, which
	 * authenticates with its server and reports through the callback asynchronously.
	 */
	public void login(String username, String password, EMCallBack callback) {
		currentUser = username;
		for (EMConnectionListener listener : new ArrayList<EMConnectionListener>(connectionListeners))
			listener.onConnected();
		callback.onSuccess();
	}

	public void logout() {
		currentUser = null;
		conversations.clear();
		EMGroupManager.getInstance().clear();
	}

	public boolean isConnected() {
		return currentUser != null;
	}

	String getCurrentUser() {
		return currentUser;
	}

	public void addConnectionListener(EMConnectionListener listener) {
		connectionListeners.add(listener);
	}

	// 会话和组只在内存中
	public void loadAllConversations() {
	}

	public void activityResumed() {
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg." + EMChat.getInstance().appContext.getPackageName();
	}

	public Hashtable<String, EMConversation> getAllConversations() {
		return conversations;
	}

	// 没有则新建一个空会话
	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public boolean deleteConversation(String username, boolean isGroup) {
		return conversations.remove(username) != null;
	}

	public EMMessage getMessage(String msgId) {
		for (EMConversation conversation : conversations.values()) {
			EMMessage message = conversation.getMessage(msgId);
			if (message != null)
				return message;
		}
		return null;
	}

	public int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : conversations.values())
			count += conversation.getUnreadMsgCount();
		return count;
	}

	/**
	 * Sending only stores the message locally and reports success at once in this stub; Easemob
	 * sends it to its server first.
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		getConversation(message.getUserName()).addMessage(message);
		if (callback != null)
			callback.onSuccess();
	}

	// 模拟服务器推来一条消息：存入会话，再发有序的新消息广播
	public void deliverMessage(EMMessage message) {
		if (message.getChatType() == EMMessage.ChatType.GroupChat)
			EMGroupManager.getInstance().addGroup(message.getTo());
		getConversation(message.getUserName()).addMessage(message);
		Intent intent = new Intent(getNewMessageBroadcastAction());
		intent.putExtra("msgid", message.getMsgId());
		intent.putExtra("from", message.getFrom());
		intent.putExtra("type", message.getType().ordinal());
		EMChat.getInstance().appContext.sendOrderedBroadcast(intent, null);
	}

	// 模拟账号在其他设备登录
	public void reportConflict() {
		currentUser = null;
		for (EMConnectionListener listener : new ArrayList<EMConnectionListener>(connectionListeners))
			listener.onDisconnected(CONNECTION_CONFLICT);
	}
}
