/*
 * Wraps the endpoints about other users and the shop. Each builds a params map and posts it
 * through BaseService, which adds the session. Paged calls count pages from 0 with a size the
 * caller chooses, while online pages by a login-time cursor. The resut of each answer holds the
 * JSON named on its method, which the caller parses.
 */
package com.privolix.qiuai.service;

import com.privolix.qiuai.dao.domain.SearchDo;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests about other users: profiles, search, the online list, recommendations and greetings.
 */
public class SnsService extends BaseService {

	private static SnsService instance;

	/**
	 * Created on first use; synchronized against two threads creating it at once.
	 */
	public static synchronized SnsService getInstance() {
		if (instance == null)
			instance = new SnsService();
		return instance;
	}

	/** Short profile of fuid; the result is UserDo JSON. */
	public AusResultDo getSimpleFriendInfo(Integer uid, String skey, Integer fuid) {
		Map<String, Object> params = new HashMap<String, Object>();
		// These explicit uid and skey replace the ones BaseService takes from F.user, because the
		// caller's params are merged last.
		params.put("uid", uid);
		params.put("skey", skey);
		params.put("fuid", fuid);
		return post("/sns/friendInfo", params);
	}

	/** One page (from 0) of users matching search; the result is a UserDo JSON array. */
	public AusResultDo search(SearchDo search, int page, int size) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The whole SearchDo goes in as one nested object, which fastjson serializes with the rest
		// of the body.
		params.put("search", search);
		params.put("page", page);
		params.put("size", size);
		return post("/sns/search", params);
	}

	/**
	 * Users by last login, newest first; ctime 0 starts from the top, otherwise only users who
	 * logged in before ctime. The result is a UserDo JSON array.
	 */
	public AusResultDo online(long ctime) {
		// Only users who logged in before ctime come back, so passing the earliest login time
		// already shown continues the list; 0 restarts from the newest.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ctime", ctime);
		return post("/sns/online", params);
	}

	/** One page (from 0) of recommended VIP users; the result is a UserDo JSON array. */
	public AusResultDo recommend(int page, int size) {
		// With page 2 and size 20, this asks for the 41st to 60th users.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		params.put("size", size);
		return post("/sns/recommend", params);
	}

	/** Sends a greeting to tuid; it reaches tuid as a chat of chatType 4. */
	public AusResultDo sayHello(Integer tuid, String msg) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tuid", tuid);
		params.put("msg", msg);
		return post("/sns/sayHello", params);
	}

	/** The percent for automatic replies to the greeting fuid sent; the result is a number. */
	public AusResultDo saysns(Integer fuid) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("fuid", fuid);
		return post("/sns/saysns", params);
	}

	/**
	 * Greets users of the other sex with msg, once a day. The result is how many were greeted,
	 * or "false" when the user already did it today.
	 */
	public AusResultDo bomb(String msg) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("msg", msg);
		// Posted under /shop, unlike the greeting calls under /sns.
		return post("/shop/bomb", params);
	}

	/** The user's phone exchanges, asked and asking; the result is a ChangePhoneLink JSON array. */
	public AusResultDo phoneLinks() {
		// With null params only the session fields are sent, and they identify whose exchanges to
		// list.
		return post("/shop/phoneLinks", null);
	}

	/** The upgrade offer for the tier vip (a VipUtil tier bit); the result is SellUpdateDo JSON. */
	public AusResultDo sellUpdate(int vip) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("vip", vip);
		return post("/shop/sellUpdate", params);
	}

	/**
	 * Orders the price pid (an id of the price list) to be paid online; phone receives the phone
	 * credit of a phone-money product, src names where the purchase started (may be null). The
	 * result is a JSON object with the order id "oid" and the "url" of its pay page.
	 */
	public AusResultDo order(Integer pid, String phone, Integer src) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pid", pid);
		params.put("phone", phone);
		params.put("src", src);
		return post("/shop/order", params);
	}

	/** Orders the price pid paid with a recharge card; the result is the note to show. */
	public AusResultDo cardPay(Integer pid, String cardNo, String cardPwd) {
		// pid names a product of the price list, as in order; the card takes the place of the
		// online pay page.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pid", pid);
		params.put("cardNo", cardNo);
		params.put("cardPwd", cardPwd);
		return post("/shop/cardPay", params);
	}

	/** The user's lottery page (the day's draw); the result is the page's HTML. */
	public AusResultDo lottery() {
		// With null params the session alone picks whose page is returned.
		return post("/shop/lottery", null);
	}
}
