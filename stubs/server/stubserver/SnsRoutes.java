/*
 * Part of the stand-in server (see StubServer): its routes for the social side (profiles, search,
 * online list, recommendations, greetings and automatic replies) and the advert side (advert
 * lists and exposure, lottery entry, coupons).
 *
 * Tables used (besides "users"):
 *   "chats"     key mid -> {mid, fuid, tuid, content (chat JSON text), ctime, read, delivered}
 *   "hellos"    key id  -> {id, fuid, tuid, msg, mid, ctime}
 *   "ads"       key id  -> {id, type (feed|logout|install|message|banner|list), appName, packName,
 *                           desc, iconUrl, linkUrl, tag, downloads}
 *   "adExports" key id  -> {id, adId, uid, kind (show|silent), ctime}
 *   "coupons"   key code -> {code, name, desc, money, uids (uids that bound it)}
 *   "settings"  key "lottery" -> {value: true|false} (absent = false)
 * Users rows may carry "replyPercent" (automatic reply percent for greetings they send).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privolix.qiuai.util.VipUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SnsRoutes {

	/** Users per page of the online list. */
	static final int ONLINE_SIZE = 20;
	/** Page size when the request names none. */
	static final int DEFAULT_SIZE = 30;

	public static void register(final StubServer server) {
		final Store store = server.store;

		// A user's public profile, for a chat from someone not yet known locally.
		server.route("/sns/friendInfo", new StubServer.Route() {
			@Override
			public Object handle(JSONObject req) throws StubServer.Fail {
				caller(store, req);
				JSONObject user = store.table("users").get(req.getInteger("fuid"));
				if (user == null)
					throw new StubServer.Fail("用户不存在");
				return publicUser(user);
			}
		});

		// Search by sex, province ("locate") and city; 0 or absent means any. Pages from 0.
		server.route("/sns/search", new StubServer.Route() {
			@Override
			public Object handle(JSONObject req) throws StubServer.Fail {
				JSONObject me = caller(store, req);
				JSONObject search = req.getJSONObject("search");
				if (search == null)
					search = new JSONObject();
				int sex = search.getIntValue("sex");
				int locate = search.getIntValue("locate");
				int city = search.getIntValue("city");
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject u : store.rows("users")) {
					if (u.getIntValue("uid") == me.getIntValue("uid"))
						continue;
					if (sex != 0 && u.getIntValue("sex") != sex)
						continue;
					if (locate != 0 && u.getIntValue("province") != locate)
						continue;
					if (city != 0 && u.getIntValue("city") != city)
						continue;
					found.add(u);
				}
				Collections.sort(found, BY_LAST_LOGIN);
				return page(found, req.getIntValue("page"), size(req));
			}
		});

		// Users by last login, newest first; a ctime above 0 continues below that login time.
		server.route("/sns/online", new StubServer.Route() {
			@Override
			public Object handle(JSONObject req) throws StubServer.Fail {
				JSONObject me = caller(store, req);
				long ctime = req.getLongValue("ctime");
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject u : store.rows("users")) {
					long last = u.getLongValue("lastLogin");
					if (u.getIntValue("uid") == me.getIntValue("uid") || last == 0)
						continue;
					if (ctime > 0 && last >= ctime)
						continue;
					found.add(u);
				}
				// An empty page is answered as an error, so the list ends its refresh or load-more.
				if (found.isEmpty())
					throw new StubServer.Fail("没有更多了");
				Collections.sort(found, BY_LAST_LOGIN);
				return page(found, 0, ONLINE_SIZE);
			}
		});

		// VIP users of the other sex, highest VIP level first, then by last login. Pages from 0.
		server.route("/sns/recommend", new StubServer.Route() {
			@Override
			public Object handle(JSONObject req) throws StubServer.Fail {
				JSONObject me = caller(store, req);
				int mySex = me.getIntValue("sex");
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject u : store.rows("users")) {
					if (u.getIntValue("uid") == me.getIntValue("uid") || !VipUtil.isVipUser(u.getInteger("vip")))
						continue;
					if ((mySex == 1 || mySex == 2) && u.getIntValue("sex") == mySex)
						continue;
					found.add(u);
				}
				Collections.sort(found, new Comparator<JSONObject>() {
					@Override
					public int compare(JSONObject a, JSONObject b) {
						int c = Integer.compare(b.getIntValue("vip"), a.getIntValue("vip"));
						return c != 0 ? c : BY_LAST_LOGIN.compare(a, b);
					}
				});
				return page(found, req.getIntValue("page"), size(req));
			}
		});

		// A greeting: recorded in "hellos" and sent to tuid as a chat of chatType 4.
		server.route("/sns/sayHello", new StubServer.Route() {
			@Override
			public Object handle(JSONObject req) throws StubServer.Fail {
				JSONObject me = caller(store, req);
				Integer tuid = req.getInteger("tuid");
				if (tuid == null || store.table("users").get(tuid) == null)
					throw new StubServer.Fail("用户不存在");
				JSONObject content = new JSONObject();
				content.put("chatType", 4);
				content.put("content", req.getString("msg"));
				JSONObject chat = chat(server, me.getIntValue("uid"), tuid, content);
				JSONObject hello = new JSONObject();
				int id = store.newId();
				hello.put("id", id);
				hello.put("fuid", me.getInteger("uid"));
				hello.put("tuid", tuid);
				hello.put("msg", req.getString("msg"));
				hello.put("mid", chat.get("mid"));
				hello.put("ctime", chat.get("ctime"));
				store.table("hellos").put(id, hello);
				return chat.get("mid");
			}
		});

		// Percent of automatic replies to the greeting fuid sent: 0 once the caller has written to
		// fuid, else fuid's "replyPercent", else 100 for a VIP sender and 50 for others.
		server.route("/sns/saysns", new StubServer.Route() {
			@Override
			public Object handle(JSONObject req) throws StubServer.Fail {
				JSONObject me = caller(store, req);
				Integer fuid = req.getInteger("fuid");
				JSONObject sender = fuid == null ? null : store.table("users").get(fuid);
				if (sender == null)
					throw new StubServer.Fail("用户不存在");
				for (JSONObject chat : store.rows("chats")) {
					if (chat.getIntValue("fuid") == me.getIntValue("uid") && chat.getIntValue("tuid") == fuid)
						return 0;
				}
				if (sender.containsKey("replyPercent"))
					return sender.getIntValue("replyPercent");
				return sender.getIntValue("vip") > 0 ? 100 : 50;
			}
		});

		// One automatic reply line, sent to tuid as a text chat (chatType 1).
		server.route("/chat/sayHello2", new StubServer.Route() {
			@Override
			public Object handle(JSONObject req) throws StubServer.Fail {
				JSONObject me = caller(store, req);
				Integer tuid = req.getInteger("tuid");
				if (tuid == null || store.table("users").get(tuid) == null)
					throw new StubServer.Fail("用户不存在");
				JSONObject content = new JSONObject();
				content.put("chatType", 1);
				content.put("content", req.getString("msg"));
				return chat(server, me.getIntValue("uid"), tuid, content).get("mid");
			}
		});

		// Every advert, grouped by its "type" (the place it is shown), in id order.
		server.route("/advert/list", new StubServer.Route() {
			@Override
			public Object handle(JSONObject req) {
				List<JSONObject> ads = store.rows("ads");
				Collections.sort(ads, new Comparator<JSONObject>() {
					@Override
					public int compare(JSONObject a, JSONObject b) {
						return Integer.compare(a.getIntValue("id"), b.getIntValue("id"));
					}
				});
				JSONObject byType = new JSONObject();
				for (JSONObject ad : ads) {
					String type = ad.getString("type");
					if (type == null)
						continue;
					JSONArray list = byType.getJSONArray(type);
					if (list == null) {
						list = new JSONArray();
						byType.put(type, list);
					}
					list.add(ad);
				}
				return byType;
			}
		});

		// Exposure of shown adverts; answers how many known adverts were recorded.
		server.route("/advert/export", new StubServer.Route() {
			@Override
			public Object handle(JSONObject req) {
				JSONArray ids = req.getJSONArray("ids");
				int n = 0;
				if (ids != null) {
					for (int i = 0; i < ids.size(); i++) {
						Integer id = ids.getInteger(i);
						if (id != null && store.table("ads").containsKey(id)) {
							export(store, id, req.getInteger("uid"), "show");
							n++;
						}
					}
				}
				return n;
			}
		});

		// The advert offered with a registration.
		server.route("/advert/silent", new StubServer.Route() {
			@Override
			public Object handle(JSONObject req) throws StubServer.Fail {
				Integer id = req.getInteger("id");
				if (id == null || !store.table("ads").containsKey(id))
					throw new StubServer.Fail("广告不存在");
				export(store, id, req.getInteger("uid"), "silent");
				return true;
			}
		});

		// Whether the lottery entry is open: settings row "lottery", false when absent.
		server.route("/advert/lottery", new StubServer.Route() {
			@Override
			public Object handle(JSONObject req) {
				JSONObject row = store.table("settings").get("lottery");
				return row != null && row.getBooleanValue("value");
			}
		});

		// A coupon the caller has not bound yet: {"data":{code,name,desc,money}}.
		server.route("/advert/coupon/check", new StubServer.Route() {
			@Override
			public Object handle(JSONObject req) throws StubServer.Fail {
				JSONObject me = caller(store, req);
				JSONObject coupon = unbound(store, req.getString("code"), me.getInteger("uid"));
				JSONObject data = new JSONObject();
				data.put("code", coupon.getString("code"));
				data.put("name", coupon.getString("name"));
				data.put("desc", coupon.getString("desc"));
				data.put("money", coupon.getInteger("money"));
				JSONObject result = new JSONObject();
				result.put("data", data);
				return result;
			}
		});

		// Binds a coupon to the caller, once per user.
		server.route("/advert/coupon/bind", new StubServer.Route() {
			@Override
			public Object handle(JSONObject req) throws StubServer.Fail {
				JSONObject me = caller(store, req);
				String code = req.getString("code");
				JSONObject coupon = unbound(store, code, me.getInteger("uid"));
				synchronized (coupon) {
					unbound(store, code, me.getInteger("uid"));
					JSONArray uids = coupon.getJSONArray("uids");
					if (uids == null) {
						uids = new JSONArray();
						coupon.put("uids", uids);
					}
					uids.add(me.getInteger("uid"));
				}
				return true;
			}
		});
	}

	/** The caller's users row; fails unless uid and skey match it. */
	static JSONObject caller(Store store, JSONObject req) throws StubServer.Fail {
		Integer uid = req.getInteger("uid");
		JSONObject user = uid == null ? null : store.table("users").get(uid);
		if (user == null || user.getString("skey") == null || !user.getString("skey").equals(req.getString("skey")))
			throw new StubServer.Fail("请重新登录");
		return user;
	}

	/** A users row without what only its owner may see (password, skey, open ids, phone). */
	static JSONObject publicUser(JSONObject user) {
		JSONObject copy = (JSONObject) user.clone();
		copy.remove("password");
		copy.remove("skey");
		copy.remove("qqOpenId");
		copy.remove("wxOpenId");
		copy.remove("phone");
		copy.remove("replyPercent");
		return copy;
	}

	/** Newest login first (never logged in last), then higher uid first. */
	static final Comparator<JSONObject> BY_LAST_LOGIN = new Comparator<JSONObject>() {
		@Override
		public int compare(JSONObject a, JSONObject b) {
			int c = Long.compare(b.getLongValue("lastLogin"), a.getLongValue("lastLogin"));
			return c != 0 ? c : Integer.compare(b.getIntValue("uid"), a.getIntValue("uid"));
		}
	};

	static int size(JSONObject req) {
		int size = req.getIntValue("size");
		return size > 0 ? size : DEFAULT_SIZE;
	}

	/** Page (from 0) of sorted users, as public profiles. */
	static JSONArray page(List<JSONObject> users, int page, int size) {
		JSONArray result = new JSONArray();
		for (int i = Math.max(page, 0) * size; i < users.size() && result.size() < size; i++)
			result.add(publicUser(users.get(i)));
		return result;
	}

	/** Stores a chat from fuid to tuid and sends it over the chat socket if tuid is connected. */
	static JSONObject chat(StubServer server, int fuid, int tuid, JSONObject content) {
		JSONObject chat = new JSONObject();
		int mid = server.store.newId();
		chat.put("mid", mid);
		chat.put("fuid", fuid);
		chat.put("tuid", tuid);
		chat.put("content", content.toJSONString());
		chat.put("ctime", System.currentTimeMillis());
		chat.put("read", false);
		chat.put("delivered", false);
		server.store.table("chats").put(mid, chat);
		server.socket.sendChat(chat);
		return chat;
	}

	static void export(Store store, int adId, Integer uid, String kind) {
		JSONObject row = new JSONObject();
		int id = store.newId();
		row.put("id", id);
		row.put("adId", adId);
		row.put("uid", uid);
		row.put("kind", kind);
		row.put("ctime", System.currentTimeMillis());
		store.table("adExports").put(id, row);
	}

	/** The coupon with this code, if uid has not bound it yet. */
	static JSONObject unbound(Store store, String code, Integer uid) throws StubServer.Fail {
		JSONObject coupon = code == null ? null : store.table("coupons").get(code);
		if (coupon == null)
			throw new StubServer.Fail("优惠券不存在");
		JSONArray uids = coupon.getJSONArray("uids");
		if (uids != null && uids.contains(uid))
			throw new StubServer.Fail("您已领取过该优惠券");
		return coupon;
	}
}
