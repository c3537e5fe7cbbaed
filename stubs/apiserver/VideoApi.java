// Stand-in for the app's API server: the class cameras (the list and the school's account on the cameras' platform),
// the baby-school videos, and the cameras' platform itself (/tg/...: what the camera SDK stand-in asks at the ip and
// port the camera list names).
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URI;
import java.time.LocalDate;
import java.util.Base64;
import java.util.List;

import static apiserver.ApiServer.*;

class VideoApi {

	static void register() {
		post("/api/camera/records", VideoApi::cameras);
		post("/api/babyschool/categories", r -> ok(store().records("babycategory")));
		post("/api/babyschool/videos", VideoApi::babyVideos);
		open("/tg/login", r -> tg(r, null, (s, c) -> obj("errCode", 0, "ipc", ipcs(s))));
		open("/tg/vod", r -> tg(r, r.get("ipcId"), (s, c) -> vod(c, r)));
		open("/tg/switch", r -> tg(r, r.get("ipcId"), (s, c) -> set(c, "devicestatus", r.num("turnOff", 0))));
		open("/tg/cloud", r -> tg(r, r.get("ipcId"), (s, c) -> set(c, "cloud", r.num("on", 0))));
		open("/tg/play", r -> tg(r, r.get("ipcId"), (s, c) -> play(c, r.get("fileId"))));
		// 宝宝学堂的视频文件（种子里 data 为 base64），在 /files/ 下取
		for (JsonObject v : store().records("babyvideo")) {
			store().files.put(v.get("file").getAsString(), Base64.getDecoder().decode(v.get("data").getAsString()));
		}
		// 云存储录像的种子按“几天前”记，换成日期
		for (JsonObject v : store().records("cloudvideo")) {
			String day = LocalDate.now().minusDays(v.get("daysago").getAsLong()) + " ";
			v.addProperty("starttime", day + v.get("start").getAsString());
			v.addProperty("endtime", day + v.get("end").getAsString());
		}
	}

	/** 本校的视频服务（同观账号、开通与到期日）：没有为未付费 -4，closed 为已关闭 -6，过了 etime 为已到期 -5 */
	static JsonObject cameras(Req r) {
		JsonObject s = service(r.user.sid);
		if (s == null || s.has("closed")) {
			return s == null ? fail(-4, "未开通视频服务") : fail(-6, "视频服务已关闭");
		}
		if (LocalDate.parse(s.get("etime").getAsString()).isBefore(LocalDate.now())) {
			return fail(-5, "视频服务已到期");
		}
		JsonArray list = new JsonArray();
		for (JsonObject c : store().records("camera")) {
			if (store().visible(r.user, c)) {
				list.add(obj("camera_id", c.get("id"), "device_id", c.get("nid"), "device_name", c.get("name"),
						"school_class_id", c.has("cid") ? c.get("cid").getAsString() : "", "school_id", c.get("sid")));
			}
		}
		URI me = URI.create(r.url("/"));
		return ok(obj("cameras", list, "stime", s.get("stime"), "etime", s.get("etime"), "tgaccount", s.get("tgaccount"),
				"tgpwd", s.get("tgpwd"), "ip", me.getHost(), "port", String.valueOf(me.getPort())));
	}

	static JsonObject service(long sid) {
		for (JsonObject s : store().records("tgservice")) {
			if (s.get("sid").getAsLong() == sid) {
				return s;
			}
		}
		return null;
	}

	static JsonObject babyVideos(Req r) {
		JsonArray list = new JsonArray();
		for (JsonObject v : store().records("babyvideo")) {
			if (v.get("cid").getAsLong() == r.num("cid", 0)) {
				list.add(obj("name", v.get("name"), "playurl", r.url("/files/" + v.get("file").getAsString())));
			}
		}
		int limit = (int) r.num("limit", 20), from = (int) Math.min(list.size(), (r.num("page", 1) - 1) * limit);
		JsonArray page = new JsonArray();
		list.asList().subList(from, Math.min(list.size(), from + limit)).forEach(page::add);
		return ok(page);
	}

	interface TgCall {
		JsonObject answer(JsonObject service, JsonObject camera);
	}

	/** 摄像机平台：user、pwd 为某校的同观账号（否则 -513 用户名错误、-3 登录失败），ipcId 为该校的摄像头 */
	static JsonObject tg(Req r, String nid, TgCall call) {
		for (JsonObject s : store().records("tgservice")) {
			if (s.get("tgaccount").getAsString().equals(r.get("user"))) {
				if (!s.get("tgpwd").getAsString().equals(r.get("pwd"))) {
					return obj("errCode", -3);
				}
				for (JsonObject c : store().records("camera")) {
					if (c.get("sid").equals(s.get("sid")) && c.get("nid").getAsString().equals(nid)) {
						return call.answer(s, c);
					}
				}
				return nid == null ? call.answer(s, null) : obj("errCode", -1);
			}
		}
		return obj("errCode", -513);
	}

	static JsonArray ipcs(JsonObject s) {
		JsonArray list = new JsonArray();
		for (JsonObject c : store().records("camera")) {
			if (c.get("sid").equals(s.get("sid"))) {
				list.add(obj("nid", c.get("nid"), "online", c.get("online"), "devicestatus", c.get("devicestatus")));
			}
		}
		return list;
	}

	/** 该摄像头在 begin 与 end 之间的云存储录像（时间的空白不计） */
	static JsonObject vod(JsonObject c, Req r) {
		String begin = r.get("begin").trim().replaceAll("\\s+", " "), end = r.get("end").trim().replaceAll("\\s+", " ");
		JsonArray list = new JsonArray();
		for (JsonObject v : store().records("cloudvideo")) {
			String start = v.get("starttime").getAsString();
			if (v.get("nid").equals(c.get("nid")) && start.compareTo(begin) >= 0 && start.compareTo(end) <= 0) {
				list.add(obj("fileid", v.get("fileid"), "filesize", v.get("filesize"), "recordtype", v.get("recordtype"),
						"starttime", start, "endtime", v.get("endtime")));
			}
		}
		return obj("errCode", 0, "fileList", list);
	}

	static JsonObject set(JsonObject c, String field, long value) {
		c.addProperty(field, value);
		return obj("errCode", 0);
	}

	/** 看直播要摄像头在线且开着；看录像要有这段录像 */
	static JsonObject play(JsonObject c, String fileId) {
		if (fileId == null) {
			return obj("errCode", c.get("online").getAsInt() == 1 && c.get("devicestatus").getAsInt() == 0 ? 0 : -1);
		}
		List<JsonObject> all = store().records("cloudvideo");
		boolean found = all.stream().anyMatch(v -> v.get("nid").equals(c.get("nid")) && v.get("fileid").getAsString().equals(fileId));
		return obj("errCode", found ? 0 : -1);
	}
}
