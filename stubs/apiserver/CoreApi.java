// Stand-in for the app's API server: the endpoints of the start and login chain (log in, register, passwords,
// start-up data, uploads).
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.List;

import apiserver.Store.Child;
import apiserver.Store.Clazz;
import apiserver.Store.School;
import apiserver.Store.User;

import static apiserver.ApiServer.*;

class CoreApi {

	static void register() {
		open("/api/login", CoreApi::login);
		// 退出不查 Token：PortraitBaseActivity.logoutWork 在另一线程读 Token 时本地可能已清空，退出照样成功
		open("/api/logout", r -> {
			store().dropToken(r.get("Token"));
			return ok(null);
		});
		open("/api/register/code", CoreApi::registerCode);
		open("/api/register", CoreApi::register);
		open("/api/password/code", CoreApi::resetCode);
		open("/api/password/reset", CoreApi::reset);
		post("/api/password/change", CoreApi::change);
		post("/api/school/level", r -> ok(school(r) == null ? 0 : school(r).level));
		post("/api/user/binding", r -> ok(obj("mobile", r.user.mobile, "email", r.user.email)));
		post("/api/teacher/students", CoreApi::students);
		post("/api/push/register", CoreApi::pushRegister);
		post("/api/push/tags", CoreApi::pushTags);
		post("/api/crashlog", CoreApi::crashlog);
		post("/api/h5url", r -> ok(obj("h5url", r.url("/h5"))));
		post("/api/latest", CoreApi::latest);
		post("/api/dau", r -> {
			store().add("dau", obj("uid", r.user.id, "os", r.get("os"), "code", r.get("code"), "day", LocalDate.now().toString()));
			return ok(null);
		});
		post("/api/version", CoreApi::version);
		post("/api/join/audit", CoreApi::audit);
		post("/api/o2o/visited", r -> ok(obj("isvisited", r.user.o2oVisited)));
		post("/api/chat/user", CoreApi::chatUser);
		post("/api/tabs", r -> ok(school(r) == null ? new JsonObject() : school(r).tabs));
		post("/api/upload/picture", CoreApi::upload);
		post("/api/upload/media", CoreApi::upload);
	}

	static School school(Req r) {
		return store().school(r.user.sid);
	}

	/** username 可为账号、手机号或邮箱；答 UserLogin 读的字段，已入园的带 uinfo（学校、身份、班级、聊天账号） */
	static JsonObject login(Req r) {
		Store s = store();
		User u = s.user(r.get("username"));
		if (u == null || !u.password.equals(r.get("password"))) {
			return fail("用户名或密码错误");
		}
		JsonObject o = obj("result", 0, "message", "", "token", s.newToken(u), "usermold", u.usermold, "account", u.account,
				"userid", u.id, "name", u.name, "nname", u.nname, "sex", u.sex, "head", u.head);
		School sc = s.school(u.sid);
		if (sc != null) {
			JsonArray cls = new JsonArray();
			for (Clazz c : s.classesOf(u)) {
				cls.add(obj("cid", String.valueOf(c.id), "cname", c.name));
			}
			JsonObject hx = obj("role", Integer.parseInt(u.position), "uuid", String.valueOf(u.id), "user", u.hxUser, "pwd", u.hxPwd);
			o.add("uinfo", obj("sid", String.valueOf(sc.id), "sname", sc.name, "position", u.position, "class", cls, "hx", List.of(hx)));
		}
		return o;
	}

	/** 注册第一步：手机号未注册时“发短信”，验证码也在应答里（RegisterActivity 在本地核对） */
	static JsonObject registerCode(Req r) {
		String mobile = r.get("mobile", "");
		if (mobile.isEmpty() || store().user(mobile) != null) {
			return fail(mobile.isEmpty() ? "请输入手机号" : "该手机号已注册");
		}
		return ok(obj("vcode", Integer.parseInt(store().newCode(mobile, "register"))));
	}

	/** 注册：该手机号须已收到注册验证码；账号即手机号，未入园 */
	static JsonObject register(Req r) {
		Store s = store();
		String mobile = r.get("mobile", "");
		if (s.user(mobile) != null) {
			return fail("该手机号已注册");
		}
		if (r.get("pwd", "").isEmpty()) {
			return fail("请输入密码");
		}
		if (s.takeCode(mobile, "register", null) == null) {
			return fail("请先获取验证码");
		}
		User u = new User();
		u.id = s.nextId();
		u.account = u.mobile = mobile;
		u.password = r.get("pwd");
		u.name = u.nname = r.get("name", mobile);
		s.users.add(u);
		return ok(obj("token", s.newToken(u), "userid", u.id));
	}

	/** 忘记密码：otype 1 向绑定的手机 mobile、2 向绑定的邮箱 mail 发验证码 */
	static JsonObject resetCode(Req r) {
		boolean mail = "2".equals(r.get("otype"));
		String to = r.get(mail ? "mail" : "mobile", "");
		User u = store().user(to);
		if (u == null || !to.equals(mail ? u.email : u.mobile)) {
			return fail(mail ? "该邮箱未绑定任何账号" : "该手机号未绑定任何账号");
		}
		store().newCode(to, "reset");
		return ok(null);
	}

	/** 重设密码：type 1 手机、2 邮箱收到的验证码 vcode，新密码 pwd */
	static JsonObject reset(Req r) {
		Store s = store();
		String to = s.codeTarget("reset", r.get("vcode", ""));
		if (to == null || to.contains("@") != "2".equals(r.get("type"))) {
			return fail("验证码错误或已失效");
		}
		if (r.get("pwd", "").isEmpty()) {
			return fail("请输入新密码");
		}
		s.takeCode(to, "reset", r.get("vcode"));
		s.user(to).password = r.get("pwd");
		return ok(null);
	}

	static JsonObject change(Req r) {
		if (!r.user.password.equals(r.get("op"))) {
			return fail("原密码错误");
		}
		if (r.get("np", "").isEmpty()) {
			return fail("请输入新密码");
		}
		r.user.password = r.get("np");
		return ok(null);
	}

	/** 老师所带各班的学生（AddressBookGroupEntity.constructStatuses 读的字段） */
	static JsonObject students(Req r) {
		JsonArray list = new JsonArray();
		for (Clazz c : store().classesOf(r.user)) {
			JsonArray members = new JsonArray();
			for (Child k : store().childrenIn(c.id)) {
				members.add(obj("sUserId", String.valueOf(k.id), "sRealName", k.name, "sHeadUrl", k.head));
			}
			list.add(obj("ClassId", String.valueOf(c.id), "ClassName", c.name, "ClassMemb", members));
		}
		return ok(list);
	}

	/** 设备登记推送别名与标签，每个用户留最新一条 */
	static JsonObject pushRegister(Req r) {
		store().records("device").removeIf(d -> d.get("uid").getAsLong() == r.user.id);
		store().add("device", obj("uid", r.user.id, "imei", r.get("imei"), "alias", r.get("alias"), "tag", r.get("tag"), "os", r.get("os")));
		return ok(null);
	}

	static JsonObject pushTags(Req r) {
		JsonArray tags = new JsonArray();
		if (school(r) != null) {
			tags.add("school_" + r.user.sid);
		}
		for (Clazz c : store().classesOf(r.user)) {
			tags.add("class_" + c.id);
		}
		return ok(tags);
	}

	static JsonObject crashlog(Req r) {
		byte[] f = r.files.get("Filed");
		if (f == null) {
			return fail("没有上传文件");
		}
		store().add("crashlog", obj("uid", r.user.id, "url", r.url(store().keep(f, ".log"))));
		return ok(null);
	}

	/** 上传文件 Filed，答可取回它的地址 */
	static JsonObject upload(Req r) {
		byte[] f = r.files.get("Filed");
		if (f == null) {
			return fail("没有上传文件");
		}
		String name = r.fileNames.get("Filed");
		String ext = r.get("extend", name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
		return ok(r.url(store().keep(f, ext)));
	}

	/**
	 * 各模块最新消息（LatestNotifyMsg）：该用户可见的最新一条 notify{sname,content,ct}、cook{content,ct}、
	 * shuttle{touchtime}、news{title,ct} 记录，由各区域写入
	 */
	static JsonObject latest(Req r) {
		Store s = store();
		return ok(obj("note", s.latest(r.user, "notify"), "cook", s.latest(r.user, "cook"), "shuttle", s.latest(r.user, "shuttle"),
				"news", s.latest(r.user, "news"), "is_indiana", school(r) == null ? 0 : school(r).indiana));
	}

	/** 最新版本（version 记录的最后一条）比 ver 新时 result 1 并带版本信息，否则 result 0 */
	static JsonObject version(Req r) {
		List<JsonObject> all = store().records("version");
		if (all.isEmpty()) {
			return obj("result", 0, "message", "", "keyver", 0);
		}
		JsonObject last = all.get(all.size() - 1);
		if (newer(last.get("version").getAsString(), r.get("ver", "0"))) {
			JsonObject o = last.deepCopy();
			o.addProperty("result", 1);
			return o;
		}
		return obj("result", 0, "message", "", "keyver", last.get("keyver"));
	}

	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.parseInt(i < x.length ? x[i] : "0") - Integer.parseInt(i < y.length ? y[i] : "0");
			if (d != 0) {
				return d > 0;
			}
		}
		return false;
	}

	/**
	 * 入园申请审核状态：该用户（uid）最新一条 apply 记录（入园区域写入：uid,pid,cid,aid,sname,class[{cname}],position,mark,applyid），
	 * 有 refused（理由）时答审核不通过，否则审核中；没有申请答 []
	 */
	static JsonObject audit(Req r) {
		JsonObject a = null;
		for (JsonObject x : store().records("apply")) {
			a = x.get("uid").getAsLong() == r.user.id ? x : a;
		}
		if (a == null) {
			return ok(new JsonArray());
		}
		if (a.has("refused")) {
			return ok(obj("msg", obj("type", "2", "msg", a.get("refused"), "mid", a.get("id"))));
		}
		return ok(obj("type", "1", "ret", a));
	}

	/** 聊天对方的头像和名字：huser 为用户的聊天账号，groupid 为班级群 */
	static JsonObject chatUser(Req r) {
		Store s = store();
		for (User u : s.users) {
			if (u.hxUser != null && u.hxUser.equals(r.get("huser"))) {
				return ok(obj("hurl", u.head, "name", u.name));
			}
		}
		for (Clazz c : s.classes) {
			if (c.hxgroup != null && c.hxgroup.equals(r.get("groupid"))) {
				return ok(obj("hurl", "", "name", c.name));
			}
		}
		return fail("没有找到该用户");
	}
}
