// Stand-in for the app's API server: notices (list, write, stick, revoke, receipts), food menus, pick-ups and week plans.
// A notice is one "notify" record per class it was sent to (same nid), so that CoreApi.latest and visible() see it per class;
// its readers are kept in the record's "read". Pick-ups ("shuttle", card swipes at the gate) and week plans ("weekplan")
// come from the school's own systems: they are seeded, not written by the app.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import apiserver.Store.Clazz;
import apiserver.Store.User;

import static apiserver.ApiServer.*;

class NoticeApi {

	static void register() {
		post("/api/notify/persons", NoticeApi::groups);
		post("/api/notify/send", NoticeApi::send);
		post("/api/notify/list", NoticeApi::list);
		post("/api/notify/stick", r -> stick(r, 1));
		post("/api/notify/unstick", r -> stick(r, 0));
		post("/api/notify/revoke", NoticeApi::revoke);
		post("/api/notify/receipt", NoticeApi::receipt);
		post("/api/course/send", NoticeApi::sendCook);
		post("/api/course/texts", NoticeApi::cooks);
		post("/api/pickup", NoticeApi::pickups);
		post("/api/weekplan", NoticeApi::weekplans);
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** 通知可发往的组：老师、园长所在的各班（WriteRole 的 GrpId、GrpName、GrpType） */
	static JsonObject groups(Req r) {
		JsonArray list = new JsonArray();
		for (Clazz c : store().classesOf(r.user)) {
			list.add(obj("GrpId", String.valueOf(c.id), "GrpName", c.name, "GrpType", "1"));
		}
		return ok(list);
	}

	/** 发通知：sendto 为选中的组（WriteRole 列表），content 文字，pics 逗号分隔的图片地址，sticky 置顶，issms 短信 */
	static JsonObject send(Req r) {
		User u = r.user;
		if ("0".equals(u.position)) {
			return fail("家长不能发通知");
		}
		String content = r.get("content", "");
		String pics = r.get("pics", "");
		if (content.isEmpty() && pics.isEmpty()) {
			return fail("请输入内容");
		}
		List<Long> mine = store().classesOf(u).stream().map(c -> c.id).collect(Collectors.toList());
		List<Long> to = new ArrayList<>();
		if (!r.get("sendto", "").isEmpty()) {
			for (JsonElement g : JsonParser.parseString(r.get("sendto")).getAsJsonArray()) {
				long cid = g.getAsJsonObject().get("GrpId").getAsLong();
				if (mine.contains(cid)) {
					to.add(cid);
				}
			}
		}
		if (to.isEmpty()) {
			return fail("请选择接收人");
		}
		JsonArray urls = new JsonArray();
		for (String p : pics.split(",")) {
			if (!p.isEmpty()) {
				urls.add(p);
			}
		}
		String nid = String.valueOf(store().nextId());
		for (long cid : to) {
			store().add("notify", obj("nid", nid, "sid", u.sid, "cid", cid, "author", u.id, "sname", u.name, "content", content,
					"pics", urls, "ct", now(), "istop", Integer.parseInt(r.get("sticky", "0")), "issms", Integer.parseInt(r.get("issms", "0")),
					"read", new JsonArray()));
		}
		return ok(nid);
	}

	/** 该用户可见的通知，每个 nid 一条 */
	static List<JsonObject> notices(User u) {
		Map<String, JsonObject> byNid = new LinkedHashMap<>();
		for (JsonObject n : store().records("notify")) {
			if (store().visible(u, n)) {
				byNid.putIfAbsent(n.get("nid").getAsString(), n);
			}
		}
		return new ArrayList<>(byNid.values());
	}

	/** 通知列表（置顶在前，新的在前），第 from 到 to 条；答 NotifyList 的字段，并记下该用户已读 */
	static JsonObject list(Req r) {
		List<JsonObject> all = notices(r.user);
		all.sort(Comparator.comparing((JsonObject n) -> n.get("istop").getAsInt()).thenComparing(n -> n.get("ct").getAsLong())
				.thenComparing(n -> n.get("id").getAsLong()).reversed());
		int from = (int) r.num("from", 0), to = (int) Math.min(r.num("to", 9), all.size() - 1);
		JsonArray list = new JsonArray();
		for (int i = from; i <= to; i++) {
			JsonObject n = all.get(i);
			for (JsonObject rec : byNid(n.get("nid").getAsString())) {
				if (store().visible(r.user, rec) && !read(rec, r.user)) {
					rec.getAsJsonArray("read").add(r.user.id);
				}
			}
			User a = store().user(n.get("author").getAsLong());
			list.add(obj("nid", n.get("nid"), "ct", n.get("ct"), "content", n.get("content"), "pics", n.get("pics"), "istop", n.get("istop"),
					"issms", n.get("issms"), "user", obj("userid", a.id, "sname", a.name, "schoolid", a.sid, "hurl", a.head,
							"position", Integer.parseInt(a.position), "usermold", a.usermold)));
		}
		return ok(list);
	}

	static boolean read(JsonObject notice, User u) {
		return notice.getAsJsonArray("read").contains(new JsonPrimitive(u.id));
	}

	static List<JsonObject> byNid(String nid) {
		return store().records("notify").stream().filter(n -> n.get("nid").getAsString().equals(nid)).collect(Collectors.toList());
	}

	/** 作者本人的通知 nid 的各条记录；没有或不是作者时为 null */
	static List<JsonObject> own(Req r) {
		List<JsonObject> recs = byNid(r.get("nid", ""));
		return recs.isEmpty() || recs.get(0).get("author").getAsLong() != r.user.id ? null : recs;
	}

	static JsonObject stick(Req r, int top) {
		List<JsonObject> recs = own(r);
		if (recs == null) {
			return fail("该通知不存在或已撤回");
		}
		recs.forEach(n -> n.addProperty("istop", top));
		return ok(null);
	}

	static JsonObject revoke(Req r) {
		List<JsonObject> recs = own(r);
		if (recs == null) {
			return fail("该通知不存在或已撤回");
		}
		store().records("notify").removeAll(recs);
		return ok(null);
	}

	/** 回执：通知所发往各班的成员（作者除外）中已读、未读者的名字 */
	static JsonObject receipt(Req r) {
		List<JsonObject> recs = own(r);
		if (recs == null) {
			return fail("该通知不存在或已撤回");
		}
		List<String> read = new ArrayList<>(), unread = new ArrayList<>();
		for (User u : store().users) {
			if (u.id != r.user.id && recs.stream().anyMatch(n -> store().visible(u, n))) {
				(recs.stream().anyMatch(n -> read(n, u)) ? read : unread).add(u.name);
			}
		}
		return ok(obj("Read", read, "NoRead", unread));
	}

	/** 发食谱（园医、助理、园长）：cook 为 CookEntity 列表（name 餐次、content 菜品），pics 图片；全园可见 */
	static JsonObject sendCook(Req r) {
		User u = r.user;
		if ("0".equals(u.position) || "1".equals(u.position)) {
			return fail(-4, "没有发布食谱的权限");
		}
		List<String> items = new ArrayList<>();
		if (!r.get("cook", "").isEmpty()) {
			for (JsonElement e : JsonParser.parseString(r.get("cook")).getAsJsonArray()) {
				JsonObject c = e.getAsJsonObject();
				String name = c.has("name") ? c.get("name").getAsString() : "";
				items.add(name.isEmpty() ? c.get("content").getAsString() : name + "：" + c.get("content").getAsString());
			}
		}
		String content = String.join("\n", items).trim();
		if (content.isEmpty()) {
			return fail(-4, "请输入食谱内容");
		}
		JsonObject cook = store().add("cook", obj("sid", u.sid, "userid", u.id, "content", content, "pics", r.get("pics", ""), "ct", now()));
		return ok(cook.get("id").getAsString());
	}

	/** fromDate 到 toDate（yyyyMMdd，含两端）之间的食谱，按时间先后 */
	static JsonObject cooks(Req r) {
		DateTimeFormatter f = DateTimeFormatter.BASIC_ISO_DATE;
		ZoneId zone = ZoneId.systemDefault();
		long from = LocalDate.parse(r.get("fromDate"), f).atStartOfDay(zone).toEpochSecond();
		long to = LocalDate.parse(r.get("toDate"), f).plusDays(1).atStartOfDay(zone).toEpochSecond();
		JsonArray list = new JsonArray();
		store().records("cook").stream().filter(c -> store().visible(r.user, c))
				.filter(c -> c.get("ct").getAsLong() >= from && c.get("ct").getAsLong() < to)
				.sorted(Comparator.comparing(c -> c.get("ct").getAsLong()))
				.forEach(c -> list.add(obj("cookid", c.get("id"), "userid", c.get("userid"), "content", c.get("content"), "ct", c.get("ct"))));
		return ok(list);
	}

	/** 接送刷卡记录（该家长的 shuttle 记录），新的在前，第 from 到 to 条：{cardList:[秒]} */
	static JsonObject pickups(Req r) {
		List<Long> times = store().records("shuttle").stream().filter(s -> store().visible(r.user, s))
				.map(s -> s.get("touchtime").getAsLong()).sorted(Comparator.reverseOrder()).collect(Collectors.toList());
		int from = (int) Math.min(r.num("from", 0), times.size()), to = (int) Math.min(r.num("to", 9) + 1, times.size());
		return ok(obj("cardList", times.subList(from, to)));
	}

	/** 本班周计划，新的在前，每页 10 条：[{content:[...], ct}] */
	static JsonObject weekplans(Req r) {
		List<JsonObject> plans = store().records("weekplan").stream().filter(p -> store().visible(r.user, p))
				.sorted(Comparator.comparing((JsonObject p) -> p.get("ct").getAsLong()).reversed()).collect(Collectors.toList());
		int from = (int) Math.min((r.num("page", 1) - 1) * 10, plans.size());
		JsonArray list = new JsonArray();
		plans.subList(from, Math.min(from + 10, plans.size()))
				.forEach(p -> list.add(obj("content", p.get("content"), "ct", p.get("ct").getAsString())));
		return ok(list);
	}
}
