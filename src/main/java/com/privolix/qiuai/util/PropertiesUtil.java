/*
 * A typed get/set wrapper over one private SharedPreferences file, reached through a lazily
 * created shared instance. Every setter uses apply(), so readers in the process see the new value
 * at once while the disk write happens in the background. The String-keyed getLong and setLong
 * overloads and the HelloReplyed helpers serve per-user keys, built by appending a uid to an SpKey
 * name.
 */
package com.privolix.qiuai.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.privolix.qiuai.F;

/**
 * The app's settings, kept in the SharedPreferences of F.APPLICATION. Keys are the SpKey names;
 * per-user keys are an SpKey name followed by the uid (e.g. SpKey.isSayHello + uid).
 */
public class PropertiesUtil {

	/**
	 * The file name is part of the stored data; changing it starts from empty settings.
	 */
	private static final String PREFS_NAME = "aus_properties";

	private static PropertiesUtil instance;

	private final Context context;
	private final SharedPreferences sp;

	public enum SpKey {
		/** boolean: the app has not yet checked the clipboard for a coupon. */
		isFirstIn,
		/** long: time of the last update check. */
		CheckUpdate,
		/** String: JSON list of the exit ads still to show. */
		LOGOUT_AD,
		/** String: JSON list of the feed ads. */
		FEED_AD,
		/** String: JSON price table, and long: its ctime. */
		NewPrice, NewPriceTime,
		/** boolean: vibrate on an incoming chat. */
		vibrator,
		/** String: SearchDo JSON of the search filter. */
		searchOption,
		/** Key of the exit count MainActivity holds. */
		Exit_Count,
		/** boolean: the phone-money entry is offered. */
		isGrabPhone,
		/** boolean: the first search screen was already opened. */
		isNoLoginFirst,
		/** String: JSON list of the VIP users strip. */
		VipUsers,
		/** long: time the recommendations were cached. */
		recommendCacheTime,
		/** Prefix + uid, long: time of the last greeting to that user, 0 for none. */
		isSayHello,
		/** Prefix + uid, long: time of the QQ/WeChat invitation to that user, 0 for none. */
		isAskQQWechat,
		/** String: the password given by the registration on this device. */
		PassWord,
		/** Prefix + uid, boolean: the automatic hello reply to that sender went out. */
		HelloReplyed
	}

	private PropertiesUtil(Context context) {
		this.context = context;
		this.sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** The instance over F.APPLICATION; a new application context gets a new instance. */
	public static synchronized PropertiesUtil getInstance() {
		// getInstance is synchronized, so threads calling it together cannot build two instances.
		// The context is compared by reference.
		if (instance == null || instance.context != F.APPLICATION) {
			instance = new PropertiesUtil(F.APPLICATION);
		}
		return instance;
	}

	public boolean getBoolean(SpKey key, boolean def) {
		// The constant's name() is the stored key, so renaming an SpKey constant orphans the value
		// saved under its old name.
		return sp.getBoolean(key.name(), def);
	}

	public void setBoolean(SpKey key, boolean value) {
		sp.edit().putBoolean(key.name(), value).apply();
	}

	public long getLong(SpKey key, long def) {
		return getLong(key.name(), def);
	}

	/**
	 * Every long read, whether by SpKey or by a composite key, ends here, so both overloads reach
	 * the same entry for the same text.
	 */
	public long getLong(String key, long def) {
		return sp.getLong(key, def);
	}

	public void setLong(SpKey key, long value) {
		setLong(key.name(), value);
	}

	public void setLong(String key, long value) {
		sp.edit().putLong(key, value).apply();
	}

	public String getString(SpKey key, String def) {
		return sp.getString(key.name(), def);
	}

	public void setString(SpKey key, String value) {
		sp.edit().putString(key.name(), value).apply();
	}

	public void remove(SpKey key) {
		sp.edit().remove(key.name()).apply();
	}

	/** Stores the password the registration gave (the uid string). */
	public void setPassWord(String password) {
		setString(SpKey.PassWord, password);
	}

	/** True when an account was registered on this device, i.e. its password is stored. */
	public boolean isRegister() {
		// Reads with a null default, so a missing key and a blank password both mean not
		// registered.
		return StringUtil.isNotBlank(getString(SpKey.PassWord, null));
	}

	public boolean isHelloReplyed(Integer fuid) {
		// The key is the name plus the uid, e.g. fuid 42 → "HelloReplyed42"; a null fuid becomes
		// "HelloReplyednull".
		return sp.getBoolean(SpKey.HelloReplyed.name() + fuid, false);
	}

	public void addHelloReplyed(Integer fuid) {
		sp.edit().putBoolean(SpKey.HelloReplyed.name() + fuid, true).apply();
	}
}
