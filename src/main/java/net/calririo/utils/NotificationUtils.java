/*
 * Cancels a posted notification by its id through the system NotificationManager.
 */
package net.calririo.utils;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtils {

	private static int notification_id = 87654321;

	public static void cancelNotification(Context context, int id) {
		NotificationManager notification = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notification.cancel(id);
	}
}
