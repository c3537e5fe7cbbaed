/*
 * Keeps a one-message conversation as a summary for the first page: getConversation returns the
 * chat manager's conversation for the id, or a new EMConversation when there is none, and
 * addMessage clears it and adds a single received text message carrying the given text, unread
 * flag and time.
 */
package com.easemob.chatuidemo;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

public class NotifyUtils {
	public static EMConversation getConversation(String conversationId){
		
		EMConversation conver;
		
		// A conversation created here is returned as is, without going through the chat manager.
		if(EMChatManager.getInstance().getConversation(conversationId) == null){
			conver = new EMConversation(conversationId);
		}else{
			conver = EMChatManager.getInstance().getConversation(conversationId);
		}
		
		return conver;
	}
	
	public static void addMessage(String conversationId, String message, boolean isUnread, long msgTime){
		EMConversation conver = NotifyUtils.getConversation(conversationId);
		
		// 更新首页数据，先清楚后添加
        if (conver != null) {
            // The conversation is cleared first, so it keeps only the newest summary message.
            conver.clear();

            EMMessage emMessage = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            // set text message body
            TextMessageBody tmBody = new TextMessageBody( message == null ? "" : message);
            emMessage.addBody(tmBody);

            emMessage.setUnread(isUnread);
            emMessage.setMsgTime(msgTime);

    		if (conver != null) {
    			conver.addMessage(emMessage);
    		}
        }
	}
}
