/*
 * Tests the "me" tab and the screens it opens: settings, binding, joining a kindergarten, personal
 * data, about and points. Each test drives the real activities through the `AppTest` helpers and
 * checks the API server's in-memory store, the shared preferences or static app flags. `fromMe`
 * logs in, waits until the binding data has been saved to preferences, opens the tab and clicks
 * one entry. `settings` and `fromSettings` build on it. `pick`, `row` and `clickRow` find list
 * rows by the text of their addressname view, which the school, role, class and region pickers all
 * use.
 */
package net.calririo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import apiserver.ApiServer;
import apiserver.Store;
import net.calririo.http.HttpConstants;
import net.calririo.o2o.O2OMainActivity;
import net.calririo.service.UpdateBarService;
import net.calririo.utils.AppSetting;

/** “我”页签、设置、绑定、入园、资料、关于、积分 */
public class SettingsTest extends AppTest {

	/** “我”页签 */
	static MyActivity me(MainActivity main) {
		// The tab hosts its screens in a `LocalActivityManager`, and "4" is the id the "me" screen
		// is registered under.
		click(main, R.id.nav_rl_me);
		return (MyActivity) main.getLocalActivityManager().getActivity("4");
	}

	/** 登录（等绑定信息取回），“我”页签，点一个入口，打开它启动的界面 */
	static <T extends Activity> T fromMe(String account, int entry, Class<T> screen) throws Exception {
		MainActivity main = start(account);
		// The key is "mobile" followed by the user's id. Its presence in preferences shows the
		// binding info has come back, so entries that depend on it are ready.
		String key = "mobile" + user(account).id;
		waitFor(() -> prefs().contains(key));
		MyActivity my = me(main);
		// Entries stay hidden until their data loads, so the click waits for visibility.
		waitFor(() -> my.findViewById(entry).getVisibility() == View.VISIBLE);
		click(my, entry);
		return openNext(screen);
	}

	static SettingActivity settings(String account) throws Exception {
		return fromMe(account, R.id.tv_my_setting, SettingActivity.class);
	}

	static Store.User user(String account) {
		return ApiServer.store().user(account);
	}

	static Store.Child child(String parent) {
		return ApiServer.store().childrenOf(user(parent)).get(0);
	}

	static List<JsonObject> records(String kind) {
		return ApiServer.store().records(kind);
	}

	static String started() {
		return nextStarted().getComponent().getClassName();
	}

	/** 列表中文字为 name 的一行（行里 id 为 addressname 的文字） */
	static int row(ListView list, String name) {
		// Asks the adapter for a fresh view of each position and compares the addressname text.
		// Returns -1 when there is no adapter yet or no row matches, so callers can poll on it.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (name.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.addressname)).getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	static void clickRow(ListView list, String name) {
		int i = row(list, name);
		// Clicks with the row's own view, position and id; the adapter's `getView` receives
		// whatever index `row` returned.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	@Test
	public void meTabOpensItsScreensAndShowsTheShopDot() throws Exception {
		MyActivity my = me(start("parent1"));
		View dot = my.findViewById(R.id.iv_my_shop_dot);
		waitFor(() -> dot.getVisibility() == View.VISIBLE && my.findViewById(R.id.tv_my_timeline).getVisibility() == View.VISIBLE);
		// Pairs of entry id and the activity class it must start, checked one after another
		// against each newly started activity.
		Object[][] entries = { { R.id.tv_my_timeline, ParentBabyTimeLineActivity.class }, { R.id.tv_my_album, AlbumClassActivity.class },
				{ R.id.tv_my_video, VideoActivity.class }, { R.id.tv_my_baby_school, BabySchoolActivity.class },
				{ R.id.tv_my_column, SpecialColumnActivity.class }, { R.id.tv_my_sign, ReceiveIntegralActivity.class },
				{ R.id.tv_my_integral_list, IntegralListActivity.class }, { R.id.tv_my_integral_mall, IntegralMallActiivty.class },
				{ R.id.tv_my_setting, SettingActivity.class }, { R.id.rl_my_info, CompleteDataActivity.class },
				{ R.id.tv_my_baby_info, BabyOwnDetailActivity.class }, { R.id.tv_my_parent_info, CompleteOwnDetailActivity.class },
				{ R.id.tv_my_identity, IdentitySelectActivity.class }, { R.id.tv_my_invite, InviteActivity.class },
				{ R.id.rl_my_shop, O2OMainActivity.class } };
		for (Object[] e : entries) {
			click(my, (Integer) e[0]);
			assertEquals(((Class<?>) e[1]).getName(), started());
		}
		// Opening the shop hides the dot and marks the visit in the store.
		assertEquals(View.GONE, dot.getVisibility());
		assertTrue(user("parent1").o2oVisited);
	}

	@Test
	public void staffHaveNoFamilyPointsOrShopEntries() throws Exception {
		MyActivity my = me(start("teacher1"));
		waitFor(() -> my.findViewById(R.id.tv_my_timeline).getVisibility() == View.VISIBLE);
		// A teacher account hides the family-only entries: sign-in, points mall, shop, baby info
		// and invite.
		for (int id : new int[] { R.id.tv_my_sign, R.id.tv_my_integral_mall, R.id.rl_my_shop, R.id.tv_my_baby_info, R.id.tv_my_invite }) {
			assertEquals(View.GONE, my.findViewById(id).getVisibility());
		}
	}

	// ---- 设置 ----

	@Test
	public void uploadChoicesAreKeptPerUserThroughLogOut() throws Exception {
		// parent1 turns wifi-only upload off and high quality on. After logging out and back in,
		// both the checkboxes and the static flags in `AbaobaoApplication` keep these choices.
		// parent2 then sees the defaults (wifi on, quality off), so the choices are stored per
		// user.
		SettingActivity s = settings("parent1");
		CheckBox wifi = (CheckBox) s.findViewById(R.id.cb_wifi_switch);
		assertTrue(wifi.isChecked());
		wifi.performClick();
		click(s, R.id.cb_quality_switch);
		logOut(s);
		s = settings("parent1");
		assertFalse(((CheckBox) s.findViewById(R.id.cb_wifi_switch)).isChecked());
		assertTrue(((CheckBox) s.findViewById(R.id.cb_quality_switch)).isChecked());
		assertFalse(AbaobaoApplication.isSetUploadWifi);
		assertTrue(AbaobaoApplication.pic_quality);
		logOut(s);
		s = settings("parent2");
		assertTrue(((CheckBox) s.findViewById(R.id.cb_wifi_switch)).isChecked());
		assertFalse(((CheckBox) s.findViewById(R.id.cb_quality_switch)).isChecked());
	}

	/** 设置页的“退出登录”：确认后回到登录页 */
	static void logOut(SettingActivity s) throws Exception {
		click(s, R.id.btn_quit);
		// Confirms the logout dialog with its ok button.
		ShadowDialog.getLatestDialog().findViewById(R.id.double_dialog_ok).performClick();
		openNext(LoginActivity.class);
	}

	@Test
	public void clearTheImageCache() throws Exception {
		SettingActivity s = settings("parent1");
		String url = "http://127.0.0.1/a.jpg";
		// Puts a 16-byte entry in the image loader's disk cache. After the clear, `get` for that
		// URL returns null.
		ImageLoader.getInstance().getDiskCache().save(url, new ByteArrayInputStream(new byte[16]), null);
		assertTrue(ImageLoader.getInstance().getDiskCache().get(url).exists());
		click(s, R.id.tv_clean_image_cache);
		waitToast(s.getString(R.string.cache_is_clean));
		assertNull(ImageLoader.getInstance().getDiskCache().get(url));
	}

	@Test
	public void headPhotoFromTheAlbumIsUploaded() throws Exception {
		SettingActivity s = settings("teacher1");
		click(s, R.id.tv_change_pwd);
		assertEquals(ChangepwdActivity.class.getName(), started());
		click(s, R.id.tv_teacher_setting_layout);
		TeacherSettingActivity t = openNext(TeacherSettingActivity.class);
		click(t, R.id.rl_teacher);
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items)).getChildAt(1).performClick();
		Intent pick = nextStarted();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(t).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = nextStarted();
		// 系统裁剪把图写到 EXTRA_OUTPUT
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes a 240x240 JPEG where the crop step was told to save, so the activity has a real
		// image to upload.
		ImageIO.write(new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
		shadowOf(t).receiveResult(crop, Activity.RESULT_OK, null);
		waitToast(t.getString(R.string.pic_loading_success));
		// The saved head URL ends in the store's file name, and that stored file must be
		// non-empty.
		String head = user("teacher1").head;
		assertEquals(head, prefs().getString("login_user_head", ""));
		assertTrue(ApiServer.store().file(head.substring(head.lastIndexOf('/') + 1)).length > 0);
	}

	// ---- 绑定、解绑 ----

	/** 设置页点绑定邮箱，输入邮箱，服务器发出验证码后到确认页 */
	static BindConfirmActivity bindEmail(String account, String email) throws Exception {
		SettingActivity s = settings(account);
		click(s, R.id.rl_bind_email);
		BindActivity b = openNext(BindActivity.class);
		click(b, R.id.btn_bind_confirm);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_input)).setText(email);
		d.findViewById(R.id.btn_common_bottom_ok).performClick();
		return openNext(BindConfirmActivity.class);
	}

	@Test
	public void bindAnEmailWithTheCodeItReceived() throws Exception {
		BindConfirmActivity c = bindEmail("parent2", "chen@example.com");
		// `lastCode` is the code the server issued for this address, so the bind goes through.
		type(c, R.id.et_input_vcode, ApiServer.store().lastCode("chen@example.com"));
		click(c, R.id.btn_bind_confirm);
		waitFor(c::isFinishing);
		assertEquals("chen@example.com", user("parent2").email);
		assertEquals("chen@example.com", prefs().getString("email4", ""));
	}

	@Test
	public void unbindTheMobileWithTheCodeItReceived() throws Exception {
		SettingActivity s = settings("parent1");
		click(s, R.id.rl_bind_mobile);
		UnBindActivity u = openNext(UnBindActivity.class);
		assertEquals("13800000001", text(u, R.id.tv_unbind_num));
		click(u, R.id.btn_unbind_confirm);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_common_bottom_ok).performClick();
		UnBindConfirmActivity c = openNext(UnBindConfirmActivity.class);
		type(c, R.id.et_input_vcode, ApiServer.store().lastCode("13800000001"));
		click(c, R.id.btn_unbind_confirm);
		waitFor(c::isFinishing);
		assertNull(user("parent1").mobile);
		// The preference is kept with an empty value rather than removed, since a missing key
		// would return the null default.
		assertEquals("", prefs().getString("mobile3", null));
	}

	@Test
	public void aWrongBindCodeIsRefusedByTheServer() throws Exception {
		BindConfirmActivity c = bindEmail("parent2", "chen@example.com");
		// A code other than the issued one; the server refuses it and the email stays unset.
		type(c, R.id.et_input_vcode, "000000");
		click(c, R.id.btn_bind_confirm);
		waitToast(c.getString(R.string.vcode_incorrect));
		assertNull(user("parent2").email);
	}

	// ---- 入园 ----

	/** 在弹出的列表（幼儿园、角色、班级）里选一项 */
	static void pick(Activity a, int field, String name) {
		// The picker opens a popup whose list has id predata. The row is clicked only once its
		// data has loaded.
		click(a, field);
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.predata);
		waitFor(() -> row(list, name) >= 0);
		clickRow(list, name);
	}

	@Test
	public void joinAKindergartenByRegionSchoolRoleAndClass() throws Exception {
		// newuser has no kindergarten, so settings offers "apply to join".
		SettingActivity s = settings("newuser");
		assertEquals(s.getString(R.string.application_join), text(s, R.id.tv_yey_join));
		click(s, R.id.tv_yey_join);
		JoinPreschoolActivity j = openNext(JoinPreschoolActivity.class);
		type(j, R.id.et_rname, "王小五");
		click(j, R.id.btn_rname);
		waitToast("真实姓名已保存到服务器.");
		assertEquals("王小五", user("newuser").name);
		// 地区：省、市、区（R.xml.city）
		click(j, R.id.ll_address);
		Intent choose = nextStarted();
		ChooseAddressActivity c = open(choose);
		ListView places = (ListView) c.findViewById(R.id.addresslist);
		// Province and city are both "北京市". Each click swaps in a new adapter for the next level,
		// and waiting for the adapter's identity to change keeps the second click off the old
		// list.
		for (String place : new String[] { "北京市", "北京市" }) {
			waitFor(() -> row(places, place) >= 0);
			Object before = places.getAdapter();
			clickRow(places, place);
			waitFor(() -> places.getAdapter() != before);
		}
		// Choosing the district finishes the chooser with a result. The test forwards that result
		// to the join screen by hand, and the join screen then fills in the first school for the
		// region.
		clickRow(places, "海淀区");
		assertTrue(c.isFinishing());
		shadowOf(j).receiveResult(choose, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		waitFor(() -> "阳光幼儿园".equals(text(j, R.id.tv_chooseyey)));
		assertEquals("北京市北京市海淀区", text(j, R.id.tv_address));
		// 班级取回后（ClassId 先设为第一个班）才选下一项，不然晚到的回答会盖掉所选
		BooleanSupplier classes = () -> !"".equals(ReflectionHelpers.getField(j, "ClassId"));
		waitFor(classes);
		pick(j, R.id.ll_chooseyey, "阳光幼儿园");
		waitFor(classes);
		// 老师可选几个班，再点一下是取消；都取消了就是没有选班
		pick(j, R.id.ll_choosetype, "老师");
		// For a teacher the class list allows several choices: the first click selects "中一班", the
		// second deselects it and the label goes back to "选择班级".
		click(j, R.id.ll_classtype);
		ListView classList = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.predata);
		int middle = row(classList, "中一班");
		View middleRow = classList.getAdapter().getView(middle, null, classList);
		classList.performItemClick(middleRow, middle, middle);
		assertEquals("中一班", text(j, R.id.tv_classtype));
		classList.performItemClick(middleRow, middle, middle);
		assertEquals("选择班级", text(j, R.id.tv_classtype));
		type(j, R.id.et_make, "我是小五的家长");
		click(j, R.id.applied);
		// Submitting with no class selected is refused before any request is sent.
		assertEquals("还没有选择申请班级", ShadowToast.getTextOfLatestToast());
		pick(j, R.id.ll_choosetype, "学生");
		pick(j, R.id.ll_classtype, "中一班");
		// 断网或园方不收时提示，进度框关掉，可以再提交
		NetworkInfo net = network(null);
		click(j, R.id.applied);
		waitToast(j.getString(R.string.common_connect_fail));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		network(net);
		// An application already on the server makes the server refuse this one as a duplicate.
		// Once it is removed, the submit succeeds and the main screen shows the pending banner.
		JsonObject other = application();
		click(j, R.id.applied);
		waitToast("您已提交过申请，请等待审核");
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		records("apply").remove(other);
		click(j, R.id.applied);
		waitToast("申请已提交，请等待园长审核");
		MainActivity main = openNext(MainActivity.class);
		waitFor(() -> main.findViewById(R.id.audit_toast).getVisibility() == View.VISIBLE
				&& "您申请的幼儿园正在审核中...".equals(text(main, R.id.audit_msg)));
		JsonObject a = records("apply").get(0);
		// The stored application holds the class chosen as a student, not the earlier teacher
		// choices.
		assertEquals("中一班", a.getAsJsonArray("class").get(0).getAsJsonObject().get("cname").getAsString());
		assertEquals("阳光幼儿园", prefs().getString("applied_preschool", ""));
	}

	/** 园方收到的一份 newuser 的申请（学生，大一班） */
	static JsonObject application() {
		// A pending application from uid 5 for "大一班", with region codes.
		JsonObject a = ApiServer.obj("uid", 5, "sid", 1, "sname", "阳光幼儿园", "position", "0", "mark", "申请",
				"class", List.of(ApiServer.obj("cid", "1", "cname", "大一班")), "pid", "110000", "cid", "110100", "aid", "110108");
		// `add` runs before its argument `a.get("id")` is evaluated, so applyid copies the id the
		// store has just given the record.
		ApiServer.store().add("apply", a).addProperty("applyid", a.get("id").getAsString());
		return a;
	}

	@Test
	public void cancelTheApplicationFromTheAuditBanner() throws Exception {
		application();
		MainActivity main = start("newuser");
		View banner = main.findViewById(R.id.audit_toast);
		waitFor(() -> banner.getVisibility() == View.VISIBLE);
		banner.performClick();
		JoinPreschoolActivity j = openNext(JoinPreschoolActivity.class);
		assertEquals("阳光幼儿园", text(j, R.id.tv_chooseyey));
		// 园方已先处理了这份申请：取消失败，提示并关掉进度框
		JsonObject a = records("apply").remove(0);
		click(j, R.id.applied);
		waitToast("没有待审核的申请");
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		records("apply").add(a);
		click(j, R.id.applied);
		waitToast("取消申请成功");
		assertTrue(records("apply").isEmpty());
		// 取消后就在这页重新申请：按名称找幼儿园，选角色
		type(j, R.id.et_world, "阳光");
		click(j, R.id.btn_select);
		waitFor(() -> "阳光幼儿园".equals(text(j, R.id.tv_chooseyey)));
		pick(j, R.id.ll_choosetype, "老师");
		assertEquals("老师", text(j, R.id.tv_choosetype));
	}

	@Test
	public void aRefusedApplicationShowsItsReasonUntilClosed() throws Exception {
		// A "refused" reason is shown in the banner after the fixed prefix.
		application().addProperty("refused", "大一班已满");
		MainActivity main = start("newuser");
		View banner = main.findViewById(R.id.audit_toast);
		waitFor(() -> banner.getVisibility() == View.VISIBLE);
		assertEquals("您申请的幼儿园园方审核不通过，理由：大一班已满", text(main, R.id.audit_msg));
		banner.performClick();
		// Clicking a refused banner closes it and deletes the application on the server.
		waitFor(() -> banner.getVisibility() == View.GONE);
		assertTrue(records("apply").isEmpty());
	}

	// ---- 资料 ----

	@Test
	public void editMyDataFromTheHeader() throws Exception {
		CompleteDataActivity d = fromMe("parent1", R.id.rl_my_info, CompleteDataActivity.class);
		waitFor(() -> "张小明".equals(text(d, R.id.txt_name)));
		assertEquals("2012-05-01", text(d, R.id.txt_birthday));
		type(d, R.id.txt_name, "张晓明");
		// The sex toggle flips the stored value of 1 to 0, as the assertion after the save shows.
		click(d, R.id.tv_sex);
		click(d, R.id.btn_save);
		waitFor(d::isFinishing);
		assertEquals("张晓明", child("parent1").name);
		assertEquals(0, child("parent1").sex);
	}

	@Test
	public void savingMyDataKeepsTheSex() throws Exception {
		CompleteDataActivity d = fromMe("parent1", R.id.rl_my_info, CompleteDataActivity.class);
		waitFor(() -> "张小明".equals(text(d, R.id.txt_name)));
		// Saving without touching the toggle must keep the stored 1.
		click(d, R.id.btn_save);
		waitFor(d::isFinishing);
		assertEquals(1, child("parent1").sex);
	}

	@Test
	public void editTheBabyProfile() throws Exception {
		BabyOwnDetailActivity b = fromMe("parent1", R.id.tv_my_baby_info, BabyOwnDetailActivity.class);
		assertEquals("张小明", text(b, R.id.txt_name));
		type(b, R.id.txt_name, "张晓明");
		click(b, R.id.btn_save);
		waitFor(b::isFinishing);
		assertEquals("张晓明", child("parent1").name);
		// 没改性别：仍是男孩
		assertEquals(1, child("parent1").sex);
		assertEquals("2012-05-01", child("parent1").birthday);
	}

	@Test
	public void completeTheParentsOwnDetail() throws Exception {
		CompleteOwnDetailActivity o = fromMe("parent1", R.id.tv_my_parent_info, CompleteOwnDetailActivity.class);
		assertEquals(o.getString(R.string.complete_father_info), text(o, R.id.tv_title));
		// The word for "father" is rejected as a name; a real name is saved on the server and in
		// preferences, and the main screen opens.
		type(o, R.id.txt_name, o.getString(R.string.identity_father));
		click(o, R.id.btn_next);
		assertEquals(o.getString(R.string.please_input_right_name), ShadowToast.getTextOfLatestToast());
		type(o, R.id.txt_name, "张大伟");
		click(o, R.id.btn_next);
		assertEquals(MainActivity.class.getName(), started());
		assertEquals("张大伟", user("parent1").name);
		assertEquals("张大伟", prefs().getString("isSelectIdentity_name", ""));
	}

	@Test
	public void chooseTheIdentityThenInviteTheOtherParent() throws Exception {
		MyActivity my = me(start("parent1"));
		waitFor(() -> my.findViewById(R.id.tv_my_identity).getVisibility() == View.VISIBLE);
		click(my, R.id.tv_my_identity);
		click(openNext(IdentitySelectActivity.class), R.id.t_identity_mother);
		// Choosing mother stores role 1 and returns to the main screen.
		assertEquals(1, prefs().getInt("familyRole", -1));
		assertEquals(MainActivity.class.getName(), started());
		click(my, R.id.tv_my_invite);
		InviteActivity invite = openNext(InviteActivity.class);
		ViewGroup entries = (ViewGroup) invite.findViewById(R.id.ll);
		// With the role set to mother, the second invite entry is hidden. The first entry expands
		// on click into a group holding the number field at index 0 and the send button at index
		// 1.
		assertEquals(View.GONE, entries.getChildAt(1).getVisibility());
		ViewGroup father = (ViewGroup) entries.getChildAt(0);
		father.performClick();
		ViewGroup input = (ViewGroup) father.getChildAt(1);
		assertEquals(View.VISIBLE, input.getVisibility());
		((EditText) input.getChildAt(0)).setText("12345");
		input.getChildAt(1).performClick();
		// A number too short for the mobile format is refused before anything is stored; a valid
		// one creates an invite record.
		waitToast("手机号格式不正确");
		((EditText) input.getChildAt(0)).setText("13800000009");
		input.getChildAt(1).performClick();
		waitToast(invite.getString(R.string.errcode_success));
		assertEquals("13800000009", records("invite").get(0).get("mobile").getAsString());
	}

	// ---- 关于 ----

	@Test
	public void aboutOffersTheNewVersionForUpdateBarService() throws Exception {
		AboutActivity a = fromSettings(R.id.tv_about, AboutActivity.class);
		// The version record is added only after the About screen is open, and it uses keyver 2 so
		// the check finds a newer version.
		String link = HttpConstants.GET_API + ApiServer.store().keep(new byte[100], ".apk");
		records("version").add(ApiServer.obj("version", "1.1", "desc", "新功能", "link", link, "upgrade", "false", "keyver", 2));
		click(a, R.id.layout_checkVersion);
		// “检查版本”的进度框之后是升级提示
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog) && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// 对话框按钮的回调经主线程的消息送达
		Intent[] update = new Intent[1];
		waitFor(() -> (update[0] = lastService()).getComponent().getClassName().equals(UpdateBarService.class.getName()));
		// The upgrade intent carries the download link under "address".
		assertEquals(link, update[0].getStringExtra("address"));
	}

	static Intent lastService() {
		// The most recent service start. `get` throws on an empty list.
		List<Intent> services = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
		return services.get(services.size() - 1);
	}

	static <T extends Activity> T fromSettings(int row, Class<T> screen) throws Exception {
		click(settings("parent1"), row);
		return openNext(screen);
	}

	@Test
	public void theLatestVersionIsReportedAsSuch() throws Exception {
		AboutActivity a = fromSettings(R.id.tv_about, AboutActivity.class);
		click(a, R.id.layout_checkVersion);
		waitToast(a.getString(R.string.current_is_lastest_version));
	}

	@Test
	public void aboutOpensHelpFeedbackAndTheWelcomePages() throws Exception {
		AboutActivity a = fromSettings(R.id.tv_about, AboutActivity.class);
		click(a, R.id.rl_feedback);
		click(a, R.id.rl_help);
		HelpActivity help = openNext(HelpActivity.class);
		// The help page loads a fixed manual URL in its WebView.
		assertEquals("http://manual.example/", shadowOf((WebView) help.findViewById(R.id.wv)).getLastLoadedUrl());
		click(a, R.id.rl_welcome);
		WelcomeActivity w = openNext(WelcomeActivity.class);
		ViewPager pages = (ViewPager) w.findViewById(R.id.vp_welcome);
		// The welcome pager has three pages, and its enter button shows on the last one (index 2).
		assertEquals(3, pages.getAdapter().getCount());
		pages.setCurrentItem(2);
		assertEquals(View.VISIBLE, w.findViewById(R.id.btn_welcome_enter).getVisibility());
		click(w, R.id.btn_welcome_enter);
		assertTrue(w.isFinishing());
		// Entering from About closes the pages without marking the app as welcomed.
		assertFalse(AppSetting.getInstance(w).isWelcomed());
	}

	// ---- 积分 ----

	/** 先有的积分记录（邀请家人得的） */
	static void points(String account, int n, int score) {
		// Each record is worth `score` points, with ct increasing by one second per record, so the
		// last one added is the newest.
		for (int i = 0; i < n; i++) {
			JsonObject p = new JsonObject();
			p.addProperty("uid", user(account).id);
			p.addProperty("content", "邀请家人");
			p.addProperty("score", score);
			p.addProperty("ct", 1437350400 + i);
			records("points").add(p);
		}
	}

	@Test
	public void signInDailyAndSeeThePoints() throws Exception {
		points("parent1", 1, 20);
		MyActivity my = me(start("parent1"));
		waitFor(() -> my.findViewById(R.id.tv_my_sign).getVisibility() == View.VISIBLE);
		click(my, R.id.tv_my_sign);
		ReceiveIntegralActivity r = openNext(ReceiveIntegralActivity.class);
		waitToast(r.getString(R.string.sign_success));
		// 签到一次得 5 分，加上先有的 20 分
		waitFor(() -> text(r, R.id.my_integral).equals(r.getString(R.string.my_integral) + 25));
		waitFor(() -> r.findViewById(R.id.integral_detail).getVisibility() == View.VISIBLE);
		click(r, R.id.integral_sign_but);
		waitToast("今天已经签到过了");
		// One pre-existing record plus today's sign-in makes 2. The repeated sign-in adds nothing.
		assertEquals(2, records("points").size());
		click(r, R.id.iv_instructions);
		assertEquals(IntegralRuleDescriptionActivity.class.getName(), started());
		// 同一天再来：已签到，不再签
		click(my, R.id.tv_my_sign);
		ReceiveIntegralActivity again = openNext(ReceiveIntegralActivity.class);
		assertEquals(r.getString(R.string.my_integral) + 25, text(again, R.id.my_integral));
		// On a second visit the button shows the sign-in day count (1) instead of signing in
		// again.
		assertEquals(r.getString(R.string.sign_days) + 1 + r.getString(R.string.day), text(again, R.id.integral_sign_but));
		assertEquals(2, records("points").size());
	}

	@Test
	public void pointsListAndMallOpen() throws Exception {
		// Twelve records fill one page of 10 and leave 2 for the next page.
		points("parent1", 12, 20);
		MyActivity my = me(start("parent1"));
		waitFor(() -> my.findViewById(R.id.tv_my_integral_list).getVisibility() == View.VISIBLE);
		click(my, R.id.tv_my_integral_list);
		IntegralListActivity l = openNext(IntegralListActivity.class);
		PullToRefreshListView ptr = (PullToRefreshListView) l.findViewById(R.id.integral_list);
		// The pull-to-refresh list wraps its adapter in a header adapter; the rows are counted on
		// the wrapped one.
		ListAdapter rows = ((HeaderViewListAdapter) ptr.getRefreshableView().getAdapter()).getWrappedAdapter();
		// 一页 10 条，最新的在前；上拉取下一页
		waitFor(() -> rows.getCount() == 10);
		View first = rows.getView(0, null, ptr);
		assertEquals("邀请家人", ((TextView) first.findViewById(R.id.item_integral_content)).getText().toString());
		assertEquals("+20", ((TextView) first.findViewById(R.id.item_integral_num)).getText().toString());
		assertEquals(PullToRefreshBase.Mode.BOTH, ptr.getMode());
		l.onPullUpToRefresh(ptr);
		waitFor(() -> rows.getCount() == 12);
		click(l, R.id.integral_list_instructions);
		IntegralRuleDescriptionActivity rules = openNext(IntegralRuleDescriptionActivity.class);
		assertEquals(rules.getString(R.string.integral_rule_title), text(rules, R.id.tv_text_title));
		click(my, R.id.tv_my_integral_mall);
		IntegralMallActiivty mall = openNext(IntegralMallActiivty.class);
		String url = shadowOf((WebView) mall.findViewById(R.id.integral_mall_webview)).getLastLoadedUrl();
		// The mall page is loaded with the stored login token at the end of its URL.
		assertTrue(url.endsWith("Token=" + prefs().getString("token", "")));
	}
}
