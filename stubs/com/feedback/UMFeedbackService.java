// Stand-in for the old Umeng feedback SDK (not served): no feedback service here, so no reply ever comes (no-op).
package com.feedback;

import android.content.Context;

public class UMFeedbackService {
	public static void enableNewReplyNotification(Context context, NotificationType type) {
	}
}
