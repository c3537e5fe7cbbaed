/*
 * Tests the class camera and baby school video screens reached from the Me tab, against the
 * ApiServer Store. The static helpers build on each other: fromMe logs in and opens an entry on
 * the Me tab, cameras and categories open the list pages and wait for their data, and videos and
 * downloads go one level deeper, each returning the list the next step uses. row, text and
 * clickItem work through the adapter, so rows are built fresh with getView rather than read from
 * the screen. Before each test the MsgService binder is registered so that binding to that service
 * succeeds under Robolectric.
 */
package net.calririo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonObject;
import com.zentalix.yuanjian.family.service.MsgService;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;
import net.calririo.entities.BabyVideoDownload;
import net.calririo.http.HttpConstants;

/** 班级摄像头（同观）与宝宝学堂视频：从“我”标签进入 */
public class VideoTest extends AppTest {

	@Before
	public void device() {
		// 宿主的部分：交出 MsgService 的 binder
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric hands this binder to bindService calls for MsgService; setupService creates
		// the service first, and onBind is given a null intent.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MsgService.class),
				Robolectric.setupService(MsgService.class).onBind(null));
	}

	static void fromMe(String user, int entry) throws Exception {
		MainActivity main = start(user);
		click(main, R.id.nav_rl_me);
		// The Me tab's activity is registered under id 4 in the local activity manager.
		MyActivity my = (MyActivity) main.getLocalActivityManager().getActivity("4");
		// The entry is shown only after its data loads, so the test waits for it to become visible
		// before clicking.
		waitFor(() -> my.findViewById(entry).getVisibility() == View.VISIBLE);
		click(my, entry);
	}

	/** 摄像头列表，等到第 first 行（大一班教室）显示同观登录后的状态 state */
	static ListView cameras(String user, int first, int state) throws Exception {
		fromMe(user, R.id.tv_my_video);
		VideoActivity video = openNext(VideoActivity.class);
		ListView list = (ListView) video.findViewById(R.id.lv_data);
		// Requires more than first + 1 rows so the row after first exists as well, and waits for
		// first's state text to equal the given string resource.
		waitFor(() -> list.getCount() > first + 1 && text(list, first, R.id.camera_state).equals(video.getString(state)));
		return list;
	}

	static ListView list(View v, int id) {
		View list = v.findViewById(id);
		// A pull-to-refresh wrapper is unwrapped to its inner ListView; a plain ListView is
		// returned as it is, and any other view makes the cast fail.
		return list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (ListView) list;
	}

	static View row(ListView list, int position) {
		// Builds a new row view from the adapter with nothing to recycle, so the row reflects the
		// adapter's data even when it is off screen.
		return list.getAdapter().getView(position, null, list);
	}

	static String text(ListView list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	static void clickItem(AdapterView<?> list, int position) {
		// Fires the item click as a tap would, passing position as both the position and the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** 打开同观播放页，等开始播放的结果，返回它的提示 */
	static String play(Intent intent) throws Exception {
		TGVideoPlayActivity a = open(intent);
		// The loading view turning GONE marks the end of the play attempt, whether it worked or
		// failed; the tip text then holds its result.
		waitFor(() -> a.findViewById(R.id.video_tg_loading).getVisibility() == View.GONE);
		return ((TextView) a.findViewById(R.id.video_tg_tip)).getText().toString();
	}

	/** 宝宝学堂的分类（第一个是本地视频） */
	static GridView categories() throws Exception {
		fromMe("parent1", R.id.tv_my_baby_school);
		View school = openNext(BabySchoolActivity.class).findViewById(R.id.baby_school_grid);
		GridView grid = ((PullToRefreshGridView) school).getRefreshableView();
		// Exactly two categories are awaited: local videos first and then the category the Store
		// serves.
		waitFor(() -> grid.getAdapter().getCount() == 2);
		return grid;
	}

	/** 点一个分类，等到它的 count 个视频 */
	static ListView videos(GridView categories, int position, int count) throws Exception {
		clickItem(categories, position);
		ListView list = list(openNext(BabyVideoListActivity.class).getWindow().getDecorView(), R.id.baby_vodeo_list);
		// Headers and footers are subtracted so count is the number of video rows; the tests read
		// the first video at list position 1.
		waitFor(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count);
		return list;
	}

	/** 在视频列表点第一个视频的下载，到下载页 */
	static ListView downloads(ListView videos) throws Exception {
		// Position 1 is the first video row; its download icon leads to the download page.
		row(videos, 1).findViewById(R.id.item_left_dowload_img).performClick();
		return list(openNext(BabyVideoDownloadActivity.class).getWindow().getDecorView(), R.id.baby_download_list);
	}

	@Test
	public void cameraList() throws Exception {
		ListView list = cameras("teacher1", 2, R.string.camera_online);
		// The summary counts one online camera; rows 2 and 3 are the classroom and playground
		// cameras, the latter offline.
		assertEquals("当前 1 个直播视频在线", ((TextView) list.getRootView().findViewById(R.id.live_info)).getText().toString());
		assertEquals("大一班教室", text(list, 2, R.id.camera_name));
		assertEquals("操场", text(list, 3, R.id.camera_name));
		assertEquals(list.getContext().getString(R.string.camera_offline), text(list, 3, R.id.camera_state));
	}

	@Test
	public void cameraRecordingsAndLive() throws Exception {
		ListView list = cameras("parent1", 1, R.string.camera_online); // 家长没有直播开关一行
		clickItem(list, 1);
		NodeVideoActivity node = openNext(NodeVideoActivity.class);
		ListView records = list(node.getWindow().getDecorView(), R.id.lv_cloud_video);
		waitFor(() -> records.getAdapter().getCount() == 4); // 今天没有录像，往前找到昨天的一段
		clickItem(records, 2);
		// The recording row starts the player with a CloudVideoInfo extra, and id 1 is the
		// recording the backward search found.
		Intent recording = nextStarted();
		assertEquals(1, ((net.calririo.entities.CloudVideoInfo) recording.getSerializableExtra("CloudVideoInfo")).getId());
		assertEquals("正在播放", play(recording));
		// The live title starts the same player activity for the live stream, which must also
		// report playing.
		node.liveTitle.performClick();
		assertEquals("正在播放", play(nextStarted()));
	}

	@Test
	public void switchCameraAndCloudOff() throws Exception {
		ListView list = cameras("teacher1", 2, R.string.camera_online);
		((VideoActivity) list.getContext()).liveTitle.performClick();
		VideoLiveSwitchActivity switches = openNext(VideoLiveSwitchActivity.class);
		// The first switch row is the online camera and starts checked; clicking it turns the
		// camera off.
		CheckBox box = (CheckBox) list(switches.getWindow().getDecorView(), R.id.lv_switch_data).getChildAt(0).findViewById(R.id.camera_switch);
		assertTrue(box.isChecked());
		box.performClick();
		JsonObject camera = ApiServer.store().records("camera").get(0);
		// Switching off is expected to set devicestatus to 1 and cloud to 0 on the Store's camera
		// record, polled because the request is asynchronous.
		waitFor(() -> camera.get("devicestatus").getAsInt() == 1 && camera.get("cloud").getAsInt() == 0);
	}

	@Test
	public void babySchoolVideo() throws Exception {
		ListView list = videos(categories(), 1, 1);
		assertEquals("小星星", text(list, 1, R.id.item_left_txt));
		clickItem(list, 1);
		Intent intent = nextStarted();
		// The URL is the API base joined with the file path, and opening the intent must give
		// VitamioPlayActivity.
		assertEquals(HttpConstants.GET_API + "/files/xiaoxingxing.mp4", intent.getStringExtra("url"));
		assertTrue(open(intent) instanceof VitamioPlayActivity);
	}

	@Test
	public void downloadVideo() throws Exception {
		GridView categories = categories();
		ListView rows = downloads(videos(categories, 1, 1));
		BabyVideoDownload row = (BabyVideoDownload) rows.getAdapter().getItem(4); // 代码自己的四行之后
		assertEquals("xiaoxingxing.mp4", row.getName());
		// The first click starts the download; once the status reads complete, the bytes on disk
		// must equal the Store's file.
		row(rows, 4).findViewById(R.id.item_right_image).performClick();
		waitFor(() -> "complete".equals(row.getDownloadStatus()));
		assertArrayEquals(ApiServer.store().file("xiaoxingxing.mp4"), Files.readAllBytes(new File(row.getLocalPath()).toPath()));
		row(rows, 4).findViewById(R.id.item_right_image).performClick();
		assertEquals("file:///" + row.getLocalPath(), nextStarted().getStringExtra("url"));
		// 下载好的视频在“本地视频”里
		ListView local = videos(categories, 0, 1);
		assertEquals("xiaoxingxing.mp4", text(local, 1, R.id.item_left_txt));
	}

	@Test
	public void unpaidSchoolGetsNoCameras() throws Exception {
		// Clearing the tgservice records leaves the school without camera service, so the page
		// shows its tip instead of a camera list.
		ApiServer.store().records("tgservice").clear();
		fromMe("parent1", R.id.tv_my_video);
		TextView tip = (TextView) openNext(VideoActivity.class).findViewById(R.id.tv_tip_info);
		waitFor(() -> tip.getVisibility() == View.VISIBLE);
		assertTrue(tip.getText().toString().startsWith("您未付费"));
	}

	@Test
	public void offlineCameraHasNoRecordingsAndNoLive() throws Exception {
		clickItem(cameras("parent1", 1, R.string.camera_online), 2);
		NodeVideoActivity node = openNext(NodeVideoActivity.class);
		waitToast(node.getString(R.string.tip_no_vod_data)); // 找过十天
		node.liveTitle.performClick();
		// Live play of the offline camera fails, and the tip shows the error code of the play
		// attempt, -1 here.
		assertEquals("操作失败，错误码：-1", play(nextStarted()));
	}

	@Test
	public void switchedOffCameraIsNotWatchedLive() throws Exception {
		// devicestatus 1 is the value switchCameraAndCloudOff expects after switching off, so the
		// first camera's list state reads closed.
		ApiServer.store().records("camera").get(0).addProperty("devicestatus", 1);
		clickItem(cameras("parent1", 1, R.string.camera_closed), 1);
		NodeVideoActivity node = openNext(NodeVideoActivity.class);
		node.liveTitle.performClick();
		// Live play is refused with a toast instead of a working player.
		waitToast(node.getString(R.string.tip_live_play_close));
	}

	@Test
	public void unreachableDownloadFailsAndAllIsCleared() throws Exception {
		ListView rows = downloads(videos(categories(), 1, 1));
		BabyVideoDownload seedRow = (BabyVideoDownload) rows.getAdapter().getItem(0);
		// Row 0 is one of the page's own rows, and its URL points at a host that cannot be
		// reached, so its download must end in failure.
		assertTrue(seedRow.getUrlPath().startsWith("http://media.example/"));
		row(rows, 0).findViewById(R.id.item_right_image).performClick();
		waitFor(() -> "failure".equals(seedRow.getDownloadStatus()));
		// Delete all opens an action sheet whose first item confirms; afterwards the adapter must
		// be empty, the page's own rows included.
		click((BabyVideoDownloadActivity) rows.getContext(), R.id.delete_all);
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items)).getChildAt(0).performClick();
		assertEquals(0, rows.getAdapter().getCount());
	}
}
