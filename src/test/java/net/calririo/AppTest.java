/*
 * Base class for the app's Robolectric tests. It gives each test a new local API server, resets
 * the app's static state, and supplies helpers that drive screens as a user would. Tests chain
 * launch, login and openNext. Each click that starts a screen is caught as an Intent and then
 * built by hand with open, because Robolectric records started activities instead of running them.
 * waitFor is the common way to let background threads finish while the main looper keeps
 * delivering their messages.
 */
package net.calririo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application.ActivityLifecycleCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.sdksandbox.flags.FeatureFlags;
import com.easemob.chat.EMChatManager;
import com.android.sdksandbox.flags.Flags;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import apiserver.ApiServer;
import net.calririo.db.DBAdapter;
import net.calririo.http.HttpConstants;
import net.calririo.utils.AppSetting;

/** 测试的共同基础：每个测试一个新的 API 服务（127.0.0.1，清单 URL 所指），应用从启动页进入 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Points the app's base URL at the new server before any screen is created, so every request
	 * in the test goes to it.
	 */
	@Before
	public void startServer() throws Exception {
		// 每个测试用一个新的空闲端口（同一端口上，前一个服务留下的 keep-alive 连接会被客户端再用）；-Dapi.port=18080 即清单 URL 所指
		HttpConstants.GET_API = "http://127.0.0.1:" + ApiServer.start(Integer.getInteger("api.port", 0));
		// Robolectric 做不了 SDK 35 启动 Activity 时的 SDK 沙箱检查（MainActivity 的标签页经 LocalActivityManager 启动），关掉这个特性开关
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", Proxy.newProxyInstance(FeatureFlags.class.getClassLoader(),
				new Class<?>[] { FeatureFlags.class }, (proxy, method, args) -> false));
		// Robolectric 的 getParent() 不返回 ActivityGroup 给标签页的父界面（Activity.mParent），补上
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks((ActivityLifecycleCallbacks) Proxy.newProxyInstance(
				ActivityLifecycleCallbacks.class.getClassLoader(), new Class<?>[] { ActivityLifecycleCallbacks.class }, (proxy, method, args) -> {
					// Only the pre-create callback does any work; every other callback method
					// returns null, which is all a void method needs.
					if (method.getName().equals("onActivityPreCreated")) {
						shadowOf((Activity) args[0]).setParent(ReflectionHelpers.getField(args[0], "mParent"));
					}
					return null;
				}));
	}

	@After
	public void stopServer() {
		ApiServer.stop();
	}

	/** 每个测试如同一个新进程：前后都清掉留在静态字段里的应用状态（Robolectric 不重置它们，也不销毁界面）；存储卡已插入 */
	@Before
	@After
	public void freshProcess() {
		// Logging out and emptying the listener list keeps chat listeners from earlier screens
		// from firing. Nulling the settings singleton and the database fields makes the app build
		// them again.
		EMChatManager.getInstance().logout();
		ReflectionHelpers.<List<?>>getField(EMChatManager.getInstance(), "connectionListeners").clear();
		ReflectionHelpers.setStaticField(AppSetting.class, "sInstance", null);
		ReflectionHelpers.setStaticField(DBAdapter.class, "db", null);
		ReflectionHelpers.setStaticField(DBAdapter.class, "dbHelper", null);
		AbaobaoApplication.bBadToken = false;
		PortraitBaseActivity.sAddressBookList = null;
		PortraitBaseActivity.sFamilyMemberList = null;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** 一边运行主线程的消息，一边等待后台线程，直到条件成立（至多 10 秒） */
	public static void waitFor(BooleanSupplier done) {
		// Each pass runs main-looper messages due within 50 ms, then sleeps 10 ms so background
		// threads can progress; a condition still false after 10 seconds fails the test.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** 等到应用启动下一个界面，返回它的 Intent */
	public static Intent nextStarted() {
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda hand back the Intent. getNextStartedActivity takes
		// it off the queue, so each call returns a different start.
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** 按 Intent 打开界面，如同系统所做 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		// The class is loaded from the Intent's component, and setup() runs the activity through
		// create, start and resume until it is visible.
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** 等下一个界面，检查它的类并打开它 */
	public static <T extends Activity> T openNext(Class<T> expected) throws ClassNotFoundException {
		Intent intent = nextStarted();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return open(intent);
	}

	/** 从启动页起：没有登录时进入登录页 */
	public static LoginActivity launch() throws ClassNotFoundException {
		Robolectric.buildActivity(StartActivity.class).setup();
		return openNext(LoginActivity.class);
	}

	/** 点主界面的一个页签，返回其中的界面 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T tab(MainActivity main, int navId) {
		click(main, navId);
		return (T) main.getLocalActivityManager().getCurrentActivity();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 应用保存登录信息等的设置 */
	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("abaobao", Context.MODE_PRIVATE);
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		// Asserts that the view exists, so a wrong id fails here instead of at performClick.
		assertNotNull(v);
		v.performClick();
	}

	/** 在登录页输入账号密码并登录，返回到达的主界面 */
	public static MainActivity login(LoginActivity login, String user, String password) throws ClassNotFoundException {
		type(login, R.id.txtUsername, user);
		type(login, R.id.txtPassword, password);
		click(login, R.id.btn_login);
		return openNext(MainActivity.class);
	}

	/** 从启动页登录一个种子账号 */
	public static MainActivity start(String user) throws ClassNotFoundException {
		// Every seeded account is logged in with the same password.
		return login(launch(), user, "123456");
	}

	/** 换上这个网络（null 为断网），返回原来的 */
	public static NetworkInfo network(NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Tests keep the result of network(null) and pass it back later to reconnect.
		NetworkInfo before = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(info);
		return before;
	}

	/** 等到出现这段提示 */
	public static void waitToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
