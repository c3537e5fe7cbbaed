/*
 * Drives the app's start, login, registration, password reset and change, logout and main-screen
 * flows under Robolectric against the in-process ApiServer and its Store. Each test seeds or reads
 * the Store, walks activities through the helpers inherited from AppTest, and checks the outcome
 * in shared preferences, toasts, dialogs or Store records. The private helpers chain in a fixed
 * order: setting opens the Me tab and then SettingActivity, and logout confirms the quit dialog
 * and expects LoginActivity, so logout(setting(main)) lands on the login page. Results that arrive
 * asynchronously are polled with waitFor rather than asserted at once.
 */
package net.calririo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import apiserver.ApiServer;
import apiserver.Store;
import com.easemob.chatuidemo.InteractActivity;
import net.calririo.db.MoreUserDaoImpl;

/** 启动、登录、注册、找回密码、修改密码与退出、主界面 */
public class StartTest extends AppTest {

	/**
	 * Resolves a string resource through the Robolectric application, so toast and dialog texts
	 * are compared with the app's own resources rather than copied literals.
	 */
	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** 我 → 设置 */
	private static SettingActivity setting(MainActivity main) throws Exception {
		// The Me tab has to be shown first, since tv_my_setting is looked up in the activity that
		// tab returns; openNext is then given SettingActivity as the class the click should start.
		click(tab(main, R.id.nav_rl_me), R.id.tv_my_setting);
		return openNext(SettingActivity.class);
	}

	/** 设置 → 退出 → 确定：回到登录页 */
	private static LoginActivity logout(SettingActivity setting) throws Exception {
		click(setting, R.id.btn_quit);
		// Clicking quit does not leave the settings page on its own; the OK button of the dialog
		// it opens confirms the logout.
		dialogClick(R.id.double_dialog_ok);
		return openNext(LoginActivity.class);
	}

	private static void dialogClick(int id) {
		// Acts on whichever dialog was shown last, so it must follow right after the click that
		// opens the intended dialog; with no dialog shown, getLatestDialog gives null and this
		// throws.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	@Test
	public void launchWithoutTokenShowsLogin() throws Exception {
		// Preferences hold no token here, so the start flow is expected to lead to the login page
		// that launch returns in the other tests.
		launch();
	}

	@Test
	public void launchWithSavedTokenReachesMainAndFetchesData() throws Exception {
		// 上次登录（如 LoginActivity 所存）留下的 Token 和身份
		Store.User teacher = ApiServer.store().user("teacher1");
		// Seeds preferences as an earlier login would, with a token that the Store really issued
		// for teacher1 plus uid, t and usermold, so the start screen can go straight on to
		// MainActivity.
		prefs().edit().putString("token", ApiServer.store().newToken(teacher)).putString("uid", "1").putString("t", "1")
				.putInt("usermold", 2).commit();
		// setup drives StartActivity through create, start and resume before openNext looks for
		// MainActivity.
		Robolectric.buildActivity(StartActivity.class).setup();
		openNext(MainActivity.class);
		// The data comes in the background, so the test polls until all three results are in: the
		// school flag, the saved mobile number and a non-empty address book held statically on
		// PortraitBaseActivity.
		waitFor(() -> prefs().getBoolean("school_lever", false) && "13900000001".equals(prefs().getString("mobile1", ""))
				&& PortraitBaseActivity.sAddressBookList != null && !PortraitBaseActivity.sAddressBookList.isEmpty());
		// The first address-book group is a class and its first child a pupil, as expected from
		// the Store's data for teacher1.
		assertEquals("大一班", PortraitBaseActivity.sAddressBookList.get(0).getCname());
		assertEquals("张小明", PortraitBaseActivity.sAddressBookList.get(0).getChildList().get(0).getName());
	}

	@Test
	public void loginReachesMainAndKeepsAccount() throws Exception {
		MainActivity main = start("parent1");
		// After a UI login the account must be kept in the local user table read through
		// MoreUserDaoImpl, and the display name in preferences.
		assertEquals("parent1", new MoreUserDaoImpl(main.dbHelper).getUerList().get(0).getUserName());
		assertEquals("张爸爸", prefs().getString("accountName", ""));
		// 聊天登录，设备登记推送别名（uid）
		assertTrue(EMChat.getInstance().isLoggedIn());
		// Device registration is asynchronous, so the test polls, holding the store's monitor
		// while it reads the record list.
		waitFor(() -> {
			synchronized (ApiServer.store()) {
				return !ApiServer.store().records("device").isEmpty();
			}
		});
		// parent1's uid in the Store is 3, so that is the alias expected on the first device
		// record.
		assertEquals("3", ApiServer.store().records("device").get(0).get("alias").getAsString());
	}

	@Test
	public void teacherWithoutClassLogsIn() throws Exception {
		// Clearing teacher1's class list is the edge case here: login must still succeed and leave
		// login_user_classid empty.
		ApiServer.store().user("teacher1").classes.clear();
		start("teacher1");
		assertEquals("", prefs().getString("login_user_classid", ""));
	}

	@Test
	public void loginWrongPasswordShowsServerMessage() throws Exception {
		LoginActivity login = launch();
		type(login, R.id.txtUsername, "parent1");
		// A password that does not match makes the server answer an error, and its message is
		// expected as a toast unchanged.
		type(login, R.id.txtPassword, "000000");
		click(login, R.id.btn_login);
		waitToast("用户名或密码错误");
		// No activity may have been started by the failed login; getNextStartedActivity gives null
		// when none was started.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void loginEmptyRefusedBeforeRequest() throws Exception {
		LoginActivity login = launch();
		// Empty fields are checked locally: each one gets its own toast before anything else
		// happens.
		type(login, R.id.txtUsername, "");
		click(login, R.id.btn_login);
		waitToast(str(R.string.pleaase_input_username));
		type(login, R.id.txtUsername, "parent1");
		type(login, R.id.txtPassword, "");
		click(login, R.id.btn_login);
		waitToast(str(R.string.please_input_password));
		// A null latest dialog means no dialog appeared during either attempt.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void registerThenLogin() throws Exception {
		LoginActivity login = launch();
		click(login, R.id.tx_register);
		RegisterActivity reg = openNext(RegisterActivity.class);
		type(reg, R.id.mobile, "13700000009");
		click(reg, R.id.bt_getverification);
		// The code is issued by the Store on request; the wait also needs the get-code button to
		// turn disabled.
		waitFor(() -> ApiServer.store().lastCode("13700000009") != null && !((TextView) reg.findViewById(R.id.bt_getverification)).isEnabled());
		// A wrong code is tried first and must be refused with the verification error toast,
		// leaving the page open for the real code.
		type(reg, R.id.vericafition, "000000");
		click(reg, R.id.goregister);
		waitToast(str(R.string.verification_error));
		// The real code is the last one the Store issued for that mobile number.
		type(reg, R.id.vericafition, ApiServer.store().lastCode("13700000009"));
		click(reg, R.id.goregister);
		RegisterActivity2 reg2 = openNext(RegisterActivity2.class);
		type(reg2, R.id.ed_babyname, "小新");
		type(reg2, R.id.ed_password, "abc123");
		click(reg2, R.id.register);
		// The success toast is already shown when the completion page opens, so it is read
		// directly rather than awaited.
		RegisterCompleteActivity done = openNext(RegisterCompleteActivity.class);
		assertEquals(str(R.string.registration_success), ShadowToast.getTextOfLatestToast());
		click(done, R.id.btn_intohome);
		MainActivity main = openNext(MainActivity.class);
		// Logging out and back in with the new mobile and password shows the account was stored on
		// the server; the name typed into ed_babyname becomes the account name.
		login(logout(setting(main)), "13700000009", "abc123");
		assertEquals("小新", prefs().getString("accountName", ""));
	}

	/** 忘记密码：对话框里输入手机号或邮箱，填收到的验证码和新密码，回到登录页 */
	private static void resetPassword(LoginActivity login, int button, String to, String vcode, String pwd) throws Exception {
		// A null vcode means the code the Store last issued for the address, so one helper covers
		// both the wrong-code and right-code paths.
		click(login, R.id.tv_forget_pwd);
		ForgetPwdActivity forget = openNext(ForgetPwdActivity.class);
		// button picks mobile or email reset; both open a dialog whose et_input takes the address
		// before its OK button leads to the reset page.
		click(forget, button);
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_input)).setText(to);
		dialogClick(R.id.btn_common_bottom_ok);
		ForgetPwdResetActivity reset = openNext(ForgetPwdResetActivity.class);
		type(reset, R.id.et_input_vcode, vcode == null ? ApiServer.store().lastCode(to) : vcode);
		type(reset, R.id.et_input_new_pwd, pwd);
		type(reset, R.id.et_input_new_pwd_again, pwd);
		// The result is not awaited here; each caller checks the toast itself.
		click(reset, R.id.btn_confirm);
	}

	@Test
	public void forgotPasswordByMobile() throws Exception {
		LoginActivity login = launch();
		// The new password is then used with the user name parent1, so the reset must change that
		// account.
		resetPassword(login, R.id.btn_forget_phone_reset, "13800000001", null, "654321");
		waitToast(str(R.string.reset_success));
		login(login, "parent1", "654321");
	}

	@Test
	public void forgotPasswordByEmail() throws Exception {
		LoginActivity login = launch();
		// The first attempt sends the fixed code 1, which must be refused; the helper is then run
		// again from the same login page with the Store's code.
		resetPassword(login, R.id.btn_forget_email_reset, "parent1@example.com", "1", "654321");
		waitToast(str(R.string.vcode_incorrect));
		resetPassword(login, R.id.btn_forget_email_reset, "parent1@example.com", null, "654321");
		waitToast(str(R.string.reset_success));
		// Logging in with the email address shows it is accepted as a user name after the reset.
		login(login, "parent1@example.com", "654321");
	}

	@Test
	public void changePasswordThenLogout() throws Exception {
		SettingActivity setting = setting(start("parent1"));
		click(setting, R.id.tv_change_pwd);
		ChangepwdActivity change = openNext(ChangepwdActivity.class);
		// The old password given must be parent1's current one, 123456, for the change to be
		// accepted.
		type(change, R.id.et_oldpwd, "123456");
		type(change, R.id.et_newpwd, "abcdef");
		type(change, R.id.et_repeatpwd, "abcdef");
		click(change, R.id.btn_save);
		waitToast(str(R.string.modify_pwd_success));
		LoginActivity login = logout(setting);
		// Logout clears the token yet keeps the user name, and only the new password is then
		// expected to log back in.
		assertEquals("", prefs().getString("token", ""));
		assertEquals("parent1", prefs().getString("username", ""));
		login(login, "parent1", "abcdef");
	}

	@Test
	public void mainFrameTabsAndBadges() throws Exception {
		// A notice for school 1 is added before login, giving one unread notice.
		ApiServer.store().add("notify", ApiServer.obj("sid", 1, "sname", "阳光幼儿园", "content", "明天放假", "ct", 1700000000));
		MainActivity main = start("parent1");
		// Only the first tab's activity exists after login; tab 2 is still null until it is first
		// shown.
		assertTrue(main.getLocalActivityManager().getActivity("1") instanceof GrowupActivity);
		assertNull(main.getLocalActivityManager().getActivity("2"));
		// tab switches to the given tab and returns its activity, checked here for each of the
		// four tabs.
		assertTrue(tab(main, R.id.nav_rl_interact) instanceof InteractActivity);
		assertTrue(tab(main, R.id.nav_rl_contact) instanceof AddressActivity);
		assertTrue(tab(main, R.id.nav_rl_me) instanceof MyActivity);
		assertTrue(tab(main, R.id.nav_rl_growup) instanceof GrowupActivity);
		// 推送“有新通知”，再来一条聊天消息：互动角标 = 未读通知 1 + 未读消息 1
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"p2\":\"通知\"}"));
		// A received text message from hx_1 is delivered through the chat manager, adding one
		// unread chat message.
		EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		msg.setFrom("hx_1");
		msg.addBody(new TextMessageBody("你好"));
		EMChatManager.getInstance().deliverMessage(msg);
		TextView badge = (TextView) main.findViewById(R.id.nav_newcount_interact);
		// Both counts arrive asynchronously, so the badge is polled until it shows their sum, 1 +
		// 1 = 2.
		waitFor(() -> "2".equals(badge.getText().toString()));
	}

	@Test
	public void badTokenBackToLogin() throws Exception {
		MainActivity main = start("parent1");
		// Dropping the token in the Store makes the next request fail while the app still holds
		// the token.
		ApiServer.store().dropToken(prefs().getString("token", ""));
		// Opening the growth tab sends a request that meets the dropped token and shows the
		// login-expired toast.
		click(main, R.id.nav_rl_growup);
		waitToast("登录已失效，请重新登录");
		// 用户从别的界面回到主界面
		Instrumentation ins = ReflectionHelpers.getField(main, "mInstrumentation");
		// mInstrumentation is a private field of Activity, so ReflectionHelpers reads it to run
		// the activity's real pause and resume callbacks.
		ins.callActivityOnPause(main);
		ins.callActivityOnResume(main);
		offlineConfirm();
	}

	/** 下线提示框：确定后回到登录页，本地登录信息已清除 */
	private static void offlineConfirm() throws Exception {
		// Other alerts may appear first, so the poll checks the title of the latest one, not only
		// that one exists.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& str(R.string.offline).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		openNext(LoginActivity.class);
		assertEquals("", prefs().getString("token", ""));
	}

	@Test
	public void chatConflictBackToLogin() throws Exception {
		start("parent1");
		// reportConflict raises the chat manager's account-conflict event, which must lead to the
		// same offline dialog as a dropped token.
		EMChatManager.getInstance().reportConflict();
		offlineConfirm();
	}
}
