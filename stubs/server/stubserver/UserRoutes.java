/*
 * Part of the stand-in server (see StubServer): its routes for the account side (registration,
 * login, sessions, phone verification and the unverified phone for exchanges, the own profile,
 * face and album photos, profiles of others, online reminders, phone exchange, membership) and
 * for the app itself (update check, price list).
 *
 * Tables used (besides "users", whose rows also get "ctime" and "lastLogin"):
 *   "codes"      key phone   -> {phone, code (6 digits), uid, ctime}: the verification code last
 *                               sent to that phone (read by tests)
 *   "files"      key id      -> {id, uid, kind (face|photo), data (base64 JPEG), ctime}: uploaded
 *                               pictures; their URL is <server>/files/<id>.jpg
 *   "wants"      key uid     -> UserWantDo fields
 *   "photos"     key id      -> {id, uid, photo (URL), ctime} (UserPhotoDo)
 *   "notices"    key id      -> {id, uid, tuid, state 1, ctime}: uid is reminded when tuid is online
 *   "visits"     key id      -> {id, uid (viewer), tuid (viewed), ctime}: the latest view per pair
 *   "phoneLinks" key id      -> {id, uid (asker), tuid, state (0 asked, 1 exchanged), ctime}
 *   "version"    any key     -> UpdateDo fields {versionCode, versionName, url, content}; the row
 *                               with the highest versionCode is the newest version
 *   "prices"     key id      -> {id, ctime, ...price fields}; the list's ctime is the newest row's
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UserRoutes {

	/** UserDo fields a user sets on the own profile. */
	static final String[] PROFILE = { "nick", "sex", "birth", "height", "weight", "province", "city",
			"district", "bright", "qq", "wechat", "summary", "blood", "job", "beauty", "house", "marry",
			"wantBaby", "rmtLove", "msex", "withFamily", "like", "interest", "personal", "income", "xy" };

	/** UserWantDo fields. */
	static final String[] WANT = { "province", "minAge", "maxAge", "minHeight", "maxHeight", "minEdu",
			"minIncome" };

	private static final SecureRandom RANDOM = new SecureRandom();

	public static void register(final StubServer server) {
		final Store store = server.store;

		// A new account from the registration data; answers the logged-in account (see account()).
		server.route("/user/register", new StubServer.Route() {
			@Override
			public Object handle(JSONObject req) throws StubServer.Fail {
				JSONObject user = newUser(store, req.getJSONObject("user"));
				return account(server, user);
			}
		});

		// Like /user/register, for a QQ or WeChat open id that has no account yet.
		server.route("/user/registerThird", new StubServer.Route() {
			@Override
			public Object handle(JSONObject req) throws StubServer.Fail {
				String qq = blankToNull(req.getString("qqOpenId"));
				String wx = blankToNull(req.getString("wxOpenId"));
				if (qq == null && wx == null)
					throw new StubServer.Fail("缺少第三方账号");
				synchronized (store) {
					if (byOpenId(store, qq, wx) != null)
						throw new StubServer.Fail("该账号已注册，请直接登录");
					JSONObject user = newUser(store, req.getJSONObject("user"));
					if (qq != null)
						user.put("qqOpenId", qq);
					if (wx != null)
						user.put("wxOpenId", wx);
					return account(server, user);
				}
			}
		});

		// Login with account (the uid) and password; a new session skey. Answers UserWrap.
		server.route("/user/login", new StubServer.Route() {
			@Override
			public Object handle(JSONObject req) throws StubServer.Fail {
				JSONObject user = null;
				String account = req.getString("account");
				if (account != null && account.trim().matches("\\d{1,9}"))
					user = store.table("users").get(Integer.valueOf(account.trim()));
				String password = req.getString("password");
				if (user == null || password == null || !password.equals(user.getString("password")))
					throw new StubServer.Fail("账号或密码错误");
				return login(server, user);
			}
		});

		// Login with a QQ or WeChat open id; an open id without account answers {} (no user).
		server.route("/user/loginThird", new StubServer.Route() {
			@Override
			public Object handle(JSONObject req) throws StubServer.Fail {
				String qq = blankToNull(req.getString("qqOpenId"));
				String wx = blankToNull(req.getString("wxOpenId"));
				if (qq == null && wx == null)
					throw new StubServer.Fail("缺少第三方账号");
				JSONObject user = byOpenId(store, qq, wx);
				return user == null ? new JSONObject() : login(server, user);
			}
		});

		// Renews the caller's session (same skey) and login time. Answers UserWrap.
		server.route("/user/autoLogin", new StubServer.Route() {
			@Override
			public Object handle(JSONObject req) throws StubServer.Fail {
				JSONObject me = SnsRoutes.caller(store, req);
				me.put("lastLogin", System.currentTimeMillis());
				return wrap(server, me);
			}
		});

		// Sends a new verification code to phone (kept in "codes"), unless another account has
		// verified that number.
		server.route("/user/requestVaild", new StubServer.Route() {
			@Override
			public Object handle(JSONObject req) throws StubServer.Fail {
				JSONObject me = SnsRoutes.caller(store, req);
				String phone = req.getString("phone");
				if (phone == null || !phone.matches("1\\d{10}"))
					throw new StubServer.Fail("手机号码格式不正确");
				checkPhoneFree(store, phone, me);
				JSONObject code = new JSONObject();
				code.put("phone", phone);
				code.put("code", String.valueOf(100000 + RANDOM.nextInt(900000)));
				code.put("uid", me.getInteger("uid"));
				code.put("ctime", System.currentTimeMillis());
				store.table("codes").put(phone, code);
				return true;
			}
		});

		// Binds phone to the caller when code is the one last sent to that phone for the caller.
		server.route("/user/verifyMobile", new StubServer.Route() {
			@Override
			public Object handle(JSONObject req) throws StubServer.Fail {
				JSONObject me = SnsRoutes.caller(store, req);
				String phone = req.getString("phone");
				JSONObject sent = phone == null ? null : store.table("codes").get(phone);
				if (sent == null || sent.getIntValue("uid") != me.getIntValue("uid")
						|| !sent.getString("code").equals(req.getString("code")))
					throw new StubServer.Fail("验证码错误");
				checkPhoneFree(store, phone, me);
				store.table("codes").remove(phone);
				me.put("phone", phone);
				me.put("vPhone", true);
				me.put("userSync", System.currentTimeMillis());
				return true;
			}
		});

		// Stores phone as the caller's number without verifying it; a changed number is no longer
		// verified.
		server.route("/user/savePhone", new StubServer.Route() {
			@Override
			public Object handle(JSONObject req) throws StubServer.Fail {
				JSONObject me = SnsRoutes.caller(store, req);
				String phone = req.getString("phone");
				if (phone == null || !phone.matches("1\\d{10}"))
					throw new StubServer.Fail("手机号码格式不正确");
				if (!phone.equals(me.getString("phone"))) {
					me.put("phone", phone);
					me.put("vPhone", false);
					me.put("userSync", System.currentTimeMillis());
				}
				return true;
			}
		});

		// Updates the caller: profile fields of "user", "want", the face and a new album photo
		// (base64 JPEG in "faceData" / "photoData"). Answers {user, want, photo} (what was given).
		server.route("/user/updateInfo", new StubServer.Route() {
			@Override
			public Object handle(JSONObject req) throws StubServer.Fail {
				JSONObject me = SnsRoutes.caller(store, req);
				int uid = me.getIntValue("uid");
				long now = System.currentTimeMillis();
				JSONObject answer = new JSONObject();
				JSONObject user = req.getJSONObject("user");
				boolean changed = user != null && copy(user, me, PROFILE);
				if (user != null && user.getJSONArray("xy") != null && user.getJSONArray("xy").size() == 2) {
					me.put("longitude", user.getJSONArray("xy").getDouble(0));
					me.put("latitude", user.getJSONArray("xy").getDouble(1));
				}
				if (req.getString("faceData") != null) {
					me.put("face", saveFile(server, uid, "face", req.getString("faceData")));
					changed = true;
				}
				if (changed)
					me.put("userSync", now);
				JSONObject want = req.getJSONObject("want");
				if (want != null) {
					JSONObject row = new JSONObject();
					row.put("uid", uid);
					copy(want, row, WANT);
					store.table("wants").put(uid, row);
					me.put("wantSync", now);
					answer.put("want", row);
				}
				if (req.getString("photoData") != null) {
					JSONObject photo = new JSONObject();
					int id = store.newId();
					photo.put("id", id);
					photo.put("uid", uid);
					photo.put("photo", saveFile(server, uid, "photo", req.getString("photoData")));
					photo.put("ctime", now);
					store.table("photos").put(id, photo);
					me.put("photoSync", now);
					answer.put("photo", photo);
				}
				answer.put("user", me.clone());
				return answer;
			}
		});

		// tuid's profile for the caller: {user, userWant, photos, onlineNotice}. The view is
		// recorded in "visits".
		server.route("/user/personInfo", new StubServer.Route() {
			@Override
			public Object handle(JSONObject req) throws StubServer.Fail {
				JSONObject me = SnsRoutes.caller(store, req);
				JSONObject user = other(store, me, req.getInteger("tuid"));
				int uid = me.getIntValue("uid");
				int tuid = user.getIntValue("uid");
				JSONObject wrap = new JSONObject();
				wrap.put("user", SnsRoutes.publicUser(user));
				wrap.put("userWant", store.table("wants").get(tuid));
				wrap.put("photos", photos(store, tuid));
				wrap.put("onlineNotice", find(store, "notices", uid, tuid));
				JSONObject visit = find(store, "visits", uid, tuid);
				if (visit == null)
					visit = newRow(store, "visits", uid, tuid);
				visit.put("ctime", System.currentTimeMillis());
				return wrap;
			}
		});

		// Sets (cancel false) or clears (cancel true) the caller's online reminder for tuid.
		// Answers the reminder (OnlineNoticeDo), state 0 once cleared.
		server.route("/user/payAttention", new StubServer.Route() {
			@Override
			public Object handle(JSONObject req) throws StubServer.Fail {
				JSONObject me = SnsRoutes.caller(store, req);
				int uid = me.getIntValue("uid");
				int tuid = other(store, me, req.getInteger("tuid")).getIntValue("uid");
				synchronized (store) {
					JSONObject notice = find(store, "notices", uid, tuid);
					if (req.getBooleanValue("cancel")) {
						if (notice != null)
							store.table("notices").remove(notice.getInteger("id"));
						JSONObject cleared = new JSONObject();
						cleared.put("uid", uid);
						cleared.put("tuid", tuid);
						cleared.put("state", 0);
						return cleared;
					}
					if (notice == null)
						notice = newRow(store, "notices", uid, tuid);
					notice.put("state", 1);
					notice.put("ctime", System.currentTimeMillis());
					return notice;
				}
			}
		});

		// The caller asks tuid to exchange phone numbers: 1 asked, 2 exchanged now (tuid had asked
		// the caller), 3 already exchanged. The caller needs a phone number.
		server.route("/user/askPhone", new StubServer.Route() {
			@Override
			public Object handle(JSONObject req) throws StubServer.Fail {
				JSONObject me = SnsRoutes.caller(store, req);
				int uid = me.getIntValue("uid");
				int tuid = other(store, me, req.getInteger("tuid")).getIntValue("uid");
				if (me.getString("phone") == null || me.getString("phone").isEmpty())
					throw new StubServer.Fail("请先填写您的手机号码");
				synchronized (store) {
					JSONObject mine = find(store, "phoneLinks", uid, tuid);
					JSONObject theirs = find(store, "phoneLinks", tuid, uid);
					if (mine != null && mine.getIntValue("state") == 1 || theirs != null && theirs.getIntValue("state") == 1)
						return 3;
					if (theirs != null) {
						theirs.put("state", 1);
						theirs.put("ctime", System.currentTimeMillis());
						return 2;
					}
					if (mine == null)
						mine = newRow(store, "phoneLinks", uid, tuid);
					mine.put("state", 0);
					mine.put("ctime", System.currentTimeMillis());
					return 1;
				}
			}
		});

		// The caller's membership: {uid, vip, coin}.
		server.route("/user/vipInfo", new StubServer.Route() {
			@Override
			public Object handle(JSONObject req) throws StubServer.Fail {
				JSONObject me = SnsRoutes.caller(store, req);
				JSONObject vip = new JSONObject();
				vip.put("uid", me.getInteger("uid"));
				vip.put("vip", me.getIntValue("vip"));
				vip.put("coin", me.getIntValue("coin"));
				return vip;
			}
		});

		// The newest "version" row when its versionCode is above the caller's.
		server.route("/com/checkUpdate", new StubServer.Route() {
			@Override
			public Object handle(JSONObject req) throws StubServer.Fail {
				JSONObject newest = null;
				for (JSONObject v : store.rows("version")) {
					if (newest == null || v.getIntValue("versionCode") > newest.getIntValue("versionCode"))
						newest = v;
				}
				if (newest == null || newest.getIntValue("versionCode") <= req.getIntValue("versionCode"))
					throw new StubServer.Fail("当前版本已是最新版本");
				return newest;
			}
		});

		// The price list (SellWrap {ctime, prices}) when it changed after "lastTime".
		server.route("/com/getAllPrice", new StubServer.Route() {
			@Override
			public Object handle(JSONObject req) throws StubServer.Fail {
				List<JSONObject> prices = store.rows("prices");
				if (prices.isEmpty())
					throw new StubServer.Fail("暂无价格表");
				long ctime = 0;
				for (JSONObject p : prices)
					ctime = Math.max(ctime, p.getLongValue("ctime"));
				if (ctime <= req.getLongValue("lastTime"))
					throw new StubServer.Fail("价格表没有更新");
				Collections.sort(prices, BY_ID);
				JSONObject sell = new JSONObject();
				sell.put("ctime", ctime);
				sell.put("prices", prices);
				return sell;
			}
		});
	}

	/**
	 * A new users row from the registration data (nick and sex 1 or 2 required; face allowed),
	 * with a new uid, a random 6-digit password and a session skey.
	 */
	static JSONObject newUser(Store store, JSONObject reg) throws StubServer.Fail {
		if (reg == null || reg.getString("nick") == null || reg.getString("nick").trim().isEmpty()
				|| (reg.getIntValue("sex") != 1 && reg.getIntValue("sex") != 2))
			throw new StubServer.Fail("注册信息不完整");
		JSONObject user = new JSONObject();
		int uid = store.newId();
		user.put("uid", uid);
		copy(reg, user, PROFILE);
		user.put("face", reg.getString("face"));
		user.put("vip", 0);
		user.put("coin", 0);
		user.put("password", String.valueOf(100000 + RANDOM.nextInt(900000)));
		user.put("skey", newSkey());
		long now = System.currentTimeMillis();
		user.put("ctime", now);
		user.put("lastLogin", now);
		user.put("userSync", now);
		user.put("wantSync", now);
		user.put("photoSync", now);
		store.table("users").put(uid, user);
		return user;
	}

	/** A registration reply: UserWrap fields plus uid and password, so it also reads as AccountDo. */
	static JSONObject account(StubServer server, JSONObject user) {
		JSONObject account = wrap(server, user);
		account.put("uid", user.getInteger("uid"));
		account.put("password", user.getString("password"));
		return account;
	}

	/** Starts a new session of user. */
	static JSONObject login(StubServer server, JSONObject user) {
		user.put("skey", newSkey());
		user.put("lastLogin", System.currentTimeMillis());
		return wrap(server, user);
	}

	/** UserWrap of the own account: user, skey, userSync, userWant, photos and the chat socket. */
	static JSONObject wrap(StubServer server, JSONObject user) {
		int uid = user.getIntValue("uid");
		JSONObject wrap = new JSONObject();
		wrap.put("user", user.clone());
		wrap.put("skey", user.getString("skey"));
		JSONObject sync = new JSONObject();
		sync.put("uid", uid);
		sync.put("userSync", user.getLong("userSync"));
		sync.put("userWantSync", user.getLong("wantSync"));
		sync.put("photoSync", user.getLong("photoSync"));
		wrap.put("userSync", sync);
		wrap.put("userWant", server.store.table("wants").get(uid));
		wrap.put("photos", photos(server.store, uid));
		wrap.put("ip", "127.0.0.1");
		wrap.put("port", server.socket.getPort());
		return wrap;
	}

	/** Another user than me; fails for an unknown uid or me. */
	static JSONObject other(Store store, JSONObject me, Integer tuid) throws StubServer.Fail {
		JSONObject user = tuid == null ? null : store.table("users").get(tuid);
		if (user == null)
			throw new StubServer.Fail("用户不存在");
		if (tuid.intValue() == me.getIntValue("uid"))
			throw new StubServer.Fail("不能对自己操作");
		return user;
	}

	/** Fails when phone is verified by an account other than me. */
	static void checkPhoneFree(Store store, String phone, JSONObject me) throws StubServer.Fail {
		for (JSONObject u : store.rows("users")) {
			if (phone.equals(u.getString("phone")) && u.getBooleanValue("vPhone")
					&& u.getIntValue("uid") != me.getIntValue("uid"))
				throw new StubServer.Fail("该手机号码已被绑定");
		}
	}

	/** The account with the QQ open id qq or else the WeChat open id wx (nulls skipped). */
	static JSONObject byOpenId(Store store, String qq, String wx) {
		for (JSONObject u : store.rows("users")) {
			if (qq != null && qq.equals(u.getString("qqOpenId")) || wx != null && wx.equals(u.getString("wxOpenId")))
				return u;
		}
		return null;
	}

	/** uid's album photos, oldest first. */
	static List<JSONObject> photos(Store store, int uid) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject p : store.rows("photos")) {
			if (p.getIntValue("uid") == uid)
				list.add(p);
		}
		Collections.sort(list, BY_ID);
		return list;
	}

	/** The row of table for the pair uid, tuid, or null. */
	static JSONObject find(Store store, String table, int uid, int tuid) {
		for (JSONObject row : store.rows(table)) {
			if (row.getIntValue("uid") == uid && row.getIntValue("tuid") == tuid)
				return row;
		}
		return null;
	}

	static JSONObject newRow(Store store, String table, int uid, int tuid) {
		JSONObject row = new JSONObject();
		int id = store.newId();
		row.put("id", id);
		row.put("uid", uid);
		row.put("tuid", tuid);
		store.table(table).put(id, row);
		return row;
	}

	/** Keeps the base64 picture in "files" and answers its URL under the server. */
	static String saveFile(StubServer server, int uid, String kind, String data) throws StubServer.Fail {
		return ShopRoutes.saveFile(server, uid, kind, data, ".jpg");
	}

	/** The server's base URL. */
	static String baseUrl(StubServer server) {
		return server.baseUrl;
	}

	/** Copies the given non-null fields from one object to another; true when any was copied. */
	static boolean copy(JSONObject from, JSONObject to, String[] fields) {
		boolean any = false;
		for (String field : fields) {
			Object value = from.get(field);
			if (value != null) {
				to.put(field, value instanceof JSONArray ? ((JSONArray) value).clone() : value);
				any = true;
			}
		}
		return any;
	}

	static String newSkey() {
		byte[] b = new byte[16];
		RANDOM.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x));
		return sb.toString();
	}

	static String blankToNull(String s) {
		return s == null || s.trim().isEmpty() ? null : s.trim();
	}

	static final Comparator<JSONObject> BY_ID = new Comparator<JSONObject>() {
		@Override
		public int compare(JSONObject a, JSONObject b) {
			return Integer.compare(a.getIntValue("id"), b.getIntValue("id"));
		}
	};
}
