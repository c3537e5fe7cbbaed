// Stand-in for the app's API server: class albums and their photos (AlbumClassActivity, CreateAlbumActivity,
// AlbumPhotoTimelineActivity, AlbumPhotoViewActivity, UploadPhotoService). Albums are "album" records
// {id, sid, cid, by, uname, name, cdate, udate}, photos "albumphoto" records {id, aid, by, url, cdate}; the photo
// files themselves are uploaded through /api/upload/picture, which keeps them and answers their URL.
package apiserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import apiserver.Store.Clazz;

import static apiserver.ApiServer.*;

class AlbumApi {

	static void register() {
		post("/api/album/list", r -> ok(albums(r, a -> s(a, "cid").equals(r.get("cid")))));
		post("/api/album/school", r -> ok(albums(r, a -> true)));
		post("/api/album/class", AlbumApi::classes);
		post("/api/album/create", AlbumApi::create);
		post("/api/album/modify", r -> edit(r, a -> {
			if (r.get("aname", "").trim().isEmpty()) {
				return fail("请输入新的相册名称");
			}
			a.addProperty("name", r.get("aname"));
			a.addProperty("udate", today());
			return ok(null);
		}));
		post("/api/album/delete", r -> edit(r, a -> {
			store().records("album").remove(a);
			store().records("albumphoto").removeIf(p -> s(p, "aid").equals(s(a, "id")));
			return ok(null);
		}));
		post("/api/album/photos", AlbumApi::photos);
		post("/api/album/photos/add", r -> edit(r, a -> {
			List<String> ids = new ArrayList<>();
			for (String url : r.get("pfiles", "").split(",")) {
				if (!url.isEmpty()) {
					ids.add(s(store().add("albumphoto", obj("aid", s(a, "id"), "by", r.user.id, "url", url, "cdate", today())), "id"));
				}
			}
			a.addProperty("udate", today());
			return ids.isEmpty() ? fail("请选择照片") : ok(ids);
		}));
		post("/api/album/photos/delete", r -> edit(r, a -> {
			List<String> ids = Arrays.asList(r.get("ids", "").split(","));
			store().records("albumphoto").removeIf(p -> s(p, "aid").equals(s(a, "id")) && ids.contains(s(p, "id")));
			return ok(null);
		}));
	}

	static String s(JsonObject o, String key) {
		return o.get(key).getAsString();
	}

	static String today() {
		return LocalDate.now().toString();
	}

	/** 该用户看得到的相册（所在学校、所带或孩子所在的班级） */
	static JsonObject album(Req r) {
		for (JsonObject a : store().records("album")) {
			if (s(a, "id").equals(r.get("aid")) && store().visible(r.user, a)) {
				return a;
			}
		}
		return null;
	}

	/** 改动相册及其照片：只有老师、园长等（不是家长）能做 */
	static JsonObject edit(Req r, Function<JsonObject, JsonObject> e) {
		JsonObject a = album(r);
		if (a == null) {
			return fail("相册不存在或已删除");
		}
		return "0".equals(r.user.position) ? fail("家长不能修改相册") : e.apply(a);
	}

	static List<JsonObject> photosOf(String aid) {
		List<JsonObject> list = store().records("albumphoto").stream().filter(p -> s(p, "aid").equals(aid)).collect(Collectors.toList());
		Collections.reverse(list);
		return list;
	}

	static <T> List<T> page(Req r, List<T> all) {
		int pcount = (int) r.num("pcount", 30), from = (int) (r.num("page", 1) - 1) * pcount;
		return all.subList(Math.min(from, all.size()), Math.min(from + pcount, all.size()));
	}

	/** 相册列表，最近更新（同一天则最近建）的在前；封面为最新一张照片（AlbumInfoEntity 的字段） */
	static List<JsonObject> albums(Req r, Predicate<JsonObject> which) {
		List<JsonObject> list = store().records("album").stream().filter(a -> store().visible(r.user, a) && which.test(a)).collect(Collectors.toList());
		Collections.reverse(list);
		list.sort((x, y) -> s(y, "udate").compareTo(s(x, "udate")));
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject a : page(r, list)) {
			List<JsonObject> photos = photosOf(s(a, "id"));
			out.add(obj("id", s(a, "id"), "name", s(a, "name"), "logo", photos.isEmpty() ? "" : s(photos.get(0), "url"),
					"count", photos.size(), "sid", s(a, "sid"), "cid", s(a, "cid"), "uid", s(a, "by"), "uname", s(a, "uname"),
					"cdate", s(a, "cdate"), "udate", s(a, "udate"), "lh", 0, "lw", 0));
		}
		return out;
	}

	/** 用户的班级及各班相册数（ClassAlbumEntity） */
	static JsonObject classes(Req r) {
		List<JsonObject> list = new ArrayList<>();
		for (Clazz c : store().classesOf(r.user)) {
			long n = store().records("album").stream().filter(a -> s(a, "cid").equals(String.valueOf(c.id))).count();
			list.add(obj("cid", String.valueOf(c.id), "cname", c.name, "count", n));
		}
		return ok(list);
	}

	/** 在所带的班级 cid 建相册 name，答新相册的 id */
	static JsonObject create(Req r) {
		String name = r.get("name", "").trim();
		long cid = r.num("cid", 0);
		if (name.isEmpty()) {
			return fail("请输入相册名称");
		}
		if ("0".equals(r.user.position) || store().classesOf(r.user).stream().noneMatch(c -> c.id == cid)) {
			return fail("请选择所带的班级");
		}
		JsonObject a = store().add("album", obj("sid", r.user.sid, "cid", cid, "by", r.user.id, "uname", r.user.name,
				"name", name, "cdate", today(), "udate", today()));
		return ok(s(a, "id"));
	}

	static JsonObject photos(Req r) {
		JsonObject a = album(r);
		if (a == null) {
			return fail("相册不存在或已删除");
		}
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject p : page(r, photosOf(s(a, "id")))) {
			out.add(obj("id", s(p, "id"), "aid", s(p, "aid"), "url", s(p, "url"), "uid", s(p, "by"), "cdate", s(p, "cdate"),
					"width", 0, "height", 0));
		}
		return ok(out);
	}
}
