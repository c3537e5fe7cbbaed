package net.calririo;

import android.app.Activity;

import org.junit.Test;

/**
 * 应用的启动命令（README）：启动 API 服务，在 Robolectric 中如同桌面图标那样从 AbaobaoApplication 和 StartActivity 启动，
 * 打印到达的界面；给了 -Daccount= 和 -Dpassword= 时再登录，打印主界面和它的标签页。
 */
public class Launch extends AppTest {

	@Test
	public void run() throws Exception {
		LoginActivity login = launch();
		show(login);
		String account = System.getProperty("account");
		if (account != null) {
			// Without -Dpassword the login is tried with an empty password; without -Daccount the
			// run stops at the login screen.
			MainActivity main = login(login, account, System.getProperty("password", ""));
			show(main);
			// The tab pages live in the main screen's LocalActivityManager, so the current tab is
			// printed on its own.
			show(main.getLocalActivityManager().getCurrentActivity());
		}
	}

	private static void show(Activity a) {
		System.out.println("screen: " + a.getClass().getName() + " \"" + a.getTitle() + "\"");
	}
}
