/*
 * Tests the app's background services and its boot receiver against the local API server. Most
 * service tests put bytes on the server, start a service through Robolectric with the extras the
 * service reads, then poll until the file on disk holds exactly those bytes. `sdCard` runs before
 * each test and reports free space on "/". `removeDownloads` runs after each test and empties the
 * download and SD folders, because the app's SD directory is shared by all tests. Other tests
 * cover the upgrade that the main screen offers, the `MsgService` login through its binder and
 * callback, and registration for boot-completed.
 */
package net.calririo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.zentalix.yuanjian.family.Utils.PersonManager;
import com.zentalix.yuanjian.family.Utils.ReturnCode;
import com.zentalix.yuanjian.family.Utils.TGClientSDK;
import com.zentalix.yuanjian.family.Utils.req.LoginRequest;
import com.zentalix.yuanjian.family.service.LoginCallback;
import com.zentalix.yuanjian.family.service.MsgService;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import apiserver.ApiServer;
import net.calririo.http.HttpConstants;
import net.calririo.service.StartUpReceiver;
import net.calririo.service.UpdateBarService;
import net.calririo.utils.DownloadService;
import net.calririo.utils.FileDownloadService;
import net.calririo.utils.FileManager;
import net.calririo.utils.PicDownloadService;

/** 后台服务：各自由调用方带上代码读取的 extra 启动，下载 API 服务在本机提供的文件 */
public class ServicesTest extends AppTest {

	/**
	 * The Robolectric application that every intent and shadow lookup in these tests goes through.
	 */
	final Application app = RuntimeEnvironment.getApplication();

	/** 存储卡有空间 */
	@Before
	public void sdCard() {
		// Registers 10000 total, free and available blocks for "/", so services that check free
		// space before downloading find room.
		ShadowStatFs.registerStats("/", 10000, 10000, 10000);
	}

	/** 应用的 SD 卡目录在各测试间是同一个：删掉这里下载的文件（“本地视频”列的是 download 目录） */
	@After
	public void removeDownloads() {
		FileManager.deleteAllFile(FileManager.SDPATH_DOWNLOAD);
		FileManager.deleteAllFile(FileManager.SDPATH);
	}

	/**
	 * Builds patterned bytes: byte i is the low 8 bits of i*7, so index 40 gives 280, which stores
	 * as 24. A truncated or shifted download then fails the equality check.
	 */
	static byte[] content(int size) {
		byte[] data = new byte[size];
		for (int i = 0; i < size; i++) {
			data[i] = (byte) (i * 7);
		}
		return data;
	}

	/** 放到 API 服务上，返回取回它的地址 */
	static String serve(byte[] data, String ext) {
		// The store's `keep` returns a path that becomes a full fetch URL when appended to
		// `GET_API`.
		return HttpConstants.GET_API + ApiServer.store().keep(data, ext);
	}

	static String name(String url) {
		// Takes the text after the last '/', so ".../abc.zip" gives "abc.zip". With no slash,
		// lastIndexOf gives -1 and the whole string comes back.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/**
	 * Polls until the file exists with exactly these bytes. A read that throws, for example while
	 * the file is still being written, counts as not yet rather than as a failure.
	 */
	static void waitForContent(File f, byte[] data) {
		waitFor(() -> {
			try {
				return f.isFile() && Arrays.equals(data, Files.readAllBytes(f.toPath()));
			} catch (Exception e) {
				return false;
			}
		});
	}

	@Test
	public void downloadServiceSavesTheFileAtFileUrl() {
		byte[] data = content(9000);
		String url = serve(data, ".zip");
		// fileUrl 的首尾各一个字符由服务去掉
		Intent start = new Intent(app, DownloadService.class).putExtra("fileUrl", "\"" + url + "\"");
		// Starts with flags 0 and start id 1, as a normal first start.
		DownloadService service = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1).get();
		waitForContent(new File(FileManager.SDPATH, name(url)), data);
		// 下载完服务自己停下；系统重启它时（没有 Intent）也只是停下
		waitFor(() -> shadowOf(service).isStoppedBySelf());
		// A second instance gets a null intent with `START_FLAG_RETRY`, which is how the system
		// redelivers a restarted service.
		DownloadService restarted = Robolectric.buildService(DownloadService.class).create().get();
		restarted.onStartCommand(null, Service.START_FLAG_RETRY, 2);
		assertTrue(shadowOf(restarted).isStoppedBySelf());
	}

	@Test
	public void fileDownloadServiceSavesUrlAsName() {
		byte[] data = content(5000);
		// The "name" extra, not the URL, decides the file name inside `SDPATH_DOWNLOAD`.
		Intent start = new Intent(app, FileDownloadService.class).putExtra("url", serve(data, ".pdf")).putExtra("name", "notice.pdf");
		Robolectric.buildService(FileDownloadService.class, start).create().startCommand(0, 1);
		waitForContent(new File(FileManager.SDPATH_DOWNLOAD, "notice.pdf"), data);
	}

	@Test
	public void aNameOutsideTheDownloadFolderIsNotWritten() throws Exception {
		// "../escaped.txt" would resolve one level above the download folder, so the test looks
		// for it under `SDPATH`.
		Intent start = new Intent(app, FileDownloadService.class).putExtra("url", serve(content(100), ".txt")).putExtra("name", "../escaped.txt");
		Robolectric.buildService(FileDownloadService.class, start).create().startCommand(0, 1);
		// Nothing observable marks a refused write, so the test waits a fixed half second before
		// checking that the file is absent.
		Thread.sleep(500);
		assertFalse(new File(FileManager.SDPATH, "escaped.txt").exists());
	}

	@Test
	public void picDownloadServiceSavesIntoTheImageCache() {
		byte[] data = content(3000);
		String url = serve(data, ".jpg");
		Robolectric.buildService(PicDownloadService.class, new Intent(app, PicDownloadService.class).putExtra("url", url)).create()
				.startCommand(0, 1);
		// The expected path repeats the image loader's disk-cache naming: the URL hashed by
		// `HashCodeFileNameGenerator` inside the app's individual cache directory.
		waitForContent(new File(StorageUtils.getIndividualCacheDirectory(app), new HashCodeFileNameGenerator().generate(url)), data);
	}

	/** 主界面检查到新版本时的升级提示启动 UpdateBarService；下载的包与本应用同包名同签名时打开安装 */
	@Test
	public void updateBarServiceDownloadsTheUpgradeTheMainScreenOffers() throws Exception {
		byte[] apk = content(20000);
		String link = serve(apk, ".apk");
		ApiServer.store().records("version").add(ApiServer.obj("version", "1.1", "desc", "新功能", "link", link, "upgrade", "false", "keyver", 2));
		File saved = new File(FileManager.SDPATH, name(link));
		// 设备读出的安装包信息：本应用的包名和签名
		PackageInfo own = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		own.signatures = new Signature[] { new Signature("0a0b0c") };
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		archive.signatures = own.signatures;
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(saved.getAbsolutePath(), archive);

		start("parent1");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A one-element array lets the lambda hand out the intent it found. Each poll re-reads the
		// last started service until it is `UpdateBarService`.
		Intent[] update = new Intent[1];
		waitFor(() -> {
			List<Intent> all = shadowOf(app).getAllStartedServices();
			return (update[0] = all.get(all.size() - 1)).getComponent().getClassName().equals(UpdateBarService.class.getName());
		});
		// The captured intent carries the extras the dialog set, so the service is started exactly
		// as the main screen asked.
		Robolectric.buildService(UpdateBarService.class, update[0]).create().startCommand(0, 1);
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(saved), install.getData());
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void msgServiceAnswersTheLoginThroughItsBridge() throws Exception {
		ServiceController<MsgService> controller = Robolectric.buildService(MsgService.class).create();
		// The binder from `onBind` gives the live service; the callback stores either the result
		// object or the error number in the same slot.
		MsgService service = ((MsgService.MyBinder) controller.get().onBind(new Intent())).getService();
		Object[] answer = new Object[1];
		service.setCallback(new LoginCallback() {
			@Override
			public <T> void onLoginSuccess(T result) {
				answer[0] = result;
			}

			@Override
			public void onError(int errnum) {
				answer[0] = errnum;
			}
		});
		// 同观平台在 API 服务上，账号为本校视频服务的账号
		JsonObject tg = ApiServer.store().records("tgservice").get(0);
		LoginRequest login = new LoginRequest();
		login.setServerIP("127.0.0.1");
		login.setServerPort((short) Uri.parse(HttpConstants.GET_API).getPort());
		login.setUser(tg.get("tgaccount").getAsString());
		login.setPwd(tg.get("tgpwd").getAsString());
		service.onLoginClick(login, null);
		waitFor(() -> answer[0] != null);
		// A success delivers a `JSONObject` carrying a "JSON" key. An error would store an Integer
		// here and make the cast fail.
		assertTrue(((JSONObject) answer[0]).has("JSON"));
		controller.destroy();
		// 服务销毁时 SDK 已登出
		assertEquals(ReturnCode.LOGIN_FAIL, TGClientSDK.getInstance().TGClient_Logout(PersonManager.getPersonManager().getLoginHandle()));
	}

	@Test
	public void startUpReceiverHearsBootCompleted() {
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		// First checks that the manifest registers `StartUpReceiver` for boot-completed, then
		// sends the broadcast and runs the main looper so the receiver runs.
		assertTrue(shadowOf(app).getReceiversForIntent(boot).stream().anyMatch(r -> r instanceof StartUpReceiver));
		app.sendBroadcast(boot);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// On boot the receiver starts neither an activity nor a service.
		assertEquals(null, shadowOf(app).getNextStartedActivity());
		assertEquals(null, shadowOf(app).getNextStartedService());
	}
}
