/*
 * Gathers the latest item of each module (notice, recipe, pick-up and news) from one JSON reply,
 * plus an is_indiana integer. The JSON constructor reads the optional "note", "cook", "shuttle"
 * and "news" objects, and an absent object leaves its fields at their defaults. Server times
 * arrive in seconds and are stored in milliseconds. Parsing never touches the read flags: they
 * change only through the setters or the full constructor.
 */
package net.calririo.entities;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各模块最新推送消息
 */
public class LatestNotifyMsg {

	private String notifContent;
	private long notifTime;
	/**
	 * Each read flag starts as true, so a freshly parsed message counts as read until a caller
	 * sets it to false.
	 */
	private boolean isNotifRead = true;

	private String cookContent;
	private long cookTime;
	private boolean isCookRead = true;

	private long pickTime;
	private boolean isPickRead = true;

	private String title;
	private long publish_time;

	private int is_indiana;

	public LatestNotifyMsg() {
	}

	public LatestNotifyMsg(String notifContent, long notifTime,
			boolean isNotifRead, String cookContent, long cookTime,
			boolean isCookRead, long pickTime, boolean isPickRead,
			String title, long publish_time, int is_indiana) {
		super();
		this.notifContent = notifContent;
		this.notifTime = notifTime;
		this.isNotifRead = isNotifRead;
		this.cookContent = cookContent;
		this.cookTime = cookTime;
		this.isCookRead = isCookRead;
		this.pickTime = pickTime;
		this.isPickRead = isPickRead;
		this.title = title;
		this.publish_time = publish_time;
		this.is_indiana = is_indiana;
	}

	public LatestNotifyMsg(JSONObject jsonObject) {
		constructJson(jsonObject);
	}

	private void constructJson(JSONObject jsonObject) {
		// 最新通知、菜谱、接送
		Log.e("809接口数据", jsonObject.toString());
		try {
			JSONObject note = jsonObject.optJSONObject("note");// 最新通知
			if (note != null) {
				String sname = note.optString("sname");
				String content = note.optString("content");
				// notifContent becomes "sname:content" only when both parts are non-empty. For
				// example, "A" and "B" give "A:B". Otherwise notifContent stays null, but
				// notifTime is still set.
				if (!TextUtils.isEmpty(sname) && !TextUtils.isEmpty(content)) {
					notifContent = note.optString("sname") + ":" + note.optString("content");
				}
				// optLong gives 0 for a missing "ct", so the time becomes 0 instead of failing.
				// For example, 60 seconds becomes 60000 ms.
				notifTime = note.optLong("ct") * 1000;
			}

			JSONObject cook = jsonObject.optJSONObject("cook");// 最新菜谱
			if (cook != null) {
				cookContent = cook.optString("content");
				cookTime = cook.optLong("ct") * 1000;
			}

			JSONObject touch = jsonObject.optJSONObject("shuttle");// 最新接送
			if (touch != null) {
				pickTime = touch.optLong("touchtime") * 1000;
			}

			JSONObject news = jsonObject.optJSONObject("news");// 最新新闻
			if (news != null) {
				title = news.optString("title");
				publish_time = news.optLong("ct") * 1000;
			}

			// Unlike the opt reads above, getInt throws when "is_indiana" is missing or not
			// numeric. The catch then leaves is_indiana at 0 and keeps everything parsed before
			// it.
			is_indiana = jsonObject.getInt("is_indiana");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public String getNotifContent() {
		return notifContent;
	}

	public long getNotifTime() {
		return notifTime;
	}

	public String getCookContent() {
		return cookContent;
	}

	public long getCookTime() {
		return cookTime;
	}

	public long getPickTime() {
		return pickTime;
	}

	public void setPickTime(long pick_time) {
		this.pickTime = pick_time;
	}

	public void setNotifContent(String notif_content) {
		this.notifContent = notif_content;
	}

	public void setNotifTime(long notif_time) {
		this.notifTime = notif_time;
	}

	public void setCookContent(String cook_content) {
		this.cookContent = cook_content;
	}

	public void setCookTime(long cook_time) {
		this.cookTime = cook_time;
	}

	public boolean isNotifRead() {
		return isNotifRead;
	}

	public void setNotifRead(boolean isNotifRead) {
		this.isNotifRead = isNotifRead;
	}

	public boolean isCookRead() {
		return isCookRead;
	}

	public void setCookRead(boolean isCookRead) {
		this.isCookRead = isCookRead;
	}

	public boolean isPickRead() {
		return isPickRead;
	}

	public void setPickRead(boolean isPickRead) {
		this.isPickRead = isPickRead;
	}

	public String getTitle() {
		return title;
	}

	public long getPublish_time() {
		return publish_time;
	}

	public int getIs_indiana() {
		return is_indiana;
	}

	public void setIs_indiana(int is_indiana) {
		this.is_indiana = is_indiana;
	}


}
