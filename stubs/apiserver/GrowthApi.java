// Stand-in for the app's API server: the growth records ("growup"): lists, writing a record, comments, likes, the
// new comment/like messages of a record's author, receivers, share link, delete, and a child's cover photo.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Predicate;

import apiserver.Store.Child;
import apiserver.Store.User;

import static apiserver.ApiServer.*;

/**
 * 成长记录存为 growup 记录：id（即 nid）、author、cids（所涉班级）、kids（所涉孩子）、type（家长发 4 时老师可见）、ptype、
 * content、ct、expand、zans、comments。作者、孩子的家长、班级的老师园长（老师发的或 type 4 的）能看到它。
 * 点赞和评论给作者留一条 growup_news（owner、type 1 赞 2 评论、nid、from、content、ct、read）。
 */
class GrowthApi {

	static void register() {
		post("/api/growup/list", r -> page(r, rec -> byParams(r, rec)));
		post("/api/growup/class", r -> page(r, rec -> inClass(r, rec)));
		post("/api/growup/baby", r -> page(r, rec -> aboutUser(store().user(r.num("uid", r.user.id)), rec)));
		post("/api/growup/detail", seen((r, rec) -> ok(answer(rec, r.user))));
		post("/api/growup/received", seen(GrowthApi::received));
		post("/api/growup/send", GrowthApi::send);
		post("/api/growup/delete", seen((r, rec) -> delete(rec, author(rec) == r.user.id)));
		post("/api/growup/class/delete", seen((r, rec) -> delete(rec, author(rec) == r.user.id || staff(r.user))));
		post("/api/growup/comment", seen(GrowthApi::comment));
		post("/api/growup/like", seen(GrowthApi::like));
		post("/api/growup/share", seen((r, rec) -> ok(r.url("/api/growup/page?nid=" + rec.get("id")))));
		// 分享出去的链接：记录的公开内容
		open("/api/growup/page", r -> {
			JsonObject rec = record(r.num("nid", 0));
			return rec == null ? fail("记录不存在或已删除") : ok(answer(rec, null));
		});
		post("/api/growup/news/count", GrowthApi::newsCount);
		post("/api/growup/news", GrowthApi::news);
		post("/api/user/background", r -> {
			store().records("background").removeIf(b -> b.get("uid").getAsLong() == r.user.id);
			store().add("background", obj("uid", r.user.id, "pid", r.get("pid", ""), "url", r.get("url", "")));
			return ok(null);
		});
	}

	static List<Long> longs(JsonObject rec, String key) {
		List<Long> list = new ArrayList<>();
		for (JsonElement e : rec.getAsJsonArray(key)) {
			list.add(e.getAsLong());
		}
		return list;
	}

	static long author(JsonObject rec) {
		return rec.get("author").getAsLong();
	}

	static boolean staff(User u) {
		return !"0".equals(u.position);
	}

	static boolean parentOfAny(User u, List<Long> kids) {
		return store().childrenOf(u).stream().anyMatch(k -> kids.contains(k.id));
	}

	static boolean teachesAny(User u, List<Long> cids) {
		return staff(u) && store().classesOf(u).stream().anyMatch(c -> cids.contains(c.id));
	}

	/** 作者、所涉孩子的家长，以及所涉班级的老师园长（老师发的记录，或家长选了让老师看的 type 4） */
	static boolean canSee(User u, JsonObject rec) {
		return author(rec) == u.id || parentOfAny(u, longs(rec, "kids"))
				|| teachesAny(u, longs(rec, "cids")) && (staff(store().user(author(rec))) || rec.get("type").getAsInt() == 4);
	}

	static JsonObject record(long nid) {
		for (JsonObject rec : store().records("growup")) {
			if (rec.get("id").getAsLong() == nid) {
				return rec;
			}
		}
		return null;
	}

	/** 对请求的 nid 所指、该用户能看到的记录做 h；没有这条记录时答失败 */
	static Handler seen(BiFunction<Req, JsonObject, JsonObject> h) {
		return r -> {
			JsonObject rec = record(r.num("nid", 0));
			return rec == null || !canSee(r.user, rec) ? fail("记录不存在或已删除") : h.apply(r, rec);
		};
	}

	/** type 2 带 uid：这个家长家的时间线；uid：该用户发的；pid：关于这个孩子的（"0" 为自己的孩子）；都没有时全部 */
	static boolean byParams(Req r, JsonObject rec) {
		String uid = r.get("uid", ""), pid = r.get("pid", "");
		if (!uid.isEmpty()) {
			return "2".equals(r.get("type")) ? aboutUser(store().user(Long.parseLong(uid)), rec) : author(rec) == Long.parseLong(uid);
		}
		if ("0".equals(pid)) {
			return parentOfAny(r.user, longs(rec, "kids"));
		}
		return pid.isEmpty() || longs(rec, "kids").contains(Long.parseLong(pid));
	}

	/** cid 班级的记录；负数（-学校id，“全部班级”）时为该用户所有班级的 */
	static boolean inClass(Req r, JsonObject rec) {
		long cid = r.num("cid", 0);
		List<Long> cids = longs(rec, "cids");
		return cid > 0 ? cids.contains(cid) : store().classesOf(r.user).stream().anyMatch(c -> cids.contains(c.id));
	}

	/** 某用户的时间线：他发的，和关于他孩子的 */
	static boolean aboutUser(User u, JsonObject rec) {
		return u != null && (author(rec) == u.id || parentOfAny(u, longs(rec, "kids")));
	}

	/** 该用户能看到并符合条件的记录，新的在前，取 from 到 to（含） */
	static JsonObject page(Req r, Predicate<JsonObject> filter) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject rec : store().records("growup")) {
			if (canSee(r.user, rec) && filter.test(rec)) {
				list.add(rec);
			}
		}
		list.sort(Comparator.comparingLong((JsonObject rec) -> rec.get("id").getAsLong()).reversed());
		int from = (int) r.num("from", 0), to = (int) Math.min(r.num("to", list.size() - 1), list.size() - 1);
		JsonArray out = new JsonArray();
		for (int i = from; i <= to; i++) {
			out.add(answer(list.get(i), r.user));
		}
		return ok(out);
	}

	static JsonObject user(User u) {
		return obj("uid", String.valueOf(u.id), "sname", u.name, "hurl", u.head, "ptype", staff(u) ? 0 : u.sex == 2 ? 2 : 1);
	}

	/** GrowthRecordEntity 读的字段；fromuid 是记录发给的孩子 */
	static JsonObject answer(JsonObject rec, User viewer) {
		JsonArray to = new JsonArray();
		for (long id : longs(rec, "kids")) {
			for (Child k : store().children) {
				if (k.id == id) {
					to.add(obj("uid", String.valueOf(k.id), "sname", k.name, "hurl", k.head, "ptype", 0));
				}
			}
		}
		JsonArray zans = rec.getAsJsonArray("zans");
		boolean liked = viewer != null && liker(zans, viewer.id) >= 0;
		return obj("nid", rec.get("id"), "tid", rec.get("id"), "ct", rec.get("ct"), "type", rec.get("type"), "ptype", rec.get("ptype"),
				"content", rec.get("content"), "user", user(store().user(author(rec))), "expand", rec.get("expand"), "fromuid", to,
				"size", to.size(), "iszan", liked ? 1 : 0, "znum", zans.size(), "zans", zans,
				"cnum", rec.getAsJsonArray("comments").size(), "comments", rec.get("comments"));
	}

	static int liker(JsonArray zans, long uid) {
		for (int i = 0; i < zans.size(); i++) {
			if (zans.get(i).getAsJsonObject().get("uid").getAsLong() == uid) {
				return i;
			}
		}
		return -1;
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	/** 收到记录的人：所涉孩子的家长 */
	static JsonObject received(Req r, JsonObject rec) {
		List<Long> kids = longs(rec, "kids");
		JsonArray list = new JsonArray();
		for (User u : store().users) {
			if (parentOfAny(u, kids)) {
				list.add(obj("uid", String.valueOf(u.id), "sname", u.name, "hurl", u.head, "Position", u.position,
						"SchoolId", String.valueOf(u.sid), "UserMold", String.valueOf(u.usermold)));
			}
		}
		return ok(list);
	}

	/**
	 * 发一条记录。老师（utype 2）：uids 为所选学生；家长：pid 为所选孩子（空或 "0" 为自己的孩子），type 4 时老师也能看到。
	 * 附件：pic（逗号分隔的图片地址）、video + videopic + timelen + size、audio + timelen + size。答 {nid, tid}
	 */
	static JsonObject send(Req r) {
		String pic = r.get("pic", ""), video = r.get("video", ""), audio = r.get("audio", "");
		if (r.get("content", "").trim().isEmpty() && pic.isEmpty() && video.isEmpty() && audio.isEmpty()) {
			return fail("请输入内容");
		}
		boolean teacher = staff(r.user);
		String ids = r.get(teacher ? "uids" : "pid", "");
		List<Long> kids = new ArrayList<>(), cids = new ArrayList<>();
		for (Child k : teacher ? store().children : store().childrenOf(r.user)) {
			boolean chosen = teacher ? store().classesOf(r.user).stream().anyMatch(c -> c.id == k.cid) && ("," + ids + ",").contains("," + k.id + ",")
					: ids.isEmpty() || ("," + ids + ",").contains(",0,") || ("," + ids + ",").contains("," + k.id + ",");
			if (chosen) {
				kids.add(k.id);
				if (!cids.contains(k.cid)) {
					cids.add(k.cid);
				}
			}
		}
		if (kids.isEmpty()) {
			return fail(teacher ? "请选择学生" : "没有可以记录的孩子");
		}
		JsonObject expand = obj("pics", pic.isEmpty() ? new String[0] : pic.split(","));
		if (!video.isEmpty()) {
			expand.add("video", obj("url", video, "picurl", r.get("videopic", ""), "timelen", r.get("timelen", "0"), "size", r.get("size", "0")));
		}
		if (!audio.isEmpty()) {
			expand.add("audio", obj("url", audio, "timelen", r.get("timelen", "0"), "size", r.get("size", "0")));
		}
		JsonObject rec = store().add("growup", obj("author", r.user.id, "sid", r.user.sid, "cids", cids, "kids", kids,
				"type", (int) r.num("type", 1), "ptype", teacher ? 1 : 2, "content", r.get("content", ""), "ct", now(), "expand", expand,
				"zans", new JsonArray(), "comments", new JsonArray()));
		return ok(obj("nid", rec.get("id"), "tid", rec.get("id")));
	}

	static JsonObject delete(JsonObject rec, boolean allowed) {
		if (!allowed) {
			return fail("只能删除自己发的记录");
		}
		store().records("growup").remove(rec);
		store().records("growup_news").removeIf(n -> n.get("nid").equals(rec.get("id")));
		return ok(null);
	}

	static void tell(JsonObject rec, User from, int type, String content) {
		if (author(rec) != from.id) {
			store().add("growup_news", obj("owner", author(rec), "type", type, "nid", rec.get("id"), "from", from.id,
					"content", content, "ct", now(), "read", false));
		}
	}

	static JsonObject comment(Req r, JsonObject rec) {
		String content = r.get("content", "").trim();
		if (content.isEmpty()) {
			return fail("请输入评论内容");
		}
		JsonObject c = obj("nid", store().nextId(), "tid", rec.get("id"), "content", content, "ct", now(), "user", user(r.user));
		rec.getAsJsonArray("comments").add(c);
		tell(rec, r.user, 2, content);
		return ok(obj("nid", c.get("nid"), "tid", c.get("tid")));
	}

	/** 赞或取消赞：答 1 为赞上，0 为取消 */
	static JsonObject like(Req r, JsonObject rec) {
		JsonArray zans = rec.getAsJsonArray("zans");
		int i = liker(zans, r.user.id);
		if (i >= 0) {
			zans.remove(i);
			store().records("growup_news").removeIf(n -> n.get("type").getAsInt() == 1 && n.get("nid").equals(rec.get("id"))
					&& n.get("from").getAsLong() == r.user.id && !n.get("read").getAsBoolean());
			return ok(0);
		}
		zans.add(user(r.user));
		tell(rec, r.user, 1, "");
		return ok(1);
	}

	static List<JsonObject> unread(User u) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject n : store().records("growup_news")) {
			if (n.get("owner").getAsLong() == u.id && !n.get("read").getAsBoolean()) {
				list.add(n);
			}
		}
		return list;
	}

	/** 未读的 [评论数, 赞数, 合计]（app 取最后一项） */
	static JsonObject newsCount(Req r) {
		List<JsonObject> list = unread(r.user);
		long comments = list.stream().filter(n -> n.get("type").getAsInt() == 2).count();
		return ok(List.of(comments, list.size() - comments, list.size()));
	}

	/**
	 * 未读的评论和赞（GrowthNewCommentZanMessageEntity），新的在前，读过后不再算新：
	 * 赞为记录本身带 fromfeedid=点赞的人；评论为评论（user 评论人）带 fromfeedid=记录
	 */
	static JsonObject news(Req r) {
		JsonArray out = new JsonArray();
		List<JsonObject> list = unread(r.user);
		for (int i = list.size() - 1; i >= 0; i--) {
			JsonObject n = list.get(i), rec = answer(record(n.get("nid").getAsLong()), r.user);
			User from = store().user(n.get("from").getAsLong());
			rec.addProperty("ct", n.get("ct").getAsString());
			if (n.get("type").getAsInt() == 1) {
				rec.add("fromfeedid", user(from));
				rec.addProperty("type", 1);
				out.add(rec);
			} else {
				out.add(obj("nid", n.get("id"), "tid", rec.get("nid"), "type", 2, "content", n.get("content"), "ct", n.get("ct"),
						"user", user(from), "fromfeedid", rec));
			}
			n.addProperty("read", true);
		}
		return ok(out);
	}
}
