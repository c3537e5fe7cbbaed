// Stand-in for the app's API server (not reachable from here): a small working replacement on the JDK's HTTP server.
//
// Each area registers its endpoints in its own class (CoreApi: start, log in, register, passwords); answers come
// from the Store, seeded from /apiserver/seed.json at every start. Every answer is JSON {"result", "message", ...};
// an endpoint registered with post() needs the Token of a log in, else it answers result -2.
// Uploaded files are kept and served back at GET /files/<name>.
//
// Seeded accounts (account / password / role), of school 1 阳光幼儿园 but the last:
//   teacher1  / 123456 / teacher (position 1) of class 1 大一班; mobile 13900000001
//   principal / 123456 / principal (position 4), classes 1 and 2
//   parent1   / 123456 / parent (position 0) of 张小明 (class 1); mobile 13800000001, e-mail parent1@example.com
//   parent2   / 123456 / parent (position 0) of 陈小红 (class 2); mobile 13800000002
//   newuser   / 123456 / registered, in no kindergarten yet; mobile 13800000005
// Log in takes the account, the mobile or the e-mail as username.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {

	public interface Handler {
		JsonObject handle(Req r) throws Exception;
	}

	static final Gson GSON = new Gson();
	private static final Map<String, Handler> routes = new HashMap<>();
	private static final Set<String> open = new HashSet<>();
	private static HttpServer http;
	private static Store store;

	/** 在 127.0.0.1 的该端口启动（0 为任一空闲端口），数据重新从 seed.json 读入；返回端口 */
	public static synchronized int start(int port) throws IOException {
		stop();
		store = Store.load();
		CoreApi.register();
		NoticeApi.register();
		AlbumApi.register();
		VideoApi.register();
		SettingsApi.register();
		GrowthApi.register();
		ContactApi.register();
		ShopApi.register();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", ApiServer::serve);
		http.start();
		return http.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
	}

	public static Store store() {
		return store;
	}

	/** 需要登录（Token）的接口 */
	public static void post(String path, Handler h) {
		routes.put(path, h);
		open.remove(path);
	}

	/** 不需要登录的接口 */
	public static void open(String path, Handler h) {
		routes.put(path, h);
		open.add(path);
	}

	/** 由键值对组成 JSON 对象，值可以是字符串、数字、布尔、JsonElement、列表或任何 Gson 能写的对象 */
	public static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
		}
		return o;
	}

	public static JsonObject ok(Object query) {
		return obj("result", 0, "message", "", "query", query);
	}

	public static JsonObject fail(int result, String message) {
		return obj("result", result, "message", message);
	}

	public static JsonObject fail(String message) {
		return fail(-1, message);
	}

	private static void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] out = null;
		int code = 200;
		try {
			Req r = new Req(ex);
			synchronized (store) {
				if (path.startsWith("/files/")) {
					out = store.file(path.substring("/files/".length()));
				} else if (routes.containsKey(path)) {
					out = answer(path, r).toString().getBytes(UTF_8);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			out = fail(String.valueOf(e)).toString().getBytes(UTF_8);
		}
		if (out == null) {
			code = 404;
			out = new byte[0];
		}
		ex.getResponseHeaders().set("Content-Type", path.startsWith("/files/") ? "application/octet-stream" : "application/json; charset=utf-8");
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static JsonObject answer(String path, Req r) throws Exception {
		if (!open.contains(path) && (r.user = store.byToken(r.get("Token"))) == null) {
			return fail(-2, "登录已失效，请重新登录");
		}
		return routes.get(path).handle(r);
	}

	public static void main(String[] args) throws Exception {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("API server on http://127.0.0.1:" + port);
		Thread.currentThread().join();
	}
}
