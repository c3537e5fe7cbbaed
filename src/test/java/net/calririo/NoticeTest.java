/*
 * Drives the app's interaction features end to end under Robolectric against an in-process
 * ApiServer, and checks both what the screens show and what the server Store holds. Most tests log
 * in through row, which opens MainActivity's tab "2", waits for the h5url preference and clicks a
 * header row picked by view id to reach the feature screen. The helpers items, notice and menu
 * read and act on pull-to-refresh lists whose app adapter is wrapped in a HeaderViewListAdapter.
 * postAs calls the API as a second device with a freshly minted token, and the push tests inject
 * JPush broadcasts, then read back posted notifications, broadcasts and the "abaobao" preferences.
 */
package net.calririo;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.abaobao.jsbridge.BridgeWebView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;
import apiserver.Store;
import cn.jpush.android.api.JPushInterface;
import net.calririo.entities.LatestNotifyMsg;
import net.calririo.entities.NotifyList;
import net.calririo.http.HttpConstants;
import net.calririo.utils.AppSetting;

public class NoticeTest extends AppTest {

	/** 登录后到互动标签页（MainActivity 的第 2 个标签），点它的一行，返回打开的界面 */
	static <T extends Activity> T row(String user, int rowId, Class<T> screen) throws Exception {
		MainActivity main = start(user);
		click(main, R.id.nav_rl_interact);
		// The tab's list is searched only after the h5url preference holds a non-empty value; pref
		// returns "" for a missing key, so this also waits for the first store.
		waitFor(() -> !pref("h5url").isEmpty());
		// Tab activities are looked up in the LocalActivityManager by the id "2". The feature rows
		// of that tab's list are header views, not adapter items.
		ListView list = (ListView) main.getLocalActivityManager().getActivity("2").findViewById(R.id.list);
		// A one-element array lets the lambda store the found position, because locals captured by
		// a lambda must be effectively final.
		int[] pos = { -1 };
		// The search is retried until the row exists; -1 means it is not in the headers yet.
		waitFor(() -> (pos[0] = header(list, rowId)) >= 0);
		// performItemClick needs a view, so a fresh one is built from the adapter at that
		// position, and the position is also passed as the id.
		list.performItemClick(list.getAdapter().getView(pos[0], null, list), pos[0], pos[0]);
		return openNext(screen);
	}

	/**
	 * Returns the adapter position of the first header whose root view id equals id, or -1 when
	 * the adapter is not a HeaderViewListAdapter or no header matches. Only positions 0 to
	 * getHeadersCount()-1 are checked, and each view is built anew with no convertView.
	 */
	static int header(ListView list, int id) {
		if (list.getAdapter() instanceof HeaderViewListAdapter) {
			for (int i = 0; i < ((HeaderViewListAdapter) list.getAdapter()).getHeadersCount(); i++) {
				if (list.getAdapter().getView(i, null, list).getId() == id) {
					return i;
				}
			}
		}
		return -1;
	}

	/** 下拉列表里应用自己的适配器 */
	static ListAdapter items(Activity a, int id) {
		// Unwraps two layers: the ListView inside PullToRefreshListView, then the
		// HeaderViewListAdapter around the app's adapter, so indexes here skip header rows. The
		// cast throws ClassCastException if the list has no header or footer wrapper.
		return ((HeaderViewListAdapter) ((PullToRefreshListView) a.findViewById(id)).getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	static NotifyList notice(NotifyActivity a, int i) {
		// Index i counts app items only, headers excluded, and the cast requires the notice list's
		// items to be NotifyList objects.
		return (NotifyList) items(a, R.id.lv).getItem(i);
	}

	/** 长按通知列表第 i 条，在弹出的菜单里点 itemId 这一项（菜单里没有它时返回 false） */
	static boolean menu(NotifyActivity a, int i, int itemId) {
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv)).getRefreshableView();
		// Visible children include header rows, so row i exists only once the child count exceeds
		// headers plus i.
		waitFor(() -> lv.getChildCount() > lv.getHeaderViewsCount() + i);
		// Child indexes start at the first visible position, so it is subtracted; with one header,
		// i = 0 and nothing scrolled, child 1 is long-pressed.
		lv.getChildAt(lv.getHeaderViewsCount() + i - lv.getFirstVisiblePosition()).performLongClick();
		// The long press is expected to show an AlertDialog whose list items are MenuItem objects;
		// any other dialog fails the casts.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		for (int k = 0; k < d.getListView().getAdapter().getCount(); k++) {
			if (((MenuItem) d.getListView().getAdapter().getItem(k)).getItemId() == itemId) {
				d.getListView().performItemClick(null, k, k);
				return true;
			}
		}
		// The dialog is closed when the item is absent, so the next long press starts from a
		// screen with no menu open.
		d.dismiss();
		return false;
	}

	/** 另一个用户（另一台手机）以自己的 Token 请求接口 */
	static String postAs(String account, String path, String params) throws Exception {
		// The token is minted straight in the server store without a login, so the request acts as
		// a separate device for that account.
		String token = ApiServer.store().newToken(ApiServer.store().user(account));
		HttpURLConnection c = (HttpURLConnection) new URL(HttpConstants.GET_API + path).openConnection();
		c.setDoOutput(true);
		// The body is form-encoded with Token first, so params must be empty or begin with '&', as
		// in "&nid=301".
		try (OutputStream out = c.getOutputStream()) {
			out.write(("Token=" + token + params).getBytes(UTF_8));
		}
		// Reading the response sends the request; HttpURLConnection throws IOException here for
		// status 400 and above, which fails the test.
		return new String(c.getInputStream().readAllBytes(), UTF_8);
	}

	static Store.User user(String account) {
		return ApiServer.store().user(account);
	}

	/**
	 * A parent sees the one seeded notice with exactly one ImageSpan in its text and the receipt
	 * link INVISIBLE; tapping the first picture starts PhotoViewActivity with the picture URLs.
	 */
	@Test
	public void parentReadsNoticeWithPictureAndSmiley() throws Exception {
		NotifyActivity notify = row("parent1", R.id.ITEM_NOTIFY, NotifyActivity.class);
		waitFor(() -> items(notify, R.id.lv).getCount() == 1);
		View v = items(notify, R.id.lv).getView(0, null, null);
		assertEquals("王老师", ((TextView) v.findViewById(R.id.tv_name)).getText().toString());
		Spanned text = (Spanned) ((TextView) v.findViewById(R.id.tv_text)).getText();
		assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);
		assertEquals(View.INVISIBLE, v.findViewById(R.id.tv_receipt).getVisibility());
		v.findViewById(R.id.iv_0).performClick();
		Intent photo = nextStarted();
		assertEquals(PhotoViewActivity.class.getName(), photo.getComponent().getClassName());
		assertTrue(photo.getStringArrayExtra("imageUrls")[0].endsWith("/files/600_1.jpg"));
	}

	@Test
	public void authorSticksUnsticksAndRevokes() throws Exception {
		NotifyActivity notify = row("teacher1", R.id.ITEM_NOTIFY, NotifyActivity.class);
		waitFor(() -> items(notify, R.id.lv).getCount() == 1);
		// The menu is expected to lack cancel_stick while the notice is not stuck, so false here
		// shows the seeded notice starts unstuck.
		assertFalse(menu(notify, 0, R.id.cancel_stick));
		assertTrue(menu(notify, 0, R.id.stick));
		// The list is reloaded after sticking, so the check waits for both the single item and its
		// istop flag.
		waitFor(() -> items(notify, R.id.lv).getCount() == 1 && notice(notify, 0).getIstop());
		assertTrue(menu(notify, 0, R.id.cancel_stick));
		waitFor(() -> !notice(notify, 0).getIstop());
		assertTrue(menu(notify, 0, R.id.revocation));
		waitFor(() -> items(notify, R.id.lv).getCount() == 0);
		assertTrue(ApiServer.store().records("notify").isEmpty());
	}

	@Test
	public void stickAfterRevokedElsewhereShowsServerMessage() throws Exception {
		NotifyActivity notify = row("teacher1", R.id.ITEM_NOTIFY, NotifyActivity.class);
		waitFor(() -> items(notify, R.id.lv).getCount() == 1);
		// Notice 301 is revoked through the API with a second token, so the screen still lists it
		// and the stick request then meets a missing notice.
		postAs("teacher1", HttpConstants.NOTIFY_CANCEL, "&nid=301");
		assertTrue(menu(notify, 0, R.id.stick));
		waitToast("该通知不存在或已撤回");
	}

	@Test
	public void authorSeesReceipt() throws Exception {
		// The parent's list request is expected to mark the notice read, so the receipt screen
		// puts that parent under read and the other receiver under unread.
		postAs("parent1", HttpConstants.NOTIFY_LIST, "");
		NotifyActivity notify = row("teacher1", R.id.ITEM_NOTIFY, NotifyActivity.class);
		waitFor(() -> items(notify, R.id.lv).getCount() == 1);
		items(notify, R.id.lv).getView(0, null, null).findViewById(R.id.tv_receipt).performClick();
		ReceiptActivity receipt = openNext(ReceiptActivity.class);
		assertEquals("张爸爸", ((TextView) receipt.findViewById(R.id.tv_read)).getText().toString());
		assertEquals("李园长", ((TextView) receipt.findViewById(R.id.tv_unread)).getText().toString());
	}

	@Test
	public void teacherWritesNoticeWithPicture() throws Exception {
		NotifyActivity notify = row("teacher1", R.id.ITEM_NOTIFY, NotifyActivity.class);
		click(notify, R.id.iv_write);
		WriteNotifyActivity write = openNext(WriteNotifyActivity.class);
		ListView groups = (ListView) write.findViewById(R.id.lv_write_roles);
		// The receiver list loads asynchronously; the teacher is expected to have exactly one
		// class to choose.
		waitFor(() -> groups.getAdapter() != null && groups.getCount() == 1);
		assertEquals("大一班", groups.getAdapter().getItem(0));
		groups.setItemChecked(0, true);
		type(write, R.id.et_write_content, "下周一体检");
		click(write, R.id.tv_write_picture);
		Intent album = nextStarted();
		assertEquals(CustomAlbumActivity.class.getName(), album.getComponent().getClassName());
		// A three-byte temp file is enough, because the test checks only that the saved notice
		// carries a picture path under /files/.
		File pic = File.createTempFile("pic", ".jpg");
		Files.write(pic.toPath(), new byte[] { 1, 2, 3 });
		ArrayList<String> chosen = new ArrayList<String>(List.of(pic.getPath()));
		// Delivers the album's result to the write screen as if the album had returned this path
		// list under "selectedPictureList".
		shadowOf(write).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectedPictureList", chosen));
		click(write, R.id.tv_write_send);
		NotifyActivity after = openNext(NotifyActivity.class);
		// Two items means the seeded notice plus the new one, with the new one at index 0.
		waitFor(() -> items(after, R.id.lv).getCount() == 2);
		assertEquals("下周一体检", notice(after, 0).getContent());
		assertTrue(notice(after, 0).getPics()[0].contains("/files/"));
		// 同班家长读得到（互动页的最新通知），别班家长读不到
		Store s = ApiServer.store();
		assertEquals("下周一体检", s.latest(user("parent1"), "notify").get("content").getAsString());
		assertFalse(s.latest(user("parent2"), "notify").has("content"));
	}

	@Test
	public void emptyNoticeOrNoReceiverRefused() throws Exception {
		NotifyActivity notify = row("teacher1", R.id.ITEM_NOTIFY, NotifyActivity.class);
		click(notify, R.id.iv_write);
		WriteNotifyActivity write = openNext(WriteNotifyActivity.class);
		ListView groups = (ListView) write.findViewById(R.id.lv_write_roles);
		waitFor(() -> groups.getAdapter() != null);
		groups.setItemChecked(0, true);
		// Three refusals in order: no text, no receiver, then a refusal by the server.
		click(write, R.id.tv_write_send);
		waitToast(write.getString(R.string.please_input_content));
		groups.setItemChecked(0, false);
		type(write, R.id.et_write_content, "通知");
		click(write, R.id.tv_write_send);
		waitToast(write.getString(R.string.write_notify_select_receiver));
		// 老师已不在所选的班：服务器拒收，提示失败，留在本页
		user("teacher1").classes.clear();
		groups.setItemChecked(0, true);
		click(write, R.id.tv_write_send);
		waitToast(write.getString(R.string.operate_fail));
		assertFalse(write.isFinishing());
		// Only the seeded notice remains, so none of the three attempts stored anything.
		assertEquals(1, ApiServer.store().records("notify").size());
	}

	@Test
	public void principalWritesFoodMenuParentsRead() throws Exception {
		CourseActivity course = row("principal", R.id.ITEM_COURSE, CourseActivity.class);
		// The write button is VISIBLE for the principal but INVISIBLE for a teacher in the next
		// test.
		assertEquals(View.VISIBLE, course.findViewById(R.id.ivwrite_course).getVisibility());
		click(course, R.id.ivwrite_course);
		WriteCourseActivity write = openNext(WriteCourseActivity.class);
		type(write, R.id.et_write_content, "午餐：米饭、番茄炒蛋");
		click(write, R.id.tv_write_send);
		CourseActivity after = openNext(CourseActivity.class);
		waitFor(() -> items(after, R.id.course_list).getCount() == 1);
		View v = items(after, R.id.course_list).getView(0, null, null);
		assertEquals("午餐：米饭、番茄炒蛋", ((TextView) v.findViewById(R.id.content_text)).getText().toString());
		assertEquals("午餐：米饭、番茄炒蛋", ApiServer.store().latest(user("parent2"), "cook").get("content").getAsString());
		// 再写一份却没发成（登录已失效）：留在写食谱页
		click(after, R.id.ivwrite_course);
		WriteCourseActivity again = openNext(WriteCourseActivity.class);
		// An unknown token makes the second send fail on the server.
		AbaobaoApplication.token = "stale";
		type(again, R.id.et_write_content, "晚餐：面条");
		click(again, R.id.tv_write_send);
		// The send button being enabled again marks that the failed request has finished.
		waitFor(() -> again.findViewById(R.id.tv_write_send).isEnabled());
		assertFalse(again.isFinishing());
		assertEquals(1, ApiServer.store().records("cook").size());
	}

	@Test
	public void teacherCannotWriteFoodMenu() throws Exception {
		CourseActivity course = row("teacher1", R.id.ITEM_COURSE, CourseActivity.class);
		assertEquals(View.INVISIBLE, course.findViewById(R.id.ivwrite_course).getVisibility());
	}

	@Test
	public void parentSeesPickups() throws Exception {
		PickupActivity pick = row("parent1", R.id.ITEM_PICK, PickupActivity.class);
		waitFor(() -> items(pick, R.id.lv).getCount() == 2);
		// The expected text uses the same pattern and timestamp as the app, so the check holds in
		// whatever time zone the test runs.
		assertEquals(android.text.format.DateFormat.format("yyyy年MM月dd日kk点mm分", 1456822800000L).toString(), items(pick, R.id.lv).getItem(0));
	}

	@Test
	public void weekPlan() throws Exception {
		ScheduleActivity plan = row("parent1", R.id.ITEM_SCHEDULE, ScheduleActivity.class);
		waitFor(() -> items(plan, R.id.schelude_list).getCount() == 1);
		View v = items(plan, R.id.schelude_list).getView(0, null, null);
		assertEquals("1.认识春天的花草\n2.户外活动：跳绳比赛", ((TextView) v.findViewById(R.id.item_schedule_content)).getText().toString());
	}

	static String pref(String key) {
		// Reads the app's "abaobao" preferences; a missing key yields "".
		return RuntimeEnvironment.getApplication().getSharedPreferences("abaobao", Context.MODE_PRIVATE).getString(key, "");
	}

	@Test
	public void parentColumnPageAndPay() throws Exception {
		SpecialColumnActivity column = row("parent1", R.id.ITEM_SPECIAL_COLUMN, SpecialColumnActivity.class);
		BridgeWebView web = (BridgeWebView) column.findViewById(R.id.wv);
		// Only the prefix is fixed, and anything after the token is accepted.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(HttpConstants.GET_API + "/h5?type=2&Token=" + pref("token")));
		// 页面里的脚本调 WebViewJavascriptBridge.callHandler('testObjcCallback', 订单, 'paid')：支付宝替身答未支付
		((BridgeWebView.JsBridge) shadowOf(web).getJavascriptInterface("WebViewJavascriptBridge")).callHandler("testObjcCallback", "{\"order\":1}", "paid");
		waitToast("取消支付(6001)");
		// The callback is evaluated as a JavaScript call named after the third argument.
		assertEquals("paid(\"submitFromWeb exe, response data from Java\")", shadowOf(web).getLastEvaluatedJavascript());
	}

	@Test
	public void columnSharesThroughUmeng() throws Exception {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// A package with that name is installed before the screen opens; the share grid's first
		// item is then clicked.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
		SpecialColumnActivity column = row("parent1", R.id.ITEM_SPECIAL_COLUMN, SpecialColumnActivity.class);
		column.findViewById(R.id.btn_share).performClick();
		GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_grid);
		grid.performItemClick(null, 0, 0);
		waitToast("分享成功");
	}

	@Test
	public void snapUpOpensWhenSchoolHasIt() throws Exception {
		// The school's indiana flag is set in the store before login, and the WebView is then
		// expected to load the indiana page with the stored token.
		ApiServer.store().school(1).indiana = 1;
		SnapUpActivity snap = row("parent1", R.id.ITEM_SNAPUP, SnapUpActivity.class);
		WebView web = (WebView) snap.findViewById(R.id.wv_snap_up);
		assertEquals(HttpConstants.GET_API + "/h5/indiana/?Token=" + pref("token"), shadowOf(web).getLastLoadedUrl());
	}

	/** JPush 发给 MyReceiver 的广播（清单里登记的动作）：extra 为推送附带的 JSON */
	static void push(String action, String message, String extra) {
		// setPackage keeps delivery inside the app, and the category matches the receiver's
		// registration.
		Intent i = new Intent(action).addCategory("net.calririo").setPackage("net.calririo");
		i.putExtra(JPushInterface.EXTRA_MESSAGE, message).putExtra(JPushInterface.EXTRA_EXTRA, extra);
		RuntimeEnvironment.getApplication().sendBroadcast(i);
		// Idling the main looper runs the receiver before push returns, so callers can check its
		// effects right away.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent lastNotificationIntent() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(nm).getAllNotifications();
		// The newest posted notification is last; the saved intent of its contentIntent is the
		// screen it opens. It throws if nothing was posted.
		return shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent();
	}

	static Intent lastBroadcast() {
		List<Intent> all = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// This list also holds the broadcasts push itself sends, so it shows the app's broadcast
		// only if the app sent one after the last push.
		return all.get(all.size() - 1);
	}

	/** 登录 parent1，等主界面取到的最新消息（含种子里的接送时间）存好，推送再来改它 */
	static AppSetting loggedIn() throws Exception {
		start("parent1");
		AppSetting setting = AppSetting.getInstance(RuntimeEnvironment.getApplication());
		// Waits until the latest-message fetch has stored the seeded pickup time, so later pushes
		// change fully loaded data.
		waitFor(() -> setting.getLatestNotifyMsg().getPickTime() == 1456822800000L);
		return setting;
	}

	@Test
	public void pushMessagesOfEachType() throws Exception {
		AppSetting setting = loggedIn();
		// 没有附加内容的推送被略过
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "明天放假", null);
		// Each pair maps a msgtype value to the class its notification should open.
		String[][] screens = { { "通知", NotifyActivity.class.getName() }, { "菜谱", CourseActivity.class.getName() },
				{ "接送", PickupActivity.class.getName() }, { "成长", MainActivity.class.getName() } };
		List<Intent> opens = new ArrayList<Intent>();
		for (String[] s : screens) {
			push(JPushInterface.ACTION_MESSAGE_RECEIVED, "明天放假", "{\"fuid\":\"1\",\"uname\":\"王老师\",\"msgtype\":\"" + s[0] + "\"}");
			opens.add(lastNotificationIntent());
			assertEquals(s[1], opens.get(opens.size() - 1).getComponent().getClassName());
		}
		LatestNotifyMsg lnm = setting.getLatestNotifyMsg();
		// The notice summary joins sender name and message with a full-width colon, while the menu
		// text is stored as sent.
		assertEquals("王老师：明天放假", lnm.getNotifContent());
		assertEquals("明天放假", lnm.getCookContent());
		assertFalse(lnm.isPickRead());
		// The extra name "grouwn_count" is used as the app spells it; one growth push is expected
		// to give 1.
		assertEquals(1, lastBroadcast().getIntExtra("grouwn_count", 0));
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "", "{\"msgtype\":\"相册\"}");
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("abaobao", 0).getBoolean("picture_new", false));
		// A numeric msgtype is expected to be echoed as the int extra "appliedstaus".
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "", "{\"msgtype\":\"11\"}");
		assertEquals(11, lastBroadcast().getIntExtra("appliedstaus", 0));
		// 点“通知”那条通知栏消息：通知页弹出推送的文字
		open(opens.get(0));
		assertEquals("明天放假", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void pickupNotificationRefreshesLatestPickup() throws Exception {
		AppSetting setting = loggedIn();
		assertTrue(setting.getLatestNotifyMsg().isPickRead());
		// Notification pushes carry their type under p2 rather than msgtype.
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "", "{\"p1\":\"1\",\"p2\":\"接送\",\"p3\":\"\"}");
		assertEquals(7, lastBroadcast().getIntExtra("TYPE", 0));
		// MainActivity 收到 TYPE 7（接送提醒）重新取最新接送，标为未读
		waitFor(() -> !setting.getLatestNotifyMsg().isPickRead());
	}

	@Test
	public void openedNotificationOpensItsScreen() throws Exception {
		start("parent1");
		// With no extra, opening a notification falls back to MainActivity.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "", null);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "", "{\"msgtype\":\"菜谱\"}");
		assertEquals(CourseActivity.class.getName(), nextStarted().getComponent().getClassName());
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "", "{\"msgtype\":\"互动\"}");
		Intent column = nextStarted();
		assertEquals(SpecialColumnActivity.class.getName(), column.getComponent().getClassName());
		// The "互动" type opens the column screen with type "interact".
		assertEquals("interact", column.getStringExtra("type"));
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "", "{\"msgtype\":\"通知\"}");
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
