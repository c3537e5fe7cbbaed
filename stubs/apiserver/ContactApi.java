// Stand-in for the app's API server: the contacts area (address book groups and members, a person's profile).
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import apiserver.Store.Child;
import apiserver.Store.Clazz;
import apiserver.Store.User;

import static apiserver.ApiServer.*;

class ContactApi {

	static void register() {
		post("/api/addressbook/groups", ContactApi::groups);
		post("/api/addressbook/members", ContactApi::members);
		post("/api/user/family", ContactApi::profile);
	}

	/** 一个班的通讯录成员：带这个班的老师、园长等，和班上的学生（usertype 0，联系其家长） */
	static List<JsonObject> membersOf(Clazz c) {
		List<JsonObject> list = new ArrayList<>();
		for (User u : store().users) {
			if (!"0".equals(u.position) && u.classes.contains(c.id)) {
				list.add(obj("uid", u.id, "name", u.name, "hurl", u.head, "position", Integer.parseInt(u.position), "usertype", 1, "cid", c.id));
			}
		}
		for (Child k : store().childrenIn(c.id)) {
			list.add(obj("uid", k.id, "name", k.name, "hurl", k.head, "position", 0, "usertype", 0, "cid", c.id));
		}
		return list;
	}

	/** 通讯录分组：用户所在的各班，memberIDs 为班上成员的 id（逗号分隔） */
	static JsonObject groups(Req r) {
		JsonArray list = new JsonArray();
		for (Clazz c : store().classesOf(r.user)) {
			List<String> ids = new ArrayList<>();
			for (JsonObject m : membersOf(c)) {
				ids.add(m.get("uid").getAsString());
			}
			list.add(obj("sid", String.valueOf(c.sid), "cid", String.valueOf(c.id), "cname", c.name, "memberIDs", String.join(",", ids)));
		}
		return ok(list);
	}

	/** 分组成员：ids 中用户所在各班的成员（各一次） */
	static JsonObject members(Req r) {
		Set<String> ids = new HashSet<>(Arrays.asList(r.get("ids", "").split(",")));
		JsonArray list = new JsonArray();
		for (Clazz c : store().classesOf(r.user)) {
			for (JsonObject m : membersOf(c)) {
				if (ids.remove(m.get("uid").getAsString())) {
					list.add(m);
				}
			}
		}
		return ok(list);
	}

	/**
	 * 个人资料，uid 为老师等：其资料、所在班级和最近所发记录的图片；uid 为学生或家长：孩子的资料，家长的电话和聊天账号，
	 * 以及 father、mother（type 1、2；没有时只有 type）
	 */
	static JsonObject profile(Req r) {
		Store s = store();
		long id = r.num("uid", r.user.id);
		User u = s.user(id);
		if (u != null && !"0".equals(u.position)) {
			List<String> names = new ArrayList<>();
			for (Clazz c : s.classesOf(u)) {
				names.add(c.name);
			}
			// 最近发的成长记录（growup 记录，见 GrowthApi）中的图片，至多三张
			JsonArray pics = new JsonArray();
			List<JsonObject> recs = s.records("growup");
			for (int i = recs.size() - 1; i >= 0; i--) {
				if (recs.get(i).get("author").getAsLong() == u.id && s.visible(r.user, recs.get(i))) {
					recs.get(i).getAsJsonObject("expand").getAsJsonArray("pics").forEach(p -> {
						if (pics.size() < 3) {
							pics.add(p);
						}
					});
				}
			}
			Clazz first = s.classesOf(u).isEmpty() ? null : s.classesOf(u).get(0);
			return ok(obj("uid", String.valueOf(u.id), "name", u.name, "cname", String.join(",", names), "hurl", u.head,
					"position", Integer.parseInt(u.position), "mobile", str(u.mobile), "huser", str(u.hxUser), "groupid", first == null ? "" : first.hxgroup,
					"notepics", pics));
		}
		Child k = null;
		for (Child x : s.children) {
			if (k == null && (u == null ? x.id == id : x.parents.contains(id))) {
				k = x;
			}
		}
		if (k == null) {
			return fail("没有找到该用户");
		}
		// 家长：问的人是孩子的家长时就是他，否则第一位家长
		User p = u != null ? u : k.parents.contains(r.user.id) ? r.user : k.parents.isEmpty() ? null : s.user(k.parents.get(0));
		Clazz c = s.clazz(k.cid);
		JsonObject o = obj("pid", String.valueOf(k.id), "uid", p == null ? "" : String.valueOf(p.id), "name", k.name, "cname", c.name,
				"sex", String.valueOf(k.sex), "hurl", k.head, "birthday", k.birthday, "position", 0, "mobile", p == null ? "" : str(p.mobile),
				"huser", p == null ? "" : str(p.hxUser), "groupid", c.hxgroup);
		for (int sex = 1; sex <= 2; sex++) {
			JsonObject parent = obj("type", String.valueOf(sex), "position", 0);
			for (long pid : k.parents) {
				User x = s.user(pid);
				if (x.sex == sex) {
					parent = obj("uid", String.valueOf(x.id), "name", x.name, "hurl", x.head, "mobile", str(x.mobile), "huser", str(x.hxUser),
							"position", 0, "type", String.valueOf(sex));
				}
			}
			o.add(sex == 1 ? "father" : "mother", parent);
		}
		return ok(o);
	}

	static String str(String s) {
		return s == null ? "" : s;
	}
}
