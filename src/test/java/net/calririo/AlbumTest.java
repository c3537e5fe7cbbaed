/*
 * Exercises the class-album screens end to end against the local API server. It covers listing and
 * switching classes, creating, renaming and deleting albums, deleting, viewing and forwarding
 * photos, and uploading new ones. Server data is seeded directly with album() and read back with
 * photos(). Screens are reached by the same taps a user makes, starting from the Me tab. A
 * photo-upload service is created before each test and registered for binding, so the photo page
 * connects to a real service instance; it is destroyed after each test.
 */
package net.calririo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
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
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import net.calririo.entities.AlbumInfoEntity;
import net.calririo.entities.PhotoInfoEntity;
import net.calririo.http.HttpConstants;
import net.calririo.service.UploadPhotoService;

public class AlbumTest extends AppTest {

	ServiceController<UploadPhotoService> upload;

	/** 有存储卡；照片页绑定的上传服务，如系统所做 */
	@Before
	public void uploadService() {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, UploadPhotoService.class);
		upload = Robolectric.buildService(UploadPhotoService.class, intent).create();
		// The binder from onBind is registered under the service's component name, so a
		// bindService call from the app is answered with it.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(app, UploadPhotoService.class),
				upload.get().onBind(intent));
	}

	@After
	public void stopUpload() {
		upload.destroy();
	}

	/** 服务器上已有的相册（老师建的），带 n 张已上传的照片；返回相册 id */
	static String album(long cid, String name, int n) {
		// Seeds an album record with sid 1, the given cid and name, then n photo records whose
		// URLs point at files the server keeps. Each file holds one byte equal to the loop index,
		// so the files differ; album(1, name, 2) gives two photos under the returned id.
		JsonObject a = ApiServer.store().add("album", ApiServer.obj("sid", 1, "cid", cid, "by", 1, "uname", "王老师", "name", name,
				"cdate", "2024-05-01", "udate", "2024-05-01"));
		for (int i = 0; i < n; i++) {
			String path = ApiServer.store().keep(new byte[] { (byte) i }, ".jpg");
			ApiServer.store().add("albumphoto", ApiServer.obj("aid", a.get("id").getAsString(), "by", 1, "url", HttpConstants.GET_API + path,
					"cdate", "2024-05-01"));
		}
		return a.get("id").getAsString();
	}

	static List<JsonObject> photos(String aid) {
		List<JsonObject> list = new ArrayList<>();
		// Filters every stored photo by album id and keeps the store's order, which is the order
		// album() added them.
		for (JsonObject p : ApiServer.store().records("albumphoto")) {
			if (p.get("aid").getAsString().equals(aid)) {
				list.add(p);
			}
		}
		return list;
	}

	/** 从“我”页签进入班级相册 */
	static AlbumClassActivity albums(String user) throws Exception {
		MainActivity main = start(user);
		click(main, R.id.nav_rl_me);
		// The Me page is the tab activity registered as 4 in MainActivity's LocalActivityManager;
		// the test waits for its album entry to become visible before tapping it.
		MyActivity my = (MyActivity) main.getLocalActivityManager().getActivity("4");
		waitFor(() -> my.findViewById(R.id.tv_my_album).getVisibility() == View.VISIBLE);
		click(my, R.id.tv_my_album);
		return openNext(AlbumClassActivity.class);
	}

	static ListView list(AlbumClassActivity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.ptr_listview)).getRefreshableView();
	}

	/** 列表里的相册（跳过下拉刷新的头尾） */
	static List<AlbumInfoEntity> listed(AlbumClassActivity a) {
		List<AlbumInfoEntity> list = new ArrayList<>();
		ListView lv = list(a);
		// A list with no adapter yet yields an empty list rather than failing, which lets waitFor
		// poll it.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			if (lv.getAdapter().getItem(i) instanceof AlbumInfoEntity) {
				list.add((AlbumInfoEntity) lv.getAdapter().getItem(i));
			}
		}
		return list;
	}

	static List<String> names(AlbumClassActivity a) {
		List<String> names = new ArrayList<>();
		for (AlbumInfoEntity e : listed(a)) {
			names.add(e.name);
		}
		return names;
	}

	static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.tvTitle)).getText().toString();
	}

	/** 点列表里这个相册，打开它的照片页 */
	static AlbumPhotoTimelineActivity openAlbum(AlbumClassActivity a, String name) throws Exception {
		// Waits for the name before clicking; every row with that name is clicked, so album names
		// should be unique within a test.
		waitFor(() -> names(a).contains(name));
		ListView lv = list(a);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (lv.getAdapter().getItem(i) instanceof AlbumInfoEntity && ((AlbumInfoEntity) lv.getAdapter().getItem(i)).name.equals(name)) {
				lv.performItemClick(null, i, i);
			}
		}
		return openNext(AlbumPhotoTimelineActivity.class);
	}

	static GridView grid(AlbumPhotoTimelineActivity t) {
		return ((PullToRefreshGridView) t.findViewById(R.id.pull_to_refresh_gridview)).getRefreshableView();
	}

	static int count(AlbumPhotoTimelineActivity t) {
		// -1 marks a grid that has no adapter yet, so it is told apart from an empty album's 0.
		return grid(t).getAdapter() == null ? -1 : grid(t).getAdapter().getCount();
	}

	/** 点标题，在下拉的班级列表里选第 i 个；返回列表的班级数 */
	static int pickClass(AlbumClassActivity a, int i) {
		click(a, R.id.tvTitle);
		// The class dropdown is taken as the latest popup shown after tapping the title.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView classes = (ListView) popup.getContentView().findViewById(R.id.popup_list);
		classes.performItemClick(null, i, i);
		return classes.getAdapter().getCount();
	}

	/** 点照片格子（编辑状态下为选中它） */
	static void tap(AlbumPhotoTimelineActivity t, int position) {
		GridView g = grid(t);
		// The row view comes from the adapter, so it is a fresh view for that position rather than
		// one on screen.
		g.performItemClick(g.getAdapter().getView(position, null, g), position, position);
	}

	/** 最近的提示（show_prompt 的自定义 Toast 或普通 Toast） */
	static String prompt() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		// A toast with a custom view keeps its text in the R.id.text child; a plain toast's text
		// is read from the shadow.
		return t.getView() == null ? ShadowToast.getTextOfLatestToast() : ((TextView) t.getView().findViewById(R.id.text)).getText().toString();
	}

	static void waitPrompt(String text) {
		waitFor(() -> text.equals(prompt()));
	}

	/** 点最近弹出的对话框里的这个控件 */
	static void dialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/** 照片页的“编辑”菜单里的一项 */
	static void editMenu(AlbumPhotoTimelineActivity t, int id) {
		click(t, R.id.tvEdit);
		dialog(id);
	}

	/** 在输入框对话框里写下 text 并确定 */
	static void input(String text) {
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_input)).setText(text);
		dialog(R.id.btn_ok);
	}

	@Test
	public void teacherSeesTheClassAlbums() throws Exception {
		album(1, "春游", 2);
		album(2, "中一班的画", 0);
		AlbumClassActivity a = albums("teacher1");
		waitFor(() -> names(a).equals(List.of("春游")));
		waitFor(() -> title(a).equals("大一班"));
		// Album 2 belongs to another class, so teacher1 sees only the class-1 album; its count is
		// 2 and its cover URL equals the second seeded photo's URL.
		AlbumInfoEntity e = listed(a).get(0);
		assertEquals(2, e.count);
		assertEquals(photos(e.id).get(1).get("url").getAsString(), e.logo);
	}

	@Test
	public void principalSwitchesClass() throws Exception {
		album(1, "春游", 0);
		album(2, "中一班的画", 0);
		AlbumClassActivity a = albums("principal");
		waitFor(() -> names(a).equals(List.of("春游")) && title(a).equals("全部班级"));
		// The class list has three entries. Entry 2 narrows the list to the class-2 album and sets
		// its title, and entry 0 brings back both albums, with the later-added one first.
		assertEquals(3, pickClass(a, 2));
		waitFor(() -> names(a).equals(List.of("中一班的画")));
		assertEquals("中一班", title(a));
		pickClass(a, 0);
		waitFor(() -> names(a).equals(List.of("中一班的画", "春游")));
	}

	@Test
	public void teacherWithoutClassSeesNoAlbums() throws Exception {
		// Emptying the user's class list on the server before login leaves the album list with an
		// adapter but no albums.
		ApiServer.store().user("teacher1").classes.clear();
		AlbumClassActivity a = albums("teacher1");
		waitFor(() -> list(a).getAdapter() != null);
		assertEquals(List.of(), names(a));
	}

	@Test
	public void createAlbumListsAndOpensIt() throws Exception {
		AlbumClassActivity a = albums("teacher1");
		waitFor(() -> list(a).getAdapter() != null);
		click(a, R.id.btn_createAlbum);
		CreateAlbumActivity c = openNext(CreateAlbumActivity.class);
		type(c, R.id.et_albumname, "六一");
		// 断网时提示，进度框不留下，可以再点
		NetworkInfo net = network(null);
		click(c, R.id.btn_complete);
		assertEquals(c.getString(R.string.common_connect_fail), prompt());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		network(net);
		click(c, R.id.btn_complete);
		AlbumPhotoTimelineActivity t = openNext(AlbumPhotoTimelineActivity.class);
		assertEquals("六一", title(t));
		waitFor(() -> count(t) == 0);
		waitFor(() -> names(a).equals(List.of("六一")));
		// The new album is created in the teacher's class 1 and appears in the class list left
		// behind the timeline page.
		assertEquals("1", listed(a).get(0).cid);
	}

	@Test
	public void emptyAlbumNameCannotBeCompleted() throws Exception {
		AlbumClassActivity a = albums("teacher1");
		click(a, R.id.btn_createAlbum);
		CreateAlbumActivity c = openNext(CreateAlbumActivity.class);
		// The Complete button follows the name field: disabled when it is empty, enabled once it
		// has text, and disabled again after it is cleared.
		assertFalse(c.findViewById(R.id.btn_complete).isEnabled());
		type(c, R.id.et_albumname, "六一");
		assertTrue(c.findViewById(R.id.btn_complete).isEnabled());
		type(c, R.id.et_albumname, "");
		assertFalse(c.findViewById(R.id.btn_complete).isEnabled());
	}

	@Test
	public void renameAlbum() throws Exception {
		album(1, "春游", 2);
		AlbumPhotoTimelineActivity t = openAlbum(albums("teacher1"), "春游");
		waitFor(() -> count(t) == 2);
		editMenu(t, R.id.tvModifyAlbumName);
		input("秋游");
		waitFor(() -> title(t).equals("秋游"));
		// The rename reaches the server record, not only the page title.
		assertEquals("秋游", ApiServer.store().records("album").get(0).get("name").getAsString());
	}

	@Test
	public void renameToNothingIsRefused() throws Exception {
		album(1, "春游", 0);
		AlbumPhotoTimelineActivity t = openAlbum(albums("teacher1"), "春游");
		editMenu(t, R.id.tvModifyAlbumName);
		input("");
		// An empty name is refused on the client with a prompt, and the stored name stays
		// unchanged.
		waitPrompt("请输入新的相册名称");
		assertEquals("春游", ApiServer.store().records("album").get(0).get("name").getAsString());
	}

	@Test
	public void deleteAlbum() throws Exception {
		String aid = album(1, "春游", 1);
		AlbumPhotoTimelineActivity t = openAlbum(albums("teacher1"), "春游");
		editMenu(t, R.id.tvDeleteAlbum);
		// Confirming finishes the page and removes the album's photo records as well as the album.
		dialog(R.id.btn_ok);
		waitFor(t::isFinishing);
		assertTrue(ApiServer.store().records("album").isEmpty());
		assertTrue(photos(aid).isEmpty());
	}

	@Test
	public void deleteChosenPhotos() throws Exception {
		String aid = album(1, "春游", 3);
		AlbumPhotoTimelineActivity t = openAlbum(albums("teacher1"), "春游");
		waitFor(() -> count(t) == 3);
		// The photo id is read from grid position 1 before editing, so the later check does not
		// depend on server order.
		String chosen = ((PhotoInfoEntity) grid(t).getAdapter().getItem(1)).id;
		editMenu(t, R.id.tvBatchOperate);
		tap(t, 1);
		click(t, R.id.iv_delete_photo);
		dialog(R.id.btn_ok);
		waitFor(() -> count(t) == 2);
		assertEquals(2, photos(aid).size());
		assertTrue(photos(aid).stream().noneMatch(p -> p.get("id").getAsString().equals(chosen)));
	}

	@Test
	public void parentForwardsPhotosAsGrowthRecord() throws Exception {
		String aid = album(1, "春游", 2);
		AlbumPhotoTimelineActivity t = openAlbum(albums("parent1"), "春游");
		waitFor(() -> count(t) == 2);
		// For a parent, tapping Edit and then a photo selects it for sharing. Grid position 0
		// shows the second seeded photo, which is why the forwarded picture matches
		// photos(aid).get(1).
		click(t, R.id.tvEdit);
		tap(t, 0);
		click(t, R.id.iv_share);
		input("看看我们的春游");
		waitPrompt("成长记录发送成功！");
		JsonObject rec = ApiServer.store().latest(ApiServer.store().user("parent1"), "growup");
		assertEquals("看看我们的春游", rec.get("content").getAsString());
		assertEquals("[101]", rec.get("kids").toString());
		assertEquals(photos(aid).get(1).get("url"), rec.getAsJsonObject("expand").getAsJsonArray("pics").get(0));
	}

	@Test
	public void addPhotosUploadsAndListsThem() throws Exception {
		// A 40x30 JPEG is written to external storage and listed by the media provider from
		// GrowthTest, so the picker shows exactly one folder with one picture.
		File picture = new File(Environment.getExternalStorageDirectory(), "Pictures/a.jpg");
		picture.getParentFile().mkdirs();
		try (FileOutputStream os = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
		}
		GrowthTest.Media.pictures.clear();
		GrowthTest.Media.pictures.add(picture);
		Robolectric.buildContentProvider(GrowthTest.Media.class).create(MediaStore.AUTHORITY);
		String aid = album(1, "春游", 0);
		AlbumClassActivity a = albums("teacher1");
		AlbumPhotoTimelineActivity t = openAlbum(a, "春游");
		waitFor(() -> count(t) == 0);
		click(t, R.id.iv_takephoto);
		dialog(R.id.tvTakePicture);
		Intent pick = nextStarted();
		CustomAlbumActivity c = open(pick);
		ListView folders = (ListView) c.findViewById(R.id.album_listview);
		waitFor(() -> folders.getAdapter().getCount() == 1);
		folders.performItemClick(null, 0, 0);
		GridView pictures = (GridView) c.findViewById(R.id.album_gridview);
		waitFor(() -> pictures.getAdapter().getCount() == 1);
		pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.album_grid_toggle).performClick();
		click(c, R.id.btn_album_select);
		waitFor(c::isFinishing);
		// The picker's result Intent is handed to the timeline by hand, since the two activities
		// are built separately. The photo appears at once as a local entry, and uploadStatus 0 is
		// what the test waits for before reading the server.
		shadowOf(t).receiveResult(pick, Activity.RESULT_OK, shadowOf(c).getResultIntent());
		assertEquals(1, count(t));
		PhotoInfoEntity sent = (PhotoInfoEntity) grid(t).getAdapter().getItem(0);
		waitFor(() -> sent.uploadStatus == 0);
		List<JsonObject> stored = photos(aid);
		assertEquals(1, stored.size());
		assertEquals(sent.id, stored.get(0).get("id").getAsString());
		try (InputStream in = new URL(stored.get(0).get("url").getAsString()).openStream()) {
			// The bytes served at the stored URL equal the bytes of the file at sent.url.
			assertArrayEquals(Files.readAllBytes(new File(sent.url).toPath()), in.readAllBytes());
		}
		// Reopening the album shows the server's URL in place of the local path.
		AlbumPhotoTimelineActivity again = openAlbum(a, "春游");
		waitFor(() -> count(again) == 1);
		assertEquals(stored.get(0).get("url").getAsString(), ((PhotoInfoEntity) grid(again).getAdapter().getItem(0)).url);
	}

	@Test
	public void viewPhotosPageAndDelete() throws Exception {
		String aid = album(1, "春游", 2);
		AlbumPhotoTimelineActivity t = openAlbum(albums("teacher1"), "春游");
		waitFor(() -> count(t) == 2);
		tap(t, 0);
		AlbumPhotoViewActivity v = openNext(AlbumPhotoViewActivity.class);
		// For a teacher the viewer hides share; for a parent, in parentForwardsOnePhoto, it hides
		// delete instead.
		assertEquals(View.GONE, v.findViewById(R.id.iv_share).getVisibility());
		TextView n = (TextView) v.findViewById(R.id.tv_count);
		assertEquals("1/2", n.getText().toString());
		((ViewPager) v.findViewById(R.id.viewpager)).setCurrentItem(1);
		assertEquals("2/2", n.getText().toString());
		// Page 2 shows photos(aid).get(0), the first seeded photo, and that is the one deleted;
		// the counter then drops from 2/2 to 1/1.
		String second = photos(aid).get(0).get("id").getAsString();
		click(v, R.id.ivDelete);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> n.getText().toString().equals("1/1"));
		assertEquals(1, photos(aid).size());
		assertFalse(photos(aid).get(0).get("id").getAsString().equals(second));
	}

	@Test
	public void parentForwardsOnePhoto() throws Exception {
		String aid = album(1, "春游", 1);
		AlbumPhotoTimelineActivity t = openAlbum(albums("parent1"), "春游");
		waitFor(() -> count(t) == 1);
		tap(t, 0);
		AlbumPhotoViewActivity v = openNext(AlbumPhotoViewActivity.class);
		assertEquals(View.GONE, v.findViewById(R.id.ivDelete).getVisibility());
		click(v, R.id.iv_share);
		// An empty forwarding message is accepted, unlike an empty album name.
		input("");
		waitPrompt("成长记录发送成功！");
		JsonObject rec = ApiServer.store().latest(ApiServer.store().user("parent1"), "growup");
		assertEquals(photos(aid).get(0).get("url"), rec.getAsJsonObject("expand").getAsJsonArray("pics").get(0));
	}

	@Test
	public void parentCannotCreateAlbums() throws Exception {
		AlbumClassActivity a = albums("parent1");
		assertEquals(View.GONE, a.findViewById(R.id.btn_createAlbum).getVisibility());
	}

	@Test
	public void albumDeletedMeanwhileShowsTheFailure() throws Exception {
		album(1, "春游", 0);
		AlbumPhotoTimelineActivity t = openAlbum(albums("teacher1"), "春游");
		// Clearing the server's albums after the page opened makes the rename fail, and the title
		// keeps the old name.
		ApiServer.store().records("album").clear();
		editMenu(t, R.id.tvModifyAlbumName);
		input("秋游");
		waitPrompt(t.getString(R.string.modify_albumname_fail));
		assertEquals("春游", title(t));
	}
}
