/*
 * Part of the stand-in server (see StubServer): its routes for sending chats, the once-a-day
 * bomb, the phone exchange list, purchases (orders, their pay page, recharge cards, the upgrade
 * offer in a chat) and the lottery page. paid() stands in for the payment provider's
 * confirmation: nothing in the app can call it, so every order stays unpaid unless a test's own
 * call confirms it.
 *
 * Tables used (besides "users", "chats" of SnsRoutes and "phoneLinks" of UserRoutes):
 *   "prices" key id  -> {id, ctime, kind (vip|month|svip|phone|coin), name, price (fen), vip (tier bits
 *                        granted when paid: 1 VIP, 2 month, 8 SVIP)}; also UserRoutes' price list
 *   "orders" key oid -> {oid, uid, pid, kind, name, price, vip, payType (web|card), phone (where
 *                        the phone credit of a "phone" product goes), cardNo, src (statistics
 *                        source), state (unpaid|paid), ctime, ptime}
 *   "bombs"  key id  -> {id, uid, count (users greeted), ctime}
 *   "files"  key id  -> {id, uid, kind (chatPhoto|chatVoice), data (base64), ctime}; also used by
 *                        UserRoutes
 *   "prizes" key id  -> {id, name, coin (coins won), weight (chance relative to the others)}
 *   "draws"  key id  -> {id, uid, prizeId, name, coin, ctime}: one lottery draw per user and day
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShopRoutes {

	/** Tier bit that allows sending chats (包月). */
	static final int MONTH = 2;
	/** Most users greeted by one bomb. */
	static final int BOMB_SIZE = 20;

	private static final SecureRandom RANDOM = new SecureRandom();

	public static void register(final StubServer server) {
		final Store store = server.store;

		// Whether the caller may send chats: only month (包月) users may.
		server.route("/chat/canSend", new StubServer.Route() {
			@Override
			public Object handle(JSONObject req) throws StubServer.Fail {
				JSONObject me = SnsRoutes.caller(store, req);
				UserRoutes.other(store, me, req.getInteger("tuid"));
				return canChat(me);
			}
		});

		// A chat of the caller to tuid: content {chatType 1 "content" | 2 | 3 "len"}, a photo or voice
		// in "fileData" (base64), kept in "files" and put into the content as "url". The chat is
		// stored and pushed to tuid. Answers {mid, ctime, content, state (delivered now)}.
		server.route("/chat/send", new StubServer.Route() {
			@Override
			public Object handle(JSONObject req) throws StubServer.Fail {
				JSONObject me = SnsRoutes.caller(store, req);
				int uid = me.getIntValue("uid");
				int tuid = UserRoutes.other(store, me, req.getInteger("tuid")).getIntValue("uid");
				if (!canChat(me))
					throw new StubServer.Fail("开通包月服务才能发送消息");
				JSONObject given = req.getJSONObject("content");
				int type = given == null ? 0 : given.getIntValue("chatType");
				JSONObject content = new JSONObject();
				content.put("chatType", type);
				if (type == 1) {
					String msg = given.getString("content");
					if (msg == null || msg.trim().isEmpty())
						throw new StubServer.Fail("消息不能为空");
					content.put("content", msg);
				} else if (type == 2) {
					content.put("url", saveFile(server, uid, "chatPhoto", req.getString("fileData"), ".jpg"));
				} else if (type == 3) {
					if (given.getIntValue("len") <= 0)
						throw new StubServer.Fail("语音太短");
					content.put("url", saveFile(server, uid, "chatVoice", req.getString("fileData"), ".amr"));
					content.put("len", given.getIntValue("len"));
				} else {
					throw new StubServer.Fail("消息类型有误");
				}
				JSONObject chat = SnsRoutes.chat(server, uid, tuid, content);
				JSONObject answer = new JSONObject();
				answer.put("mid", chat.get("mid"));
				answer.put("ctime", chat.get("ctime"));
				answer.put("content", chat.get("content"));
				answer.put("state", chat.getBooleanValue("delivered"));
				return answer;
			}
		});

		// The upgrade offer shown in a chat for the tier "vip" (a tier bit): SellUpdateDo {title,
		// content, price} from the cheapest price of that tier.
		server.route("/shop/sellUpdate", new StubServer.Route() {
			@Override
			public Object handle(JSONObject req) throws StubServer.Fail {
				SnsRoutes.caller(store, req);
				int vip = req.getIntValue("vip");
				JSONObject cheapest = null;
				for (JSONObject p : store.rows("prices")) {
					if (p.getIntValue("vip") == vip && !"phone".equals(p.getString("kind"))
							&& (cheapest == null || p.getIntValue("price") < cheapest.getIntValue("price")))
						cheapest = p;
				}
				if (cheapest == null)
					throw new StubServer.Fail("暂无可开通的服务");
				JSONObject offer = new JSONObject();
				offer.put("title", "开通" + tierName(vip));
				offer.put("content", "开通" + tierName(vip) + "后即可继续和TA畅聊。" + cheapest.getString("name") + "，仅需"
						+ yuan(cheapest.getIntValue("price")) + "元");
				offer.put("price", cheapest.getIntValue("price"));
				return offer;
			}
		});

		// Once a day (server's calendar day): the greeting "msg" goes as a chat of chatType 4 to
		// the BOMB_SIZE users of the other sex who logged in last. Answers how many were greeted,
		// or false when the caller already bombed today.
		server.route("/shop/bomb", new StubServer.Route() {
			@Override
			public Object handle(JSONObject req) throws StubServer.Fail {
				JSONObject me = SnsRoutes.caller(store, req);
				int uid = me.getIntValue("uid");
				String msg = req.getString("msg");
				if (msg == null || msg.trim().isEmpty())
					throw new StubServer.Fail("招呼内容不能为空");
				int mySex = me.getIntValue("sex");
				synchronized (store) {
					LocalDate today = LocalDate.now();
					for (JSONObject bomb : store.rows("bombs")) {
						if (bomb.getIntValue("uid") == uid && day(bomb.getLongValue("ctime")).equals(today))
							return false;
					}
					List<JSONObject> targets = new ArrayList<JSONObject>();
					for (JSONObject u : store.rows("users")) {
						if (u.getIntValue("uid") == uid)
							continue;
						if ((mySex == 1 || mySex == 2) && u.getIntValue("sex") == mySex)
							continue;
						targets.add(u);
					}
					Collections.sort(targets, SnsRoutes.BY_LAST_LOGIN);
					int count = 0;
					for (JSONObject u : targets) {
						if (count == BOMB_SIZE)
							break;
						JSONObject content = new JSONObject();
						content.put("chatType", 4);
						content.put("content", msg);
						SnsRoutes.chat(server, uid, u.getIntValue("uid"), content);
						count++;
					}
					JSONObject bomb = new JSONObject();
					int id = store.newId();
					bomb.put("id", id);
					bomb.put("uid", uid);
					bomb.put("count", count);
					bomb.put("ctime", System.currentTimeMillis());
					store.table("bombs").put(id, bomb);
					return count;
				}
			}
		});

		// The caller's phone exchanges, asked and asking, newest first, as ChangePhoneLink: the
		// other user's nick and face, and the other's phone once exchanged (state 1).
		server.route("/shop/phoneLinks", new StubServer.Route() {
			@Override
			public Object handle(JSONObject req) throws StubServer.Fail {
				JSONObject me = SnsRoutes.caller(store, req);
				int uid = me.getIntValue("uid");
				List<JSONObject> links = new ArrayList<JSONObject>();
				for (JSONObject row : store.rows("phoneLinks")) {
					if (row.getIntValue("uid") != uid && row.getIntValue("tuid") != uid)
						continue;
					int other = row.getIntValue("uid") == uid ? row.getIntValue("tuid") : row.getIntValue("uid");
					JSONObject user = store.table("users").get(other);
					JSONObject link = new JSONObject();
					link.put("id", row.get("id"));
					link.put("uid", row.get("uid"));
					link.put("tuid", row.get("tuid"));
					link.put("state", row.getIntValue("state"));
					link.put("ctime", row.get("ctime"));
					if (user != null) {
						link.put("nick", user.getString("nick"));
						link.put("face", user.getString("face"));
						if (row.getIntValue("state") == 1)
							link.put("phone", user.getString("phone"));
					}
					links.add(link);
				}
				Collections.sort(links, new Comparator<JSONObject>() {
					@Override
					public int compare(JSONObject a, JSONObject b) {
						return Long.compare(b.getLongValue("ctime"), a.getLongValue("ctime"));
					}
				});
				return links;
			}
		});

		// An unpaid order of the price "pid" paid online; a "phone" product needs the number the
		// phone credit goes to. Answers {oid, url} with the url of the order's pay page.
		server.route("/shop/order", new StubServer.Route() {
			@Override
			public Object handle(JSONObject req) throws StubServer.Fail {
				JSONObject me = SnsRoutes.caller(store, req);
				JSONObject price = price(store, req.getInteger("pid"));
				String phone = req.getString("phone");
				if ("phone".equals(price.getString("kind")) && (phone == null || !phone.matches("1\\d{10}")))
					throw new StubServer.Fail("请输入正确的手机号码");
				JSONObject order = newOrder(store, me, price, "web");
				order.put("phone", phone);
				order.put("src", req.getInteger("src"));
				final int oid = order.getIntValue("oid");
				JSONObject answer = new JSONObject();
				answer.put("oid", oid);
				// 金豆 are charged through the JPay SDK: no pay page.
				if ("coin".equals(price.getString("kind")))
					return answer;
				server.route("/shop/pay/" + oid, new StubServer.Route() {
					@Override
					public Object handle(JSONObject req) {
						return payPage(store.table("orders").get(oid));
					}
				});
				answer.put("url", UserRoutes.baseUrl(server) + "/shop/pay/" + oid);
				return answer;
			}
		});

		// An unpaid order of the price "pid" paid with a recharge card (number and password of
		// digits); it waits for the card operator, so the answer is only the note that it is
		// submitted.
		server.route("/shop/cardPay", new StubServer.Route() {
			@Override
			public Object handle(JSONObject req) throws StubServer.Fail {
				JSONObject me = SnsRoutes.caller(store, req);
				JSONObject price = price(store, req.getInteger("pid"));
				String cardNo = req.getString("cardNo");
				String cardPwd = req.getString("cardPwd");
				if (cardNo == null || !cardNo.matches("\\d{10,20}") || cardPwd == null || !cardPwd.matches("\\d{6,20}"))
					throw new StubServer.Fail("充值卡卡号或密码有误");
				JSONObject order = newOrder(store, me, price, "card");
				order.put("cardNo", cardNo);
				return "充值卡已提交，确认到账后自动开通";
			}
		});

		// The lottery page of the caller: one draw per day among "prizes" by weight; the coins won
		// are added to the user. A later visit that day shows the day's draw again.
		server.route("/shop/lottery", new StubServer.Route() {
			@Override
			public Object handle(JSONObject req) throws StubServer.Fail {
				JSONObject me = SnsRoutes.caller(store, req);
				int uid = me.getIntValue("uid");
				synchronized (store) {
					LocalDate today = LocalDate.now();
					for (JSONObject draw : store.rows("draws")) {
						if (draw.getIntValue("uid") == uid && day(draw.getLongValue("ctime")).equals(today))
							return page("抽奖", "今天已经抽过奖了：" + escape(draw.getString("name")) + "，明天再来吧");
					}
					List<JSONObject> prizes = store.rows("prizes");
					int total = 0;
					for (JSONObject p : prizes)
						total += Math.max(p.getIntValue("weight"), 0);
					if (total == 0)
						return page("抽奖", "暂无抽奖活动");
					Collections.sort(prizes, UserRoutes.BY_ID);
					int n = RANDOM.nextInt(total);
					JSONObject prize = null;
					for (JSONObject p : prizes) {
						n -= Math.max(p.getIntValue("weight"), 0);
						if (n < 0) {
							prize = p;
							break;
						}
					}
					JSONObject draw = new JSONObject();
					int id = store.newId();
					draw.put("id", id);
					draw.put("uid", uid);
					draw.put("prizeId", prize.get("id"));
					draw.put("name", prize.getString("name"));
					draw.put("coin", prize.getIntValue("coin"));
					draw.put("ctime", System.currentTimeMillis());
					store.table("draws").put(id, draw);
					me.put("coin", me.getIntValue("coin") + prize.getIntValue("coin"));
					return page("抽奖", "恭喜您抽中：" + escape(prize.getString("name")));
				}
			}
		});
	}

	/**
	 * The payment provider's confirmation of order oid (the billing stand-in's paid answer, for
	 * tests only): the order becomes paid and its tiers are added to the buyer. False for an
	 * unknown or already paid order.
	 */
	public static boolean paid(StubServer server, int oid) {
		synchronized (server.store) {
			JSONObject order = server.store.table("orders").get(oid);
			if (order == null || !"unpaid".equals(order.getString("state")))
				return false;
			JSONObject user = server.store.table("users").get(order.getIntValue("uid"));
			if (user == null)
				return false;
			long now = System.currentTimeMillis();
			order.put("state", "paid");
			order.put("ptime", now);
			user.put("vip", user.getIntValue("vip") | order.getIntValue("vip"));
			user.put("coin", user.getIntValue("coin") + order.getIntValue("coin"));
			user.put("userSync", now);
			return true;
		}
	}

	static boolean canChat(JSONObject user) {
		return (user.getIntValue("vip") & MONTH) != 0;
	}

	/** The "prices" row with this id; fails for an unknown one. */
	static JSONObject price(Store store, Integer pid) throws StubServer.Fail {
		for (JSONObject p : store.rows("prices")) {
			if (pid != null && p.getIntValue("id") == pid)
				return p;
		}
		throw new StubServer.Fail("该服务不存在");
	}

	static JSONObject newOrder(Store store, JSONObject me, JSONObject price, String payType) {
		JSONObject order = new JSONObject();
		int oid = store.newId();
		order.put("oid", oid);
		order.put("uid", me.getIntValue("uid"));
		order.put("pid", price.getIntValue("id"));
		order.put("kind", price.getString("kind"));
		order.put("name", price.getString("name"));
		order.put("price", price.getIntValue("price"));
		order.put("vip", price.getIntValue("vip"));
		order.put("coin", price.getIntValue("coin"));
		order.put("payType", payType);
		order.put("state", "unpaid");
		order.put("ctime", System.currentTimeMillis());
		store.table("orders").put(oid, order);
		return order;
	}

	/** The pay page of an order as the payment provider shows it. */
	static String payPage(JSONObject order) {
		boolean paid = "paid".equals(order.getString("state"));
		return page("支付", "订单号：" + order.getIntValue("oid") + "<br/>" + escape(order.getString("name")) + "<br/>金额："
				+ yuan(order.getIntValue("price")) + "元<br/>" + (paid ? "已支付" : "未支付，暂时无法在线支付"));
	}

	/** Keeps the base64 file of a chat in "files" and answers its URL under the server. */
	static String saveFile(StubServer server, int uid, String kind, String data, String ext) throws StubServer.Fail {
		if (data == null || data.isEmpty())
			throw new StubServer.Fail("文件为空");
		try {
			Base64.getDecoder().decode(data);
		} catch (IllegalArgumentException e) {
			throw new StubServer.Fail("文件数据有误");
		}
		JSONObject file = new JSONObject();
		int id = server.store.newId();
		file.put("id", id);
		file.put("uid", uid);
		file.put("kind", kind);
		file.put("data", data);
		file.put("ctime", System.currentTimeMillis());
		server.store.table("files").put(id, file);
		return UserRoutes.baseUrl(server) + "/files/" + id + ext;
	}

	static String tierName(int vip) {
		switch (vip) {
		case 1:
			return "VIP会员";
		case MONTH:
			return "包月服务";
		case 8:
			return "SVIP会员";
		default:
			return "会员";
		}
	}

	static LocalDate day(long millis) {
		return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	static String yuan(int fen) {
		return String.format("%d.%02d", fen / 100, fen % 100);
	}

	static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"/><title>" + title + "</title></head><body><h3>" + title
				+ "</h3><p>" + body + "</p></body></html>";
	}

	static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
