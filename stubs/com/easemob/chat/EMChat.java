// Stand-in for the Easemob chat SDK (not served): SDK entry, keeps the application context.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat instance = new EMChat();
	Context appContext;

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public boolean isLoggedIn() {
		return EMChatManager.getInstance().isConnected();
	}
}
