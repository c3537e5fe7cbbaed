// Stand-in for the app's API server: the O2O shop (the /Api_7xx.app paths of O2OHttpUri and /api/o2o/on). Regions,
// categories, stores and items come from /apiserver/shop.json; orders, payments with their coupons, reviews and
// favourites are kept in the Store. Every field O2ODaoImpl reads with getString is present.
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static apiserver.ApiServer.*;
import static java.nio.charset.StandardCharsets.UTF_8;

class ShopApi {

	private static final Random random = new Random();

	static void register() {
		try (Reader in = new InputStreamReader(ShopApi.class.getResourceAsStream("/apiserver/shop.json"), UTF_8)) {
			for (Map.Entry<String, JsonElement> e : GSON.fromJson(in, JsonObject.class).entrySet()) {
				e.getValue().getAsJsonArray().forEach(x -> store().add(e.getKey(), x.getAsJsonObject()));
			}
		} catch (Exception e) {
			throw new IllegalStateException("shop.json", e);
		}
		post("/api/o2o/on", ShopApi::on);
		post("/Api_701.app", r -> ok(map(store().records("o2oregion"), g -> obj("id", s(g, "id"), "name", s(g, "name")))));
		post("/Api_702.app", r -> ok(store().records("o2ocategory")));
		post("/Api_703.app", r -> items(r, it -> (r.num("cid", 0) == 0 || n(it, "region") == r.num("cid", 0))
				&& (r.num("tid", 0) == 0 || n(it, "cat") == r.num("tid", 0))));
		post("/Api_716.app", r -> items(r, it -> s(it, "name").contains(r.get("pname", ""))
				&& (r.num("cityid", 0) == 0 || n(it, "region") == r.num("cityid", 0))));
		post("/Api_704.app", ShopApi::product);
		post("/Api_705.app", ShopApi::order);
		post("/Api_707.app", ShopApi::pay);
		post("/Api_709.app", r -> ok(map(page(r, filter("o2oitem", it -> offers(it, r.num("sid", 0)))),
				it -> item(r, it, r.num("sid", 0)))));
		post("/Api_710.app", ShopApi::orders);
		post("/Api_706.app", r -> reviews(r, "item"));
		post("/Api_711.app", r -> reviews(r, "shop"));
		post("/Api_712.app", ShopApi::review);
		post("/Api_729.app", r -> {
			JsonObject c = one("o2ocomment", x -> n(x, "order") == r.num("oid", 0) && n(x, "uid") == r.user.id);
			return c == null ? fail("该订单还没有评价") : ok(obj("id", s(c, "id"), "content", s(c, "content"), "score", s(c, "score")));
		});
		post("/Api_713.app", r -> {
			JsonObject it = one("o2oitem", x -> n(x, "id") == r.num("pid", 0));
			if (it == null) {
				return fail("该服务不存在");
			}
			if (favorite(r, n(it, "id")) == null) {
				store().add("o2ofavorite", obj("uid", r.user.id, "item", n(it, "id"), "shop", shop(it, r.num("sid", 0))));
			}
			return ok(null);
		});
		post("/Api_714.app", r -> {
			store().records("o2ofavorite").remove(favorite(r, r.num("pid", 0)));
			return ok(null);
		});
		post("/Api_715.app", r -> ok(map(page(r, newest(mine(r, "o2ofavorite"))),
				f -> item(r, one("o2oitem", x -> n(x, "id") == n(f, "item")), n(f, "shop")))));
		post("/Api_718.app", ShopApi::stores);
		post("/Api_719.app", r -> ok(map(page(r, newest(mine(r, "o2ocoupon"))), c -> {
			JsonObject it = one("o2oitem", x -> n(x, "id") == n(c, "item"));
			return obj("id", s(c, "id"), "cno", s(c, "cno"), "name", s(it, "name"), "thumb", r.url(s(it, "img")),
					"time", s(it, "end"), "status", s(c, "status"), "pid", s(it, "id"), "intro", s(it, "intro"));
		})));
	}

	static String s(JsonObject o, String key) {
		return o.get(key).getAsString();
	}

	static long n(JsonObject o, String key) {
		return o.get(key).getAsLong();
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	static List<JsonObject> filter(String kind, Predicate<JsonObject> p) {
		return store().records(kind).stream().filter(p).collect(Collectors.toList());
	}

	static JsonObject one(String kind, Predicate<JsonObject> p) {
		return store().records(kind).stream().filter(p).findFirst().orElse(null);
	}

	static List<JsonObject> mine(Req r, String kind) {
		return filter(kind, x -> n(x, "uid") == r.user.id);
	}

	static List<JsonObject> newest(List<JsonObject> list) {
		Collections.reverse(list);
		return list;
	}

	static List<JsonObject> map(List<JsonObject> list, Function<JsonObject, JsonObject> f) {
		return list.stream().map(f).collect(Collectors.toList());
	}

	/** 第 page 页（从 1 起）、每页 pcount 条；pcount 为 0 时全部 */
	static List<JsonObject> page(Req r, List<JsonObject> list) {
		int count = (int) r.num("pcount", 0), from = (int) Math.max(0, (r.num("page", 1) - 1) * count);
		return count <= 0 ? list : list.subList(Math.min(from, list.size()), Math.min(from + count, list.size()));
	}

	static boolean offers(JsonObject item, long shop) {
		for (JsonElement e : item.getAsJsonArray("shops")) {
			if (e.getAsLong() == shop) {
				return true;
			}
		}
		return false;
	}

	/** 提供该服务的门店：所问的门店，不提供时为它的第一家 */
	static long shop(JsonObject item, long shop) {
		return offers(item, shop) ? shop : item.getAsJsonArray("shops").get(0).getAsLong();
	}

	static JsonObject favorite(Req r, long item) {
		return one("o2ofavorite", f -> n(f, "uid") == r.user.id && n(f, "item") == item);
	}

	/** 列表中的一项服务（在某门店） */
	static JsonObject item(Req r, JsonObject it, long shop) {
		JsonObject st = one("o2ostore", x -> n(x, "id") == shop);
		return obj("id", s(it, "id"), "pid", s(it, "id"), "sid", shop, "name", s(it, "name"), "intro", s(it, "intro"),
				"oprice", s(it, "oprice"), "nprice", s(it, "nprice"), "star", s(it, "star"), "sale", s(it, "sale"),
				"lng", s(st, "lng"), "lat", s(st, "lat"), "thumb", r.url(s(it, "img")), "dis", "", "time", s(it, "time"));
	}

	/** 服务列表与搜索：最新的在前（type 0“最新服务”，应用唯一的方式）；不知道用户位置，距离 dis 为空 */
	static JsonObject items(Req r, Predicate<JsonObject> p) {
		List<JsonObject> list = filter("o2oitem", p);
		list.sort((a, b) -> s(b, "time").compareTo(s(a, "time")));
		return ok(map(page(r, list), it -> item(r, it, shop(it, 0))));
	}

	/** 用户学校所在地区开通了商城时答 is 1 和该地区；进入商城即算访问过（“我”页签的红点随之消失） */
	static JsonObject on(Req r) {
		r.user.o2oVisited = true;
		for (JsonObject g : store().records("o2oregion")) {
			for (JsonElement sid : g.getAsJsonArray("schools")) {
				if (sid.getAsLong() == r.user.sid) {
					return ok(obj("is", 1, "cid", n(g, "id"), "cname", s(g, "name")));
				}
			}
		}
		return ok(obj("is", 0));
	}

	static JsonObject product(Req r) {
		JsonObject it = one("o2oitem", x -> n(x, "id") == r.num("pid", 0));
		if (it == null) {
			return fail("该服务不存在");
		}
		JsonObject o = item(r, it, shop(it, r.num("sid", 0)));
		List<String> imgs = new ArrayList<>();
		for (String img : s(it, "imglist").split(",")) {
			imgs.add(r.url(img));
		}
		o.addProperty("img", r.url(s(it, "img")));
		o.addProperty("imglist", String.join(",", imgs));
		for (String key : new String[] { "start", "end", "refund", "service", "notice" }) {
			o.add(key, it.get(key));
		}
		o.addProperty("isfavorite", favorite(r, n(it, "id")) == null ? 0 : 1);
		o.addProperty("scount", it.getAsJsonArray("shops").size());
		return ok(o);
	}

	/** 下单：未付款，订单号 number */
	static JsonObject order(Req r) {
		JsonObject it = one("o2oitem", x -> n(x, "id") == r.num("pid", 0));
		if (it == null) {
			return fail("该服务不存在");
		}
		long count = Math.max(1, r.num("count", 1));
		JsonObject o = store().add("o2oorder", obj("uid", r.user.id, "item", n(it, "id"), "shop", shop(it, r.num("sid", 0)),
				"count", count, "price", it.get("nprice").getAsDouble() * count, "time", now(), "paid", 0, "coupon", ""));
		o.addProperty("no", "O2O" + s(o, "id"));
		return ok(obj("number", s(o, "no")));
	}

	/** 付款：订单成为已付款，得到一张优惠券（券号 number），服务的销量随之增加 */
	static JsonObject pay(Req r) {
		JsonObject o = one("o2oorder", x -> n(x, "uid") == r.user.id && s(x, "no").equals(r.get("orderno")));
		if (o == null) {
			return fail("订单不存在");
		}
		if (n(o, "paid") == 1) {
			return fail("该订单已付款");
		}
		o.addProperty("paid", 1);
		JsonObject it = one("o2oitem", x -> n(x, "id") == n(o, "item"));
		it.addProperty("sale", n(it, "sale") + n(o, "count"));
		JsonObject c = store().add("o2ocoupon", obj("uid", r.user.id, "order", n(o, "id"), "item", n(o, "item"),
				"shop", n(o, "shop"), "status", 0, "cno", String.valueOf(1000000000L + random.nextInt(900000000))));
		o.addProperty("coupon", s(c, "id"));
		return ok(obj("number", s(c, "cno")));
	}

	/** 订单：type 0 已付款，1 待付款 */
	static JsonObject orders(Req r) {
		int paid = "0".equals(r.get("type")) ? 1 : 0;
		return ok(map(page(r, newest(filter("o2oorder", x -> n(x, "uid") == r.user.id && n(x, "paid") == paid))), o -> {
			JsonObject it = one("o2oitem", x -> n(x, "id") == n(o, "item"));
			boolean reviewed = one("o2ocomment", c -> n(c, "order") == n(o, "id")) != null;
			return obj("id", s(o, "id"), "sid", s(o, "shop"), "name", s(it, "name"), "itemid", s(it, "id"), "price", s(o, "price"),
					"thumb", r.url(s(it, "img")), "no", s(o, "no"), "cid", s(o, "coupon"), "time", s(o, "time"),
					"iscomment", reviewed ? 1 : 0, "intro", s(it, "intro"));
		}));
	}

	/** 评论列表：pid 为服务（706）或门店（711）的 id */
	static JsonObject reviews(Req r, String key) {
		return ok(map(page(r, newest(filter("o2ocomment", c -> n(c, key) == r.num("pid", 0)))), c -> {
			Store.User u = store().user(n(c, "uid"));
			return obj("name", u.nname.isEmpty() ? u.name : u.nname, "content", s(c, "content"), "score", s(c, "score"),
					"time", s(c, "time"), "icon", u.head);
		}));
	}

	/** 评价已付款的订单（cid 为它的优惠券）：没有评价时新增，有则修改；内容不能为空 */
	static JsonObject review(Req r) {
		JsonObject cp = one("o2ocoupon", x -> n(x, "uid") == r.user.id && s(x, "id").equals(r.get("cid")));
		if (cp == null) {
			return fail("只能评价已付款的订单");
		}
		String content = r.get("content", "").trim();
		if (content.isEmpty()) {
			return fail("请填写评价内容");
		}
		JsonObject c = one("o2ocomment", x -> n(x, "order") == n(cp, "order"));
		if (c == null) {
			c = store().add("o2ocomment", obj("uid", r.user.id, "order", n(cp, "order"), "item", n(cp, "item"), "shop", n(cp, "shop")));
		}
		c.addProperty("content", content);
		c.addProperty("score", r.get("star", "0"));
		c.addProperty("time", now());
		return ok(null);
	}

	/** 提供该服务的门店，所问的门店在前 */
	static JsonObject stores(Req r) {
		JsonObject it = one("o2oitem", x -> n(x, "id") == r.num("pid", 0));
		if (it == null) {
			return fail("该服务不存在");
		}
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : it.getAsJsonArray("shops")) {
			JsonObject st = one("o2ostore", x -> n(x, "id") == e.getAsLong()).deepCopy();
			st.addProperty("img", r.url(s(st, "img")));
			list.add(e.getAsLong() == r.num("sid", 0) ? 0 : list.size(), st);
		}
		return ok(list);
	}
}
