/*
 * Drives the growth-record features end to end: the growth tab with refresh and paging, writing
 * photo and video records, playing voice, likes, comments, deletion, sharing, and the timelines
 * reached from the Me tab and the contacts. A nested content provider serves as the device's media
 * store, and device() sets up Wi-Fi and that provider before each test. A growth-upload service is
 * built by write() the first time a test opens the write page. Other users act through api(),
 * which logs in over HTTP and posts with the returned token; the app sees their changes only after
 * a refresh or a new login.
 */
package net.calririo;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import apiserver.ApiServer;
import net.calririo.common.KDPullDownListView;
import net.calririo.common.PullUpListView;
import net.calririo.db.DBAdapter;
import net.calririo.entities.GrowthRecordEntity;
import net.calririo.http.HttpConstants;
import net.calririo.service.UploadGrowthMessageService;
import net.calririo.utils.FileManager;

public class GrowthTest extends AppTest {

	ServiceController<UploadGrowthMessageService> upload;

	/** 设备的媒体库：扫描的文件给回它的地址（相机写到那里）；查询时列出 pictures、videos 里的文件 */
	public static class Media extends ContentProvider {
		/**
		 * The lists are static so tests can fill them before the provider instance exists;
		 * device() clears both before each test.
		 */
		static final List<File> pictures = new ArrayList<>(), videos = new ArrayList<>();

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor c = new MatrixCursor(projection);
			// A URI whose path mentions video lists videos, and any other lists pictures. Each
			// column gets the file path for DATA, 8000 for duration, and the file name otherwise.
			// A video therefore always reports 8000 ms, which later shows up as timelen 8 on the
			// server.
			for (File f : uri.getPath().contains("video") ? videos : pictures) {
				MatrixCursor.RowBuilder row = c.newRow();
				for (String column : projection) {
					row.add(column.equals(MediaStore.MediaColumns.DATA) ? f.getPath()
							: column.equals(MediaStore.Video.Media.DURATION) ? (Object) 8000L : f.getName());
				}
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** 手机：插着存储卡，连着 Wi-Fi，有媒体库 */
	@Before
	public void device() {
		// A connected Wi-Fi NetworkInfo whose type name field is also set to WIFI by reflection,
		// so code reading the name sees it.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		network(wifi);
		// The provider is registered under the media authority, so the app's media-store queries
		// reach Media.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		Media.pictures.clear();
		Media.videos.clear();
	}

	@After
	public void stopUpload() {
		// upload stays null in tests that never open the write page.
		if (upload != null) {
			upload.destroy();
		}
	}

	static GrowupActivity growup(MainActivity main) {
		return tab(main, R.id.nav_rl_growup);
	}

	static ListView list(Activity a, int id) {
		// KDPullDownListView exposes its inner list as mListView; rows, adapters and clicks all go
		// through that inner list.
		return ((KDPullDownListView) a.findViewById(id)).mListView;
	}

	static List<GrowthRecordEntity> records(ListView lv) {
		List<GrowthRecordEntity> list = new ArrayList<>();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			// Only record items count, so header rows are skipped; record index 0 can sit at
			// adapter position 1.
			if (lv.getAdapter().getItem(i) instanceof GrowthRecordEntity) {
				list.add((GrowthRecordEntity) lv.getAdapter().getItem(i));
			}
		}
		return list;
	}

	static List<Integer> nids(ListView lv) {
		List<Integer> list = new ArrayList<>();
		for (GrowthRecordEntity r : records(lv)) {
			list.add(r.getNid());
		}
		return list;
	}

	/** 列表里第 index 条记录的行 */
	static View row(ListView lv, int index) {
		GrowthRecordEntity r = records(lv).get(index);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// The match is by identity with the entity found by records(), then a fresh row view
			// is built for that adapter position; an index with no row fails the test.
			if (lv.getAdapter().getItem(i) == r) {
				return lv.getAdapter().getView(i, null, lv);
			}
		}
		throw new AssertionError();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static JsonObject stored(Object nidOrContent) {
		for (JsonObject r : ApiServer.store().records("growup")) {
			// A String argument matches on content and anything else on id by its string form.
			// stored("x") finds content x, and stored(201) finds id "201"; null means no match.
			if (r.get(nidOrContent instanceof String ? "content" : "id").getAsString().equals(nidOrContent.toString())) {
				return r;
			}
		}
		return null;
	}

	static String str(int id, Object... args) {
		return RuntimeEnvironment.getApplication().getString(id, args);
	}

	/** 最近的提示（Toast，或 show_net_prompt 的自定义 Toast） */
	static String prompt() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : t.getView() == null ? ShadowToast.getTextOfLatestToast() : text(t.getView(), R.id.text);
	}

	/** 点底部菜单（ActionSheetDialog）里的这一项 */
	static void sheet(int item) {
		LinearLayout items = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items);
		for (int i = 0; i < items.getChildCount(); i++) {
			// Items are matched by visible text against the string resource, so the order of the
			// sheet does not matter.
			if (((TextView) items.getChildAt(i)).getText().toString().equals(str(item))) {
				items.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no sheet item");
	}

	/** 换一个用户：清掉登录信息，从启动页重新登录 */
	static MainActivity switchTo(String user) throws Exception {
		// Clearing the saved login makes the start page go to the login page again.
		RuntimeEnvironment.getApplication().getSharedPreferences("abaobao", Context.MODE_PRIVATE).edit().clear().commit();
		return start(user);
	}

	/** 另一台手机上的用户：登录后带 Token 调接口 */
	static JsonObject api(String user, String path, String... kv) throws Exception {
		String token = post("/api/login", "username", user, "password", "123456").get("token").getAsString();
		// Prefixes the token pair: for kv {"content","a","type","4"} the posted pairs are Token
		// with the token, then content and type.
		String[] all = new String[kv.length + 2];
		all[0] = "Token";
		all[1] = token;
		System.arraycopy(kv, 0, all, 2, kv.length);
		return post(path, all);
	}

	static JsonObject post(String path, String... kv) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(HttpConstants.GET_API + path).openConnection();
		c.setDoOutput(true);
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			// Pairs are joined as k=v with & between them, values URL-encoded in UTF-8 and keys
			// written as given; kv must have an even length.
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], UTF_8));
		}
		c.getOutputStream().write(body.toString().getBytes(UTF_8));
		// The whole response body is parsed as one JSON object; an error status throws from
		// getInputStream instead.
		return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), UTF_8)).getAsJsonObject();
	}

	/** 像 MainActivity 的 startService 那样建起上传服务，写记录页绑定它 */
	void uploadService() {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, UploadGrowthMessageService.class);
		upload = Robolectric.buildService(UploadGrowthMessageService.class, intent).create();
		// The write page's bindService call is answered with this service's binder.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(app, UploadGrowthMessageService.class), upload.get().onBind(intent));
	}

	static void writePicture(String path) throws Exception {
		// A small valid JPEG, created along with any missing parent folders.
		new File(path).getParentFile().mkdirs();
		try (FileOutputStream os = new FileOutputStream(path)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
		}
	}

	/** 老师在写记录页选第一个学生 */
	static void selectStudent(GrowupWritemsgActivity w) throws Exception {
		click(w, R.id.rl_teacher_select_student);
		Intent select = nextStarted();
		GrowupSelectActivity s = open(select);
		ExpandableListView elv = (ExpandableListView) s.findViewById(R.id.elv_children);
		// The student tree fills in after loading; child 0 of group 0 is the first student, and
		// its row view is clicked directly.
		waitFor(() -> elv.getExpandableListAdapter() != null);
		elv.getExpandableListAdapter().getChildView(0, 0, true, null, elv).performClick();
		click(s, R.id.btn_select);
		// The selection result is delivered to the write page by hand before it can send.
		shadowOf(w).receiveResult(select, Activity.RESULT_OK, shadowOf(s).getResultIntent());
	}

	GrowupWritemsgActivity write(GrowupActivity g) throws Exception {
		// The service is created at most once per test, before the first write page opens, so that
		// page can bind to it.
		if (upload == null) {
			uploadService();
		}
		click(g, R.id.tv_growup_write);
		return openNext(GrowupWritemsgActivity.class);
	}

	// 成长页签：老师看到班里的记录；家长发给老师看的记录下拉刷新后出现，一页 10 条，点“更多”翻页
	@Test
	public void growthTabListsRefreshesAndPages() throws Exception {
		GrowupActivity g = growup(start("teacher1"));
		ListView lv = list(g, R.id.pull_growup_list);
		// The list is compared by nid, so order matters: 201 alone at first, then the newest of
		// the ten sent records heads the first page.
		waitFor(() -> nids(lv).equals(List.of(201)));
		for (int i = 1; i <= 10; i++) {
			api("parent1", "/api/growup/send", "content", "在家第" + i + "天", "type", "4");
		}
		((KDPullDownListView) g.findViewById(R.id.pull_growup_list)).refresh();
		waitFor(() -> nids(lv).size() == 10);
		assertEquals("在家第10天", records(lv).get(0).getContent());
		View more = ((PullUpListView) lv).findViewById(R.id.load_more_content);
		assertEquals(View.VISIBLE, more.getVisibility());
		// The first page holds 10, so 201, now the oldest, is the one record the next page adds,
		// at index 10.
		more.performClick();
		waitFor(() -> nids(lv).size() == 11);
		assertEquals(201, (int) nids(lv).get(10));
	}

	// 写记录：拍一张照、从相册再选一张、选学生、发送；本地排队后由上传服务传图、发记录，列表里出现；
	//    点第二张图看大图；孩子的家长也看到
	@Test
	public void writePhotoRecordUploadsAndReachesTheParent() throws Exception {
		File saved = new File(Environment.getExternalStorageDirectory(), "Pictures/park.jpg");
		writePicture(saved.getPath());
		Media.pictures.add(saved);
		GrowupActivity g = growup(start("teacher1"));
		ListView lv = list(g, R.id.pull_growup_list);
		waitFor(() -> nids(lv).size() == 1);
		GrowupWritemsgActivity w = write(g);
		sheet(R.string.camera);
		Intent capture = nextStarted();
		// The camera Intent names the output file. The test writes a JPEG there and returns OK
		// with no data, as a camera writing to EXTRA_OUTPUT would.
		writePicture(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shadowOf(w).receiveResult(capture, Activity.RESULT_OK, null);
		LinearLayout chosen = (LinearLayout) w.findViewById(R.id.selected_image_layout);
		// The last child of the chosen-images row is tapped to bring up the picture sheet again
		// for a second image.
		chosen.getChildAt(chosen.getChildCount() - 1).performClick();
		sheet(R.string.select_picture);
		Intent pick = nextStarted();
		CustomAlbumActivity album = open(pick);
		ListView folders = (ListView) album.findViewById(R.id.album_listview);
		waitFor(() -> folders.getAdapter().getCount() == 1);
		folders.performItemClick(null, 0, 0);
		GridView grid = (GridView) album.findViewById(R.id.album_gridview);
		waitFor(() -> grid.getAdapter().getCount() == 1);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.album_grid_toggle).performClick();
		click(album, R.id.btn_album_select);
		shadowOf(w).receiveResult(pick, Activity.RESULT_OK, shadowOf(album).getResultIntent());
		type(w, R.id.et_msgcontent_gr, "春游");
		selectStudent(w);
		click(w, R.id.btn_send);
		// The local entry becomes the server record once the upload service has sent it; localData
		// false with the same content marks that point.
		waitFor(() -> !records(lv).get(0).localData && "春游".equals(records(lv).get(0).getContent()));
		JsonObject rec = stored("春游");
		assertEquals("[101]", rec.get("kids").toString());
		assertEquals(2, rec.getAsJsonObject("expand").getAsJsonArray("pics").size());
		GridView pics = (GridView) row(lv, 0).findViewById(R.id.gv_info_pictures);
		pics.getAdapter().getView(1, null, pics).findViewById(R.id.iv_picture).performClick();
		Intent view = nextStarted();
		// The second thumbnail opens the viewer at position 1 with the stored picture URLs, and it
		// shows page 2 of 2.
		assertEquals(1, view.getIntExtra("position", 0));
		assertEquals(rec.getAsJsonObject("expand").getAsJsonArray("pics").get(1).getAsString(), view.getStringArrayExtra("imageUrls")[1]);
		assertEquals("2/2", text(open(view), R.id.tv_num));
		ListView parent = list(growup(switchTo("parent1")), R.id.pull_growup_list);
		// After a fresh login, parent1 sees the new record ahead of 201.
		waitFor(() -> nids(parent).equals(List.of(rec.get("id").getAsInt(), 201)));
	}

	// 写记录：拍视频页里选一段手机上的视频，预览，发送后上传视频和截图；列表里点它播放
	@Test
	public void writeVideoRecordFromTheDeviceAndPlayIt() throws Exception {
		File video = new File(Environment.getExternalStorageDirectory(), "run.mp4");
		try (FileOutputStream os = new FileOutputStream(video)) {
			// 2048 zero bytes give the picker a file to list; the duration comes from the media
			// provider, not the file.
			os.write(new byte[2048]);
		}
		Media.videos.add(video);
		MainActivity main = start("teacher1");
		GrowupActivity g = growup(main);
		ListView lv = list(g, R.id.pull_growup_list);
		waitFor(() -> nids(lv).size() == 1);
		write(g);
		sheet(R.string.shoot_video);
		MakeVideoTimelineActivity make = openNext(MakeVideoTimelineActivity.class);
		click(make, R.id.img_find_video);
		Intent pick = nextStarted();
		VideoLocalAlbumActivity album = open(pick);
		ListView videos = (ListView) album.findViewById(R.id.video_album_list);
		videos.performItemClick(null, 0, 0);
		// The video list's result code and Intent are passed to the make-video page, which then
		// opens the write page.
		shadowOf(make).receiveResult(pick, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		GrowupWritemsgActivity w = openNext(GrowupWritemsgActivity.class);
		click(w, R.id.video_play_layout);
		CompleteVideoActivity complete = openNext(CompleteVideoActivity.class);
		assertEquals(video.getPath(), complete.getIntent().getStringExtra("THE_PATH_OF_VIDEO"));
		// 一分钟以上的视频显示分和秒
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(75000, 0));
		// The test sets 75000 ms for this path and calls surfaceCreated itself; 75 seconds shows
		// as 1:15.
		complete.surfaceCreated(null);
		assertEquals("1:15", text(complete, R.id.txt_videoTime));
		selectStudent(w);
		// 断网时发送失败，记录留在本地，刷新后排在最前；画这一行不会引起重画
		NetworkInfo net = network(null);
		click(w, R.id.btn_send);
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		// The local upload table is read through DBAdapter for the logged-in uid; status 4 on its
		// first entry is the state the offline send leaves.
		waitFor(() -> db.getGrowthUploadEntity(AbaobaoApplication.uid + "").get(0).upload_status == 4);
		network(net);
		((KDPullDownListView) g.findViewById(R.id.pull_growup_list)).refresh();
		waitFor(() -> records(lv).get(0).localData && records(lv).get(0).getExpandEntity().videoEntity != null);
		// The counter must stay 0 after row 0 is built, so building that row does not notify the
		// adapter's observers.
		int[] changes = { 0 };
		lv.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		row(lv, 0);
		assertEquals(0, changes[0]);
		// This broadcast triggers the pending upload now that the network is back.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.autouploadGrowupRecord"));
		waitFor(() -> !records(lv).get(0).localData && records(lv).get(0).getExpandEntity().videoEntity != null);
		JsonObject v = stored(records(lv).get(0).getNid()).getAsJsonObject("expand").getAsJsonObject("video");
		// Server timelen 8 is the provider's 8000 ms duration, and picurl is an uploaded snapshot
		// URL.
		assertEquals("8", v.get("timelen").getAsString());
		assertTrue(v.get("picurl").getAsString().startsWith("http"));
		row(lv, 0).findViewById(R.id.iv_info_picture).performClick();
		Intent play = nextStarted();
		// The in-app player activity is opened with the stored video URL.
		assertEquals(VitamioPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(v.get("url").getAsString(), play.getStringExtra("url"));
		open(play);
		// 手机上装了播放器时，老师自己的页面里点它交给播放器
		ResolveInfo player = new ResolveInfo();
		player.activityInfo = new ActivityInfo();
		// A resolve entry for ACTION_VIEW on video/mp4 makes an outside player available; the row
		// on the teacher's own page then starts a view Intent of that type.
		player.activityInfo.packageName = player.activityInfo.name = "player";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///a.mp4"), "video/mp4"), player);
		click(tab(main, R.id.nav_rl_me), R.id.rl_my_info);
		ListView own = list(openNext(PersonalInfoActivity.class), R.id.pull_list);
		// Two records: the new video and the seeded 201.
		waitFor(() -> nids(own).size() == 2);
		row(own, 0).findViewById(R.id.iv_info_picture).performClick();
		assertEquals("video/mp4", nextStarted().getType());
	}

	// 列表里点语音记录，播放的是这条记录的语音（列表上方还有一行头部）
	@Test
	public void voiceRecordPlaysItsOwnAudio() throws Exception {
		File voice = new File(FileManager.SDPATH_TEMP_VOICE, "song.amr");
		voice.getParentFile().mkdirs();
		Files.write(voice.toPath(), new byte[64]);
		// Media info for the local file lets ShadowMediaPlayer prepare it; the record's audio URL
		// ends in the same file name.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
		ApiServer.store().add("growup", ApiServer.obj("author", 1, "sid", 1, "cids", List.of(1), "kids", List.of(101), "type", 4,
				"ptype", 1, "content", "儿歌", "ct", "2016-03-05 10:00:00", "zans", new JsonArray(), "comments", new JsonArray(),
				"expand", ApiServer.obj("pics", new String[0], "audio", ApiServer.obj("url", "http://127.0.0.1/files/song.amr", "timelen", "5"))));
		ListView lv = list(growup(start("teacher1")), R.id.pull_growup_list);
		waitFor(() -> nids(lv).size() == 2);
		assertEquals("儿歌", records(lv).get(0).getContent());
		row(lv, 0).findViewById(R.id.only_record_play_layout).performClick();
		// The player's data source is the local file in the temp voice folder whose name matches
		// the record's audio URL.
		assertEquals(DataSource.toDataSource(voice.getPath()), shadowOf(AbaobaoApplication.mediaPlayer).getDataSource());
	}

	// 服务器拒收的记录提示其说明，不挡住后面的记录
	@Test
	public void refusedRecordDoesNotHoldUpTheNext() throws Exception {
		GrowupActivity g = growup(start("teacher1"));
		List<Long> classes = new ArrayList<>(ApiServer.store().user("teacher1").classes);
		GrowupWritemsgActivity w = write(g);
		type(w, R.id.et_msgcontent_gr, "午睡");
		selectStudent(w);
		// Clearing the teacher's classes on the server after a student was chosen makes the server
		// refuse the send with its own message, which the page shows.
		ApiServer.store().user("teacher1").classes.clear();
		click(w, R.id.btn_send);
		waitFor(() -> "请选择学生".equals(prompt()));
		ApiServer.store().user("teacher1").classes.addAll(classes);
		GrowupWritemsgActivity next = write(g);
		type(next, R.id.et_msgcontent_gr, "午餐");
		selectStudent(next);
		click(next, R.id.btn_send);
		// With the classes back, the next record is stored, while the refused one never is.
		waitFor(() -> stored("午餐") != null);
		assertNull(stored("午睡"));
	}

	// 家长在列表里点赞，进详情评论、看全文和收到的人；老师看到两条新消息，点开进详情
	@Test
	public void likeAndCommentReachTheAuthor() throws Exception {
		ListView lv = list(growup(start("parent1")), R.id.pull_growup_list);
		waitFor(() -> nids(lv).equals(List.of(201)));
		// A like from parent1 adds one entry to the record's zans array.
		row(lv, 0).findViewById(R.id.iv_like_o).performClick();
		waitFor(() -> stored(201).getAsJsonArray("zans").size() == 1);
		// Position 1 is the record because a header row sits at position 0.
		lv.performItemClick(null, 1, 1);
		CommentDetailActivity d = openNext(CommentDetailActivity.class);
		waitFor(() -> "张爸爸".equals(text(d, R.id.txt_like_a)));
		click(d, R.id.comments_layout);
		type(d, R.id.et_textmessage, "谢谢老师");
		click(d, R.id.btn_send);
		ListView comments = (ListView) d.findViewById(R.id.lv_comments);
		waitFor(() -> comments.getAdapter().getCount() == 1);
		assertEquals("谢谢老师", stored(201).getAsJsonArray("comments").get(0).getAsJsonObject().get("content").getAsString());
		click(d, R.id.allcontent);
		CommentTextDetailActivity full = openNext(CommentTextDetailActivity.class);
		assertEquals(stored(201).get("content").getAsString(), text(full, R.id.tv_text_content));
		click(d, R.id.ll_receiver);
		GridView received = (GridView) openNext(GrowupReceivedActivity.class).findViewById(R.id.receivedlist);
		waitFor(() -> received.getAdapter() != null && received.getAdapter().getCount() == 1);
		assertEquals("张爸爸", text(received.getAdapter().getView(0, null, received), R.id.received_name));

		GrowupActivity g = growup(switchTo("teacher1"));
		TextView news = (TextView) g.findViewById(R.id.tv_growup_new_message);
		// Two news items, the like and the comment, are counted on the teacher's growth tab.
		waitFor(() -> str(R.string.growup_tab_new_message, 2).equals(news.getText().toString()));
		news.performClick();
		ListView messages = (ListView) g.findViewById(R.id.lv_growup_new_message);
		waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 2);
		messages.performItemClick(null, 0, 0);
		assertEquals(201, openNext(CommentDetailActivity.class).getIntent().getIntExtra("nid", 0));
		// Opening the news clears the counters: the server's count query returns three zeros.
		assertEquals("[0,0,0]", api("teacher1", "/api/growup/news/count").get("query").toString());
	}

	// 我的时间线：孩子的记录，在列表里评论；点头像换封面（从相册选图上传）
	@Test
	public void childTimelineCommentAndCover() throws Exception {
		MyActivity me = tab(start("parent1"), R.id.nav_rl_me);
		click(me, R.id.tv_my_timeline);
		ParentBabyTimeLineActivity t = openNext(ParentBabyTimeLineActivity.class);
		ListView lv = list(t, R.id.pull_list);
		waitFor(() -> nids(lv).equals(List.of(201)));
		// Tapping the comment area opens an input on the timeline page itself.
		row(lv, 0).findViewById(R.id.layout_comments).performClick();
		type(t, R.id.et_textmessage, "小明真棒");
		click(t, R.id.btn_send);
		waitFor(() -> stored(201).getAsJsonArray("comments").size() == 1);

		lv.getAdapter().getView(0, null, lv).findViewById(R.id.iv_baby_head).performClick();
		sheet(R.string.select_picture);
		Intent pick = nextStarted();
		// The pick Intent carries an output Uri; the test writes the image there and returns OK
		// with no data.
		writePicture(((Uri) pick.getParcelableExtra("output")).getPath());
		shadowOf(t).receiveResult(pick, Activity.RESULT_OK, null);
		waitFor(() -> !ApiServer.store().records("background").isEmpty());
		String url = ApiServer.store().records("background").get(0).get("url").getAsString();
		// The last segment of the stored background URL names a file the server keeps, and that
		// file is not empty.
		assertTrue(ApiServer.store().file(url.substring(url.lastIndexOf('/') + 1)).length > 0);
	}

	// 园长按班级看：班级列表（全部班级和所带的班），点一个班看这个班的记录，撤回家长给老师看的一条
	@Test
	public void staffClassListAndRevoke() throws Exception {
		click(growup(start("principal")), R.id.tv_growup_class);
		GrowupClassActivity c = openNext(GrowupClassActivity.class);
		ListView classes = (ListView) c.findViewById(R.id.lv_class_data);
		waitFor(() -> classes.getAdapter() != null && classes.getAdapter().getCount() == 3);
		assertEquals("中一班", text(classes.getAdapter().getView(2, null, classes), R.id.addressname));
		// Row 2 is class 2, so the class page shows only record 202, which the principal then
		// revokes through delete().
		classes.performItemClick(null, 2, 2);
		GrowupActivity two = openNext(GrowupActivity.class);
		assertEquals("中一班", text(two, R.id.tv_growup_title));
		ListView lv = list(two, R.id.pull_growup_list);
		waitFor(() -> nids(lv).equals(List.of(202)));
		delete(lv);
		waitFor(() -> nids(lv).isEmpty());
		assertNull(stored(202));
	}

	// 老师在通讯录里看自己的资料，点“成长记录”看自己发过的记录
	@Test
	public void teacherSentRecordsFromProfile() throws Exception {
		AddressActivity a = tab(start("teacher1"), R.id.nav_rl_contact);
		ListView people = (ListView) a.findViewById(R.id.list);
		waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() == 3);
		// Row 1 of the three contacts opens the teacher's own profile.
		people.performItemClick(people.getAdapter().getView(1, null, people), 1, 1);
		TeacherInfoActivity info = openNext(TeacherInfoActivity.class);
		click(info, R.id.tv_growup);
		GrowupTeacherSentActivity sent = openNext(GrowupTeacherSentActivity.class);
		ListView lv = (ListView) sent.findViewById(R.id.lv_growup);
		waitFor(() -> nids(lv).equals(List.of(201)));
		// The row text is compared with startsWith because the row may show only the start of the
		// content.
		assertTrue(stored(201).get("content").getAsString().startsWith(text(row(lv, 0), R.id.tv_info_content)));
		// 没写内容就发：按钮仍可用
		click(sent, R.id.btn_send);
		assertTrue(sent.findViewById(R.id.btn_send).isEnabled());
	}

	// 旧的个人页：老师在“我”页点自己的资料，看到自己发过的记录
	@Test
	public void ownPersonPageFromMeTab() throws Exception {
		MyActivity my = tab(start("teacher1"), R.id.nav_rl_me);
		click(my, R.id.rl_my_info);
		ListView lv = list(openNext(PersonalInfoActivity.class), R.id.pull_list);
		waitFor(() -> nids(lv).equals(List.of(201)));
	}

	// 老师在通讯录里看学生的资料，点“成长记录”看这个孩子的记录
	@Test
	public void babyRecordsFromStudentProfile() throws Exception {
		AddressActivity a = tab(start("teacher1"), R.id.nav_rl_contact);
		ListView people = (ListView) a.findViewById(R.id.list);
		waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() == 3);
		people.performItemClick(people.getAdapter().getView(2, null, people), 2, 2);
		StudentInfoActivity s = openNext(StudentInfoActivity.class);
		waitFor(() -> text(s, R.id.tv_student_phone).contains("13800000001"));
		click(s, R.id.tv_student_growup);
		BabyTimeLineActivity baby = openNext(BabyTimeLineActivity.class);
		ListView lv = list(baby, R.id.pull_list);
		waitFor(() -> nids(lv).equals(List.of(201)));
	}

	// 分享：记录的操作面板里复制链接，链接打开是这条记录
	@Test
	public void shareCopiesTheRecordLink() throws Exception {
		ListView lv = list(growup(start("parent1")), R.id.pull_growup_list);
		waitFor(() -> nids(lv).equals(List.of(201)));
		row(lv, 0).findViewById(R.id.iv_option).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView targets = (GridView) popup.getContentView().findViewById(R.id.share_grid);
		int last = targets.getAdapter().getCount() - 1;
		targets.performItemClick(null, last, last);
		String copied = ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
		String link = copied.substring(copied.indexOf("http"));
		HttpURLConnection c = (HttpURLConnection) new URL(link).openConnection();
		assertEquals(201, JsonParser.parseString(new String(c.getInputStream().readAllBytes(), UTF_8)).getAsJsonObject()
				.getAsJsonObject("query").get("nid").getAsInt());
	}

	// 规则：空记录不发（老师先要选学生）
	@Test
	public void emptyRecordIsRefused() throws Exception {
		GrowupWritemsgActivity w = write(growup(start("teacher1")));
		// Dismisses the dialog shown when the page opens before tapping Send.
		ShadowDialog.getLatestDialog().dismiss();
		click(w, R.id.btn_send);
		assertEquals(str(R.string.select_students_please), prompt());
		selectStudent(w);
		click(w, R.id.btn_send);
		assertEquals(str(R.string.please_input_content), prompt());
		// Two records means neither refused send reached the server; the API itself also refuses a
		// record with students but no content.
		assertEquals(2, ApiServer.store().records("growup").size());
		assertEquals("请输入内容", api("teacher1", "/api/growup/send", "uids", "101").get("message").getAsString());
	}

	// 规则：只有作者能删记录；家长删老师的记录被拒绝，老师自己删掉它
	@Test
	public void onlyTheAuthorDeletes() throws Exception {
		ListView lv = list(growup(start("parent1")), R.id.pull_growup_list);
		waitFor(() -> nids(lv).equals(List.of(201)));
		delete(lv);
		// The server refuses parent1, and the page shows its message; the record stays until its
		// author, teacher1, deletes it.
		waitFor(() -> "只能删除自己发的记录".equals(prompt()));
		ListView own = list(growup(switchTo("teacher1")), R.id.pull_growup_list);
		waitFor(() -> nids(own).equals(List.of(201)));
		delete(own);
		waitFor(() -> nids(own).isEmpty());
		assertNull(stored(201));
	}

	static void delete(ListView lv) {
		row(lv, 0).findViewById(R.id.iv_option).performClick();
		// Waits until the option popup exists and is showing, then taps delete in it and confirms
		// in the bottom dialog.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_common_bottom_ok).performClick();
	}

	// 规则：再点一次赞是取消；家长只看到自己孩子的记录
	@Test
	public void likeAgainTakesItBackAndOtherClassesStayHidden() throws Exception {
		ListView lv = list(growup(start("parent2")), R.id.pull_growup_list);
		// parent2 sees only record 202, not 201.
		waitFor(() -> nids(lv).equals(List.of(202)));
		lv.performItemClick(null, 1, 1);
		CommentDetailActivity d = openNext(CommentDetailActivity.class);
		// Waits until the detail page has loaded its time text, so the like tap acts on a loaded
		// record.
		waitFor(() -> d.findViewById(R.id.like_layout) != null && stored(202) != null && text(d, R.id.tv_time).length() > 0);
		click(d, R.id.like_layout);
		waitFor(() -> stored(202).getAsJsonArray("zans").size() == 1);
		click(d, R.id.like_layout);
		waitFor(() -> stored(202).getAsJsonArray("zans").size() == 0);
		// Asking for 201 directly is refused with the not-found message.
		assertEquals("记录不存在或已删除", api("parent2", "/api/growup/detail", "nid", "201").get("message").getAsString());
	}
}
