package com.easemob.chatuidemo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

import net.calririo.R;
import net.calririo.utils.DateUtils;
import net.calririo.utils.SmileyParser;

/**
 * 会话列表：对方的头像和名字（消息的HEAD、NAME属性）、最后一条消息、时间和未读数
 */
public class ChatAllHistoryAdapter extends ArrayAdapter<EMConversation> {

	private SmileyParser mParser;

	public ChatAllHistoryAdapter(Context context, int textViewResourceId, List<EMConversation> objects) {
		super(context, textViewResourceId, objects);
		mParser = new SmileyParser(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_chat_history, parent, false);
		}
		ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView message = (TextView) convertView.findViewById(R.id.message);
		TextView time = (TextView) convertView.findViewById(R.id.time);
		TextView unread = (TextView) convertView.findViewById(R.id.unread_msg_number);

		EMConversation conversation = getItem(position);
		EMMessage lastMessage = conversation.getLastMessage();
		try {
			name.setText(lastMessage.getStringAttribute("NAME"));
			ImageLoader.getInstance().displayImage(lastMessage.getStringAttribute("HEAD"), avatar);
		} catch (EaseMobException e) {
			name.setText(conversation.getUserName());
		}
		message.setText(mParser.replace(lastMessage.getBody().getMessage()));
		time.setText(DateUtils.getTimestampString(getContext(), new Date(lastMessage.getMsgTime())));
		int unreadCount = conversation.getUnreadMsgCount();
		if (unreadCount > 0) {
			unread.setText(String.valueOf(unreadCount));
			unread.setVisibility(View.VISIBLE);
		} else {
			unread.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
}
