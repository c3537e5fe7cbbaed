// Stand-in for the app's API server: its data, in memory, seeded from /apiserver/seed.json.
package apiserver;

import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Store {

	public static class School {
		public long id;
		public String name;
		public int level, indiana;
		public JsonObject tabs = new JsonObject();
	}

	public static class Clazz {
		public long id, sid;
		public String name, hxgroup;
	}

	public static class Child {
		public long id, cid;
		public String name, birthday, head = "";
		public int sex;
		public List<Long> parents = new ArrayList<>();
	}

	/** position：0 家长，1 老师，2 园医，3 助理，4 园长；usermold 2 为已入园，1 为注册后未入园 */
	public static class User {
		public long id, sid;
		public String account, mobile, email, password, name, nname = "", head = "", position = "0", hxUser, hxPwd;
		public int sex, usermold = 1;
		public List<Long> classes = new ArrayList<>();
		public boolean o2oVisited;
	}

	static class Code {
		String target, purpose, code;
	}

	public List<School> schools = new ArrayList<>();
	public List<Clazz> classes = new ArrayList<>();
	public List<Child> children = new ArrayList<>();
	public List<User> users = new ArrayList<>();
	/** 各区域自己的记录，按种类存放（每条带 id；sid/cid/uid 可选，用于 visible） */
	public Map<String, List<JsonObject>> records = new HashMap<>();
	transient Map<String, Long> tokens = new HashMap<>();
	transient List<Code> codes = new ArrayList<>();
	transient Map<String, byte[]> files = new HashMap<>();
	transient long lastId = 10000;
	private transient final Random random = new Random();

	static Store load() {
		try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/apiserver/seed.json"), StandardCharsets.UTF_8)) {
			return ApiServer.GSON.fromJson(in, Store.class);
		} catch (Exception e) {
			throw new IllegalStateException("seed.json", e);
		}
	}

	public synchronized long nextId() {
		return ++lastId;
	}

	/** 按账号、手机号或邮箱找用户 */
	public User user(String key) {
		for (User u : users) {
			if (key != null && (key.equals(u.account) || key.equals(u.mobile) || key.equals(u.email))) {
				return u;
			}
		}
		return null;
	}

	public User user(long id) {
		for (User u : users) {
			if (u.id == id) {
				return u;
			}
		}
		return null;
	}

	public School school(long id) {
		for (School s : schools) {
			if (s.id == id) {
				return s;
			}
		}
		return null;
	}

	public Clazz clazz(long id) {
		for (Clazz c : classes) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	/** 老师、园长：所带班级；家长：孩子所在班级 */
	public List<Clazz> classesOf(User u) {
		List<Clazz> list = new ArrayList<>();
		for (Clazz c : classes) {
			boolean mine = u.classes.contains(c.id);
			for (Child k : childrenOf(u)) {
				mine |= k.cid == c.id;
			}
			if (mine) {
				list.add(c);
			}
		}
		return list;
	}

	public List<Child> childrenOf(User parent) {
		List<Child> list = new ArrayList<>();
		for (Child k : children) {
			if (k.parents.contains(parent.id)) {
				list.add(k);
			}
		}
		return list;
	}

	public List<Child> childrenIn(long cid) {
		List<Child> list = new ArrayList<>();
		for (Child k : children) {
			if (k.cid == cid) {
				list.add(k);
			}
		}
		return list;
	}

	public String newToken(User u) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u.id);
		return token;
	}

	public User byToken(String token) {
		Long id = token == null ? null : tokens.get(token);
		return id == null ? null : user(id);
	}

	public void dropToken(String token) {
		tokens.remove(token);
	}

	/** 发送验证码（短信或邮件）：记下它，同一目标同一用途只留最新一个 */
	public String newCode(String target, String purpose) {
		codes.removeIf(c -> c.target.equals(target) && c.purpose.equals(purpose));
		Code c = new Code();
		c.target = target;
		c.purpose = purpose;
		c.code = String.valueOf(100000 + random.nextInt(900000));
		codes.add(c);
		return c.code;
	}

	/** 最近发给该手机号或邮箱的验证码（测试像用户读短信一样读它），没有则 null */
	public synchronized String lastCode(String target) {
		for (int i = codes.size() - 1; i >= 0; i--) {
			if (codes.get(i).target.equals(target)) {
				return codes.get(i).code;
			}
		}
		return null;
	}

	/** 该用途的这个验证码发往的目标，没有则 null */
	public String codeTarget(String purpose, String code) {
		for (Code c : codes) {
			if (c.purpose.equals(purpose) && c.code.equals(code)) {
				return c.target;
			}
		}
		return null;
	}

	/** 取走发往 target 的该用途验证码（code 为 null 时不论哪个）；返回 target，没有则 null */
	public String takeCode(String target, String purpose, String code) {
		for (Code c : codes) {
			if (c.purpose.equals(purpose) && c.target.equals(target) && (code == null || c.code.equals(code))) {
				codes.remove(c);
				return c.target;
			}
		}
		return null;
	}

	/** 保存上传的文件，返回取回它的路径 /files/... */
	public String keep(byte[] data, String ext) {
		String name = nextId() + (ext == null ? "" : ext);
		files.put(name, data);
		return "/files/" + name;
	}

	public byte[] file(String name) {
		return files.get(name);
	}

	public List<JsonObject> records(String kind) {
		return records.computeIfAbsent(kind, k -> new ArrayList<>());
	}

	/** 添加一条记录，没有 id 时给它一个 */
	public JsonObject add(String kind, JsonObject rec) {
		if (!rec.has("id")) {
			rec.addProperty("id", nextId());
		}
		records(kind).add(rec);
		return rec;
	}

	/** 记录的 sid、cid、uid（有的话）与该用户的学校、班级、本人相符 */
	public boolean visible(User u, JsonObject rec) {
		if (rec.has("sid") && rec.get("sid").getAsLong() != u.sid) {
			return false;
		}
		if (rec.has("cid") && classesOf(u).stream().noneMatch(c -> c.id == rec.get("cid").getAsLong())) {
			return false;
		}
		return !rec.has("uid") || rec.get("uid").getAsLong() == u.id;
	}

	/** 该用户能看到的最新一条记录，没有则空对象 */
	public JsonObject latest(User u, String kind) {
		List<JsonObject> list = records(kind);
		for (int i = list.size() - 1; i >= 0; i--) {
			if (visible(u, list.get(i))) {
				return list.get(i);
			}
		}
		return new JsonObject();
	}
}
