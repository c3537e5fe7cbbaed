// Stand-in for the Easemob chat SDK (not served): intent opened by a tap on the new-message notification.
package com.easemob.chat;

import android.content.Intent;

public interface OnNotificationClickListener {
	Intent onNotificationClick(EMMessage message);
}
