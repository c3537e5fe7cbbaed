/*
 * Turns push-service broadcasts into app actions, but only when the "abaobao" preferences hold a
 * non-empty "token" and "uid". Each of the three handled actions first parses the JSON in
 * EXTRA_EXTRA into the shared messageNotificationEntity field, then branches on its message_type.
 * Custom messages update the matching LatestNotifyMsg slot, tell the home screen to refresh and
 * post a notification whose tap opens a type-specific activity. Received notifications only send
 * refresh broadcasts, and opened notifications send broadcasts and start the matching activity
 * directly.
 */
package net.calririo.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import net.calririo.AbaobaoApplication;
import net.calririo.CourseActivity;
import net.calririo.MainActivity;
import net.calririo.NotifyActivity;
import net.calririo.PickupActivity;
import net.calririo.R;
import net.calririo.SpecialColumnActivity;
import net.calririo.entities.LatestNotifyMsg;
import net.calririo.entities.MessageNotification;
import net.calririo.utils.AppSetting;
import net.calririo.utils.Utils;

import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private String message;
	/**
	 * Each onReceive branch assigns this before reading it, so no value from an earlier broadcast
	 * is used.
	 */
	MessageNotification messageNotificationEntity;
	@Override
	public void onReceive(Context context, Intent intent) {
		// savePicNew writes to this same preferences file, which also holds the "token" and "uid"
		// keys read here.
		SharedPreferences preferences = context.getSharedPreferences(
				"abaobao", Context.MODE_PRIVATE);
		
		String token = preferences.getString("token", "");
		// With no stored token the broadcast is dropped before its action is even checked.
		if(Utils.isEmptyString(token)){
			return;
		}
		
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {// 透传消息
			// This local shadows the field of the same name; the notification text built below
			// uses this value.
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE)
					.toString();
			try {
				// If the extra cannot be parsed, the exception is caught and the broadcast ends
				// with nothing posted or sent.
				JSONObject jsonObj = new JSONObject(bundle
						.getString(JPushInterface.EXTRA_EXTRA));
				// False is passed here and for opened notifications, true only for received
				// notifications.
				messageNotificationEntity = new MessageNotification(jsonObj,false);
				messageNotificationEntity.extraMessage = message;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			String uid = preferences.getString("uid", "");
			
			
			if (!Utils.isEmptyString(uid)) {
				// MainActivity is the tap target unless a type 4, 5 or 6 branch replaces it.
				Intent mIntent = new Intent(context, MainActivity.class);
                
				// Types 10 and 11 are forwarded on the "updateapplied" action with the type as the
				// "appliedstaus" extra, then still fall through to a notification that opens
				// MainActivity.
				if( messageNotificationEntity.message_type == 10 ||
						messageNotificationEntity.message_type == 11 )
				{
				    Intent appliedIntent =new Intent(
					    		"net.abaobao.service.updateapplied");
				    appliedIntent.putExtra("appliedstaus",
				    		messageNotificationEntity.message_type);
					context.sendBroadcast(appliedIntent);
			    }
				else if (messageNotificationEntity.message_type == 4) {
					// Type 4 stores "uname：message" as the latest notice, stamped now and unread;
					// for uname "A" and message "hi" the saved text is "A：hi" with a full-width
					// colon.
					LatestNotifyMsg lnm = AppSetting.getInstance(context)
							.getLatestNotifyMsg();
					lnm.setNotifContent(messageNotificationEntity.uname
							+ "：" + message);
					lnm.setNotifTime(System.currentTimeMillis());
					lnm.setNotifRead(false);
					AppSetting.getInstance(context).setLatestNotifyMsg(lnm);
					context.sendBroadcast(new Intent(
							"net.abaobao.service.frame_home_receiver")
							.putExtra("TYPE", 1));
					mIntent = new Intent(context, NotifyActivity.class);
				} else if (messageNotificationEntity.message_type == 5) {
					// Type 5 follows the same read-modify-save pattern on the cook fields, storing
					// the message without the sender name.
					LatestNotifyMsg lnm = AppSetting.getInstance(context)
							.getLatestNotifyMsg();
					lnm.setCookContent(message);
					lnm.setCookTime(System.currentTimeMillis());
					lnm.setCookRead(false);
					AppSetting.getInstance(context).setLatestNotifyMsg(lnm);
					context.sendBroadcast(new Intent(
							"net.abaobao.service.frame_home_receiver")
							.putExtra("TYPE", 1));
					mIntent = new Intent(context, CourseActivity.class);
				} else if (messageNotificationEntity.message_type == 6) {
					// Type 6 records only the time and unread state; no text is stored for
					// pickups.
					LatestNotifyMsg lnm = AppSetting.getInstance(context)
							.getLatestNotifyMsg();
					lnm.setPickTime(System.currentTimeMillis());
					lnm.setPickRead(false);
					AppSetting.getInstance(context).setLatestNotifyMsg(lnm);
					context.sendBroadcast(new Intent(
							"net.abaobao.service.frame_home_receiver")
							.putExtra("TYPE", 1));
					mIntent = new Intent(context, PickupActivity.class);
				} else if (messageNotificationEntity.message_type == 1) {
					// Type 1 sends a count of 1 for both "grouwn_count" and "interact_count", and
					// its notification still opens MainActivity.
					Intent i = new Intent("net.abaobao.service.frame_home_receiver");
					i.putExtra("grouwn_count", 1);
					i.putExtra("interact_count", 1);

					context.sendBroadcast(i);
				} else if (messageNotificationEntity.message_type == 3) {
					// Type 3 only sets the picture_new flag and returns before any notification is
					// built.
					savePicNew(context, true);
					return;
				}
				
				// Any type without its own branch, such as 2, still reaches this point and gets a
				// notification opening MainActivity.
				mIntent.putExtra("MSG", message);

					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
					mBuilder.setSmallIcon(R.drawable.ic_launcher);
					mBuilder.setTicker(context.getString(R.string.notification_ticker));
					mBuilder.setContentTitle(messageNotificationEntity.msgtype);
					// Type 1 prefixes uname with no separator and type 4 adds "：" after it; for
					// uname "A" and message "hi" that gives "Ahi" and "A：hi", while other types
					// show the message alone.
					mBuilder.setContentText((messageNotificationEntity.message_type == 1 ? (messageNotificationEntity.uname) : 
						(messageNotificationEntity.message_type == 4 ? messageNotificationEntity.uname + "：" : "")) + message);

					// With request code 0 and FLAG_UPDATE_CURRENT, a PendingIntent for the same
					// target activity is reused and its extras are overwritten by this latest
					// "MSG".
					PendingIntent contentIntent = PendingIntent.getActivity(context, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					mBuilder.setContentIntent(contentIntent);
					mBuilder.setWhen(System.currentTimeMillis());
					
					mBuilder.setAutoCancel(true);
					// DEFAULT_ALL asks for the default sound, vibration and lights together.
					mBuilder.setDefaults(Notification.DEFAULT_ALL);
					
					NotificationManager notificationManager =
				    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					
					// Every notification is posted under the id held in
					// AbaobaoApplication.notificationId, and posting again with an id already
					// shown replaces that notification.
					notificationManager.notify(
								AbaobaoApplication.notificationId,
								mBuilder.build());
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			// This branch never posts its own notification; it only sends broadcasts.
			try {
				JSONObject jsonObj = new JSONObject(bundle
						.getString(JPushInterface.EXTRA_EXTRA));
				messageNotificationEntity = new MessageNotification(jsonObj,true);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			String uid = preferences.getString("uid", "");
			
			
			if (!Utils.isEmptyString(uid)) {
				Intent mIntent = new Intent(context, MainActivity.class);
                
				if( messageNotificationEntity.message_type == 10 ||
						messageNotificationEntity.message_type == 11 )
				{
				    Intent appliedIntent =new Intent(
					    		"net.abaobao.service.updateapplied");
				    appliedIntent.putExtra("appliedstaus",
				    		messageNotificationEntity.message_type);
					context.sendBroadcast(appliedIntent);
			    }
				else if (messageNotificationEntity.message_type == 4) {
					//IM已登录才发送广播
					if(AppSetting.getInstance(context).isIMLogined()){
					
					context.sendBroadcast(new Intent(
							"net.abaobao.service.frame_home_receiver")
							.putExtra("TYPE", 4));
					}

				} else if (messageNotificationEntity.message_type == 5) {
					//IM已登录才发送广播
					if(AppSetting.getInstance(context).isIMLogined()){
					
					context.sendBroadcast(new Intent(
							"net.abaobao.service.frame_home_receiver")
							.putExtra("TYPE", 5));
					}
				} else if (messageNotificationEntity.message_type == 6) {
					// Type 6 maps to TYPE 7 with no login check, and type 2 below maps to TYPE 6.
					context.sendBroadcast(new Intent(
							"net.abaobao.service.frame_home_receiver")
							.putExtra("TYPE", 7));
				} else if (messageNotificationEntity.message_type == 1) {
					Intent i = new Intent("net.abaobao.service.frame_home_receiver");
					i.putExtra("grouwn_count", 1);
					i.putExtra("interact_count", 1);

					context.sendBroadcast(i);
					
					// Type 1 sends two broadcasts on the same action: the counters first, then
					// TYPE 3.
					context.sendBroadcast(new Intent(
							"net.abaobao.service.frame_home_receiver")
							.putExtra("TYPE", 3));
				} else if (messageNotificationEntity.message_type == 2) {
					context.sendBroadcast(new Intent(
							"net.abaobao.service.frame_home_receiver")
							.putExtra("TYPE", 6));
				}
				
				mIntent.putExtra("MSG", message);
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			
			// Unlike the other branches, a parse failure here falls back to an empty
			// MessageNotification and still opens the app.
			try {
				JSONObject jsonObj = new JSONObject(bundle
						.getString(JPushInterface.EXTRA_EXTRA));
				messageNotificationEntity = new MessageNotification(jsonObj,false);
			} catch (Exception e) {
				e.printStackTrace();
				messageNotificationEntity = new MessageNotification();
			}

		String uid = preferences.getString("uid", "");
			
			if (!Utils.isEmptyString(uid)) {
				Intent mIntent = new Intent(context, MainActivity.class);
				// These flags apply only to the default MainActivity intent; a branch that
				// replaces mIntent drops CLEAR_TOP.
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				int type = messageNotificationEntity.message_type;
				Log.e("当前通知type",String.valueOf(type));
				
				if( messageNotificationEntity.message_type == 10 ||
						messageNotificationEntity.message_type == 11 )
				{
			        Intent appliedIntent =new Intent(
					    		"net.abaobao.service.updateapplied");
				    appliedIntent.putExtra("appliedstaus",
				    		messageNotificationEntity.message_type);
					context.sendBroadcast(appliedIntent);
				}
				else if (messageNotificationEntity.message_type == 3) {
					
					//IM已登录才发送广播
					if(AppSetting.getInstance(context).isIMLogined()){
						
						context.sendBroadcast(new Intent(
								"net.abaobao.service.frame_home_receiver")
								.putExtra("TYPE", 0));
						mIntent = new Intent(context, NotifyActivity.class);
					}
				} else if (messageNotificationEntity.message_type == 5) {
					//IM已登录才发送广播
					if(AppSetting.getInstance(context).isIMLogined()){
					
					context.sendBroadcast(new Intent(
							"net.abaobao.service.frame_home_receiver")
							.putExtra("TYPE", 0));
					mIntent = new Intent(context, CourseActivity.class);
					}
				} else if (messageNotificationEntity.message_type == 1) {
					Intent i = new Intent("net.abaobao.service.frame_home_receiver");
					i.putExtra("grouwn_count", 1);
					i.putExtra("interact_count", 1);
					context.sendBroadcast(i);

					context.sendBroadcast(new Intent(
							"net.abaobao.service.frame_home_receiver")
							.putExtra("TYPE", 3));
				} else if (messageNotificationEntity.message_type == 2) {
					// Type 2 opens SpecialColumnActivity with "type" set to "interact" and sends
					// no broadcast.
					mIntent = new Intent(context, SpecialColumnActivity.class);
					mIntent.putExtra("type", "interact");
				}
				
				// NEW_TASK is required to start an activity from a receiver's context.
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(mIntent);
			}
		}

	}

	/**
	 * 保存 picture_new 标记
	 * 
	 * @param context
	 * @param isNew
	 */
	public static void savePicNew(Context context, boolean isNew) {
    	SharedPreferences settings = context.getSharedPreferences(
				"abaobao", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putBoolean("picture_new", isNew);
    	// commit writes synchronously and returns only after the preferences are stored, unlike
    	// apply.
    	editor.commit();
    }
	
	
}
