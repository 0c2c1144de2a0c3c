/*
 * Wraps the account endpoints, each as a params map posted through BaseService. Most calls rely on
 * the session that BaseService adds from F.user. register, registerThird, login and loginThird
 * need no session. requestVaild and autoLogin pass uid and skey themselves, and these replace the
 * F.user values. Later calls carry a session only once F.user holds a user and skey.
 */
package com.privolix.qiuai.service;

import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.dao.domain.UserWantDo;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests about the account: registration, login, the session, the phone, the own profile and
 * membership, and profiles of other users.
 */
public class UserService extends BaseService {

	private static UserService instance;

	/**
	 * Created on first use; synchronized so concurrent callers share one instance.
	 */
	public static synchronized UserService getInstance() {
		if (instance == null)
			instance = new UserService();
		return instance;
	}

	/**
	 * Asks for a verification code for phone, to bind it to uid. An error means the number is
	 * bound to another account.
	 */
	public AusResultDo requestVaild(Integer uid, String skey, String phone) {
		Map<String, Object> params = new HashMap<String, Object>();
		// These are merged after the F.user fields, so these values are the ones sent.
		params.put("uid", uid);
		params.put("skey", skey);
		params.put("phone", phone);
		return post("/user/requestVaild", params);
	}

	/** Binds phone to the logged-in user when code is the one sent to it. */
	public AusResultDo verifyMobile(String phone, String code) {
		// Checks the code sent by requestVaild for the same phone, so it must come after that
		// call.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", phone);
		params.put("code", code);
		return post("/user/verifyMobile", params);
	}

	/**
	 * Creates an account from the registration data (nick, sex, birth, province, city, district,
	 * bright, face) and logs it in. The result is one JSON object that reads both as AccountDo
	 * (uid, password, ip, port) and as UserWrap (user, skey, userSync, userWant, photos, ip, port).
	 */
	public AusResultDo register(UserDo register) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The whole UserDo goes as a nested "user" object; with no F.user yet, the body holds
		// nothing else.
		params.put("user", register);
		return post("/user/register", params);
	}

	/** Like register, for a QQ or WeChat open id ("" for the other platform). */
	public AusResultDo registerThird(String qqOpenId, String wxOpenId, UserDo register) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("qqOpenId", qqOpenId);
		params.put("wxOpenId", wxOpenId);
		params.put("user", register);
		return post("/user/registerThird", params);
	}

	/** Logs in with account (the uid) and password; the result is UserWrap JSON. */
	public AusResultDo login(String account, String password) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("account", account);
		params.put("password", password);
		return post("/user/login", params);
	}

	/**
	 * Logs in the account registered with a QQ or WeChat open id. The result is UserWrap JSON,
	 * without a user when no account has that open id.
	 */
	public AusResultDo loginThird(String qqOpenId, String wxOpenId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("qqOpenId", qqOpenId);
		// A success without a user means no account has that id yet. Callers must tell this apart
		// from a login; registerThird takes the same ids.
		params.put("wxOpenId", wxOpenId);
		return post("/user/loginThird", params);
	}

	/** Renews the session skey of account uid; the result is UserWrap JSON. */
	public AusResultDo autoLogin(Integer uid, String skey) {
		Map<String, Object> params = new HashMap<String, Object>();
		// These are sent explicitly and merged last, so the given uid and skey are the ones
		// renewed even when F.user holds other values.
		params.put("uid", uid);
		params.put("skey", skey);
		return post("/user/autoLogin", params);
	}

	/**
	 * Updates the logged-in user: the set fields of user, the expectations want, the face given
	 * as base64 JPEG bytes and a new album photo given the same way (each may be null). The
	 * result is a JSON object with the updated "user" and, for a new photo, "photo" (UserPhotoDo).
	 */
	public AusResultDo updateInfo(UserDo user, UserWantDo want, String faceData, String photoData) {
		Map<String, Object> params = new HashMap<String, Object>();
		// A null entry leaves that part unchanged, so one call can replace only the face without
		// touching the profile.
		params.put("user", user);
		params.put("want", want);
		params.put("faceData", faceData);
		params.put("photoData", photoData);
		return post("/user/updateInfo", params);
	}

	/** The profile of tuid as seen by the logged-in user; the result is UserWrap JSON. */
	public AusResultDo personInfo(int tuid) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tuid", tuid);
		return post("/user/personInfo", params);
	}

	/** Sets (cancel false) or clears (cancel true) the online reminder for tuid. */
	public AusResultDo payAttention(Integer tuid, boolean cancel) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tuid", tuid);
		params.put("cancel", cancel);
		return post("/user/payAttention", params);
	}

	/**
	 * Asks tuid to exchange phone numbers. The result is a number: 1 asked, 2 exchanged now (tuid
	 * had asked first), 3 the numbers were already exchanged.
	 */
	public AusResultDo askPhone(Integer tuid) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Result 2 means both sides have now asked, so the exchange completes in this call without
		// any further step from tuid.
		params.put("tuid", tuid);
		return post("/user/askPhone", params);
	}

	/** Membership of the logged-in user; the result is a UserDo JSON with uid, vip and coin. */
	public AusResultDo vipInfo() {
		// With null params the session alone names the user whose membership is returned.
		return post("/user/vipInfo", null);
	}

	/** Stores phone as the logged-in user's number, for exchanging numbers (not verified). */
	public AusResultDo savePhone(String phone) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", phone);
		// Unlike verifyMobile, no code is asked for, so the number is stored as typed.
		return post("/user/savePhone", params);
	}

	/** Sends account and password by text message to phone; an error means no account verified it. */
	public AusResultDo findPass(String phone) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Needs no session: the phone alone finds the account.
		params.put("phone", phone);
		return post("/my/findPass", params);
	}

	/** Replaces the logged-in user's password; an error means oldPass is wrong. */
	public AusResultDo changePassword(String oldPass, String newPass) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oldPass", oldPass);
		params.put("newPass", newPass);
		return post("/my/changePass", params);
	}

	/** Deletes an album photo of the logged-in user; the result is a UserPhotoDo JSON array of those left. */
	public AusResultDo deletePhoto(Integer id) {
		Map<String, Object> params = new HashMap<String, Object>();
		// id is the photo's own id, not a user id. The reply lists the photos that remain, so the
		// album can be redrawn from it.
		params.put("id", id);
		return post("/my/photo/delete", params);
	}

	/** Submits the id card (real name, number, picture as base64 JPEG) for verification. */
	public AusResultDo postIdcard(String name, String number, String photoData) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("name", name);
		params.put("number", number);
		// Uses the same base64 JPEG form as the face and photo data of updateInfo.
		params.put("photoData", photoData);
		return post("/my/idcard", params);
	}

	/** Submits a picture (base64 JPEG) proving type: "car", "edu" or "house". */
	public AusResultDo postAut(String type, String photoData) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		params.put("photoData", photoData);
		return post("/my/aut", params);
	}

	/** Sends feedback text. */
	public AusResultDo report(String content) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("content", content);
		return post("/my/report", params);
	}

	/** How many users viewed the logged-in user's profile; the result is a number. */
	public AusResultDo visitorCount() {
		// Carries only the session fields, from which the server takes the user.
		return post("/my/visitorCount", null);
	}

	/** Who viewed the logged-in user's profile, latest first (VIP only); the result is a UserDo JSON array. */
	public AusResultDo visitors() {
		return post("/my/visitors", null);
	}
}
