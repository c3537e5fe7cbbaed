// Stand-in for the app's API server: the "me" area (head photo and profile, binding a mobile or e-mail with codes,
// joining a kindergarten, inviting family, daily sign-in points and their total).
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import apiserver.Store.Child;
import apiserver.Store.Clazz;
import apiserver.Store.School;
import apiserver.Store.User;

import static apiserver.ApiServer.*;

class SettingsApi {

	/** 每日签到得的积分 */
	static final int SIGN_SCORE = 5;

	static void register() {
		post("/api/upload/head", CoreApi::upload);
		post("/api/user/head", SettingsApi::head);
		post("/api/user/modify", SettingsApi::modify);
		post("/api/user/update", SettingsApi::update);
		post("/api/bind/mobile/code", r -> sendCode(r, "mobile", "bindmobile"));
		post("/api/bind/email/code", r -> sendCode(r, "mail", "bindemail"));
		post("/api/unbind/mobile/code", r -> sendCode(r, "mobile", "unbindmobile"));
		post("/api/unbind/email/code", r -> sendCode(r, "mail", "unbindemail"));
		post("/api/bind/mobile", r -> bind(r, "bindmobile"));
		post("/api/bind/email", r -> bind(r, "bindemail"));
		post("/api/unbind/mobile", r -> bind(r, "unbindmobile"));
		post("/api/unbind/email", r -> bind(r, "unbindemail"));
		post("/api/join/schools", SettingsApi::schools);
		post("/api/join/classes", SettingsApi::classes);
		post("/api/join/apply", SettingsApi::apply);
		post("/api/join/cancel", r -> store().records("apply").removeIf(a -> mine(r, a) && !a.has("refused")) ? ok(null) : fail("没有待审核的申请"));
		post("/api/join/close", r -> store().records("apply").removeIf(a -> mine(r, a) && a.get("id").getAsString().equals(r.get("mid")))
				? ok(null) : fail("没有这条审核消息"));
		post("/api/notify/invite", SettingsApi::invite);
		post("/api/points/sign", SettingsApi::sign);
		post("/api/points/records", SettingsApi::points);
		post("/api/points/info", SettingsApi::pointsInfo);
	}

	static boolean mine(Req r, JsonObject rec) {
		return rec.get("uid").getAsLong() == r.user.id;
	}

	/** 家长账号的孩子（第一个），没有则 null */
	static Child child(User u) {
		List<Child> kids = store().childrenOf(u);
		return kids.isEmpty() ? null : kids.get(0);
	}

	/** 换头像：utype 3 为孩子 pid 的头像，其余为自己的 */
	static JsonObject head(Req r) {
		if (r.get("url", "").isEmpty()) {
			return fail("没有头像地址");
		}
		if ("3".equals(r.get("utype"))) {
			for (Child k : store().childrenOf(r.user)) {
				if (String.valueOf(k.id).equals(r.get("pid"))) {
					k.head = r.get("url");
					return ok(null);
				}
			}
			return fail("没有找到该宝宝");
		}
		r.user.head = r.get("url");
		return ok(null);
	}

	/** 修改资料（真实姓名 realname、性别 sex，3 为不改、生日 birthday）：家长账号改的是孩子的，其余改自己的 */
	static JsonObject modify(Req r) {
		String name = r.get("realname", "").trim();
		if (name.isEmpty()) {
			return fail("请输入真实姓名");
		}
		Child k = child(r.user);
		boolean keepSex = "3".equals(r.get("sex"));
		if (k != null) {
			k.name = name;
			k.sex = keepSex ? k.sex : (int) r.num("sex", k.sex);
			k.birthday = r.get("birthday", k.birthday);
		} else {
			r.user.name = name;
			r.user.sex = keepSex ? r.user.sex : (int) r.num("sex", r.user.sex);
		}
		r.user.nname = r.get("nickname", r.user.nname);
		return ok(null);
	}

	/** 家庭成员资料：type 1 为孩子 pid（name、sex、brithday），type 2 为家长自己（name） */
	static JsonObject update(Req r) {
		if (r.get("name", "").isEmpty()) {
			return fail("请输入名字");
		}
		if ("2".equals(r.get("type"))) {
			r.user.name = r.get("name");
			return ok(null);
		}
		for (Child k : store().childrenOf(r.user)) {
			if (String.valueOf(k.id).equals(r.get("pid"))) {
				k.name = r.get("name");
				k.sex = (int) r.num("sex", k.sex);
				k.birthday = r.get("brithday", k.birthday);
				return ok(null);
			}
		}
		return fail("没有找到该宝宝");
	}

	/** 向手机号 mobile 或邮箱 mail 发验证码：绑定时不能是别人已绑定的，解绑时须是自己绑定的 */
	static JsonObject sendCode(Req r, String param, String purpose) {
		String to = r.get(param, "").trim();
		String own = "mobile".equals(param) ? r.user.mobile : r.user.email;
		if (to.isEmpty()) {
			return fail("mobile".equals(param) ? "请输入手机号" : "请输入邮箱");
		}
		if (purpose.startsWith("un") ? !to.equals(own) : store().user(to) != null) {
			return fail(purpose.startsWith("un") ? "这不是您绑定的" + ("mobile".equals(param) ? "手机号" : "邮箱") : "已被其他账号绑定");
		}
		store().records("code").removeIf(c -> mine(r, c) && purpose.equals(c.get("purpose").getAsString()));
		store().add("code", obj("uid", r.user.id, "purpose", purpose, "to", to));
		store().newCode(to, purpose);
		return ok(null);
	}

	/** 用收到的验证码 vcode 绑定或解绑：目标为该用户最近一次为此用途发码的手机号或邮箱 */
	static JsonObject bind(Req r, String purpose) {
		String to = null;
		for (JsonObject c : store().records("code")) {
			to = mine(r, c) && purpose.equals(c.get("purpose").getAsString()) ? c.get("to").getAsString() : to;
		}
		if (to == null || store().takeCode(to, purpose, r.get("vcode", "")) == null) {
			return fail("验证码错误或已失效");
		}
		String value = purpose.startsWith("un") ? null : to;
		if (purpose.endsWith("mobile")) {
			r.user.mobile = value;
		} else {
			r.user.email = value;
		}
		return ok(null);
	}

	/** 按地区（省 pid、市 cid、区 aid，schoolarea 记录）或名称关键字 skey 找幼儿园 */
	static JsonObject schools(Req r) {
		JsonArray list = new JsonArray();
		for (School sc : store().schools) {
			JsonObject area = new JsonObject();
			for (JsonObject a : store().records("schoolarea")) {
				area = a.get("sid").getAsLong() == sc.id ? a : area;
			}
			boolean byArea = r.get("skey", "").isEmpty();
			if (byArea ? area.has("aid") && area.get("pid").getAsString().equals(r.get("pid")) && area.get("cid").getAsString().equals(r.get("cid"))
					&& (r.get("aid", "").isEmpty() || area.get("aid").getAsString().equals(r.get("aid"))) : sc.name.contains(r.get("skey"))) {
				list.add(obj("sid", String.valueOf(sc.id), "sname", sc.name, "pid", area.has("pid") ? area.get("pid") : "",
						"cid", area.has("cid") ? area.get("cid") : "", "aid", area.has("aid") ? area.get("aid") : ""));
			}
		}
		return ok(list);
	}

	static JsonObject classes(Req r) {
		JsonArray list = new JsonArray();
		for (Clazz c : store().classes) {
			if (String.valueOf(c.sid).equals(r.get("sid"))) {
				list.add(obj("cid", String.valueOf(c.id), "cname", c.name));
			}
		}
		return ok(list);
	}

	/**
	 * 申请入园：幼儿园 sid、身份 position（0 学生 1 老师 2 园医 3 助理 4 园长）、班级 class（逗号分隔，学生和老师必选）、说明 mark；
	 * 存为 apply 记录（CoreApi.audit 读它），等园方审核
	 */
	static JsonObject apply(Req r) {
		School sc = store().school(r.num("sid", 0));
		if (sc == null) {
			return fail("没有这所幼儿园");
		}
		if (store().records("apply").stream().anyMatch(a -> mine(r, a) && !a.has("refused"))) {
			return fail("您已提交过申请，请等待审核");
		}
		int position = (int) r.num("position", 0);
		JsonArray cls = new JsonArray();
		for (String id : r.get("class", "").split(",")) {
			Clazz c = id.isEmpty() ? null : store().clazz(Long.parseLong(id));
			if (c != null && c.sid == sc.id) {
				cls.add(obj("cid", String.valueOf(c.id), "cname", c.name));
			}
		}
		if (position < 2 && cls.size() == 0) {
			return fail("请选择班级");
		}
		if (r.get("mark", "").isEmpty()) {
			return fail("请填写申请说明");
		}
		JsonObject area = new JsonObject();
		for (JsonObject a : store().records("schoolarea")) {
			area = a.get("sid").getAsLong() == sc.id ? a : area;
		}
		JsonObject a = store().add("apply", obj("uid", r.user.id, "sid", sc.id, "sname", sc.name, "position", String.valueOf(position),
				"class", cls, "mark", r.get("mark"), "pid", area.has("pid") ? area.get("pid") : "", "cid", area.has("cid") ? area.get("cid") : "",
				"aid", area.has("aid") ? area.get("aid") : ""));
		a.addProperty("applyid", a.get("id").getAsString());
		return ok(obj("id", a.get("id").getAsString()));
	}

	/** 邀请家人：给手机号 mobile 发邀请（记为 invite 记录） */
	static JsonObject invite(Req r) {
		String mobile = r.get("mobile", "").trim();
		if (!mobile.matches("1[3-9]\\d{9}")) {
			return fail("手机号格式不正确");
		}
		if (mobile.equals(r.user.mobile)) {
			return fail("不能邀请自己");
		}
		store().add("invite", obj("uid", r.user.id, "mobile", mobile, "ct", System.currentTimeMillis() / 1000));
		return ok(null);
	}

	/** 每日签到：每天一次，得 SIGN_SCORE 积分（记为 points 记录）；已签到答 -4 */
	static JsonObject sign(Req r) {
		String today = LocalDate.now().toString();
		if (store().records("points").stream().anyMatch(p -> mine(r, p) && p.has("day") && today.equals(p.get("day").getAsString()))) {
			return fail(-4, "今天已经签到过了");
		}
		store().add("points", obj("uid", r.user.id, "content", "每日签到", "score", SIGN_SCORE, "day", today, "ct", System.currentTimeMillis() / 1000));
		return ok(obj("score", SIGN_SCORE));
	}

	/** 积分明细：最新的在前，第 page 页（从 1 起），每页 limit 条 */
	static JsonObject points(Req r) {
		List<JsonObject> all = store().records("points");
		JsonArray list = new JsonArray();
		int limit = (int) r.num("limit", 10), from = ((int) r.num("page", 1) - 1) * limit;
		for (int i = all.size() - 1, n = 0; i >= 0 && list.size() < limit; i--) {
			if (mine(r, all.get(i)) && n++ >= from) {
				JsonObject p = all.get(i);
				list.add(obj("content", p.get("content"), "score", p.get("score"), "ct", p.get("ct")));
			}
		}
		return ok(list);
	}

	/** 积分总数 score、连续签到天数 signDays（到今天，今天未签则到昨天）、今天是否已签到 isSign（1 是 0 否） */
	static JsonObject pointsInfo(Req r) {
		int score = 0;
		Set<String> days = new HashSet<>();
		for (JsonObject p : store().records("points")) {
			if (mine(r, p)) {
				score += p.get("score").getAsInt();
				if (p.has("day")) {
					days.add(p.get("day").getAsString());
				}
			}
		}
		LocalDate day = LocalDate.now();
		boolean signed = days.contains(day.toString());
		day = signed ? day : day.minusDays(1);
		int signDays = 0;
		while (days.contains(day.minusDays(signDays).toString())) {
			signDays++;
		}
		return ok(obj("score", score, "signDays", signDays, "isSign", signed ? 1 : 0));
	}
}
