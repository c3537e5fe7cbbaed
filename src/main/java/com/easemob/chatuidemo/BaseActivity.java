/*
 * Base for chat screens: every resume is reported to the chat manager, and back(View) lets a
 * layout close the screen by finishing it.
 */
package com.easemob.chatuidemo;

import android.app.Activity;
import android.view.View;

import com.easemob.chat.EMChatManager;

/**
 * 互动和聊天页面的基类
 */
public class BaseActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		// 回到前台时取消聊天通知
		EMChatManager.getInstance().activityResumed();
	}

	/**
	 * 标题栏返回按钮（布局中android:onClick="back"）
	 */
	public void back(View view) {
		finish();
	}
}
