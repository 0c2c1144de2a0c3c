/*
 * Stand-in for the ShareSDK (Mob) social sign-in library, which can't be had here. Together with
 * Platform, PlatformDb, QQ and Wechat it signs a user in from a setting instead of the QQ or
 * WeChat app: setSignInUser (or the System properties it writes, sharesdk.<platform>.userId /
 * .userName / .gender, e.g. -D flags for the start example) names the account that
 * Platform.showUser reports. With no user id set for a platform, showUser reports an error.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

	private static Context context;
	private static boolean removeCookie;

	/** Keeps the application context for the platforms getPlatform creates. */
	public static void initSDK(Context ctx) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	/** The platform of that name (QQ.NAME or Wechat.NAME), or null for an unknown name. */
	public static Platform getPlatform(String name) {
		if (QQ.NAME.equals(name))
			return new QQ(context);
		if (Wechat.NAME.equals(name))
			return new Wechat(context);
		return null;
	}

	/** Whether an authorization starts without the cookies of an earlier one. */
	public static void removeCookieOnAuthorize(boolean remove) {
		removeCookie = remove;
	}

	static boolean isRemoveCookie() {
		return removeCookie;
	}

	/**
	 * Sets the account that signing in on platformName (QQ.NAME or Wechat.NAME) reports and signs
	 * out the account signed in there before; a null userId removes it, so signing in fails.
	 */
	public static void setSignInUser(String platformName, String userId, String userName, String gender) {
		// ShareSDK has no such call; there an account comes only from signing in through the
		// platform.
		PlatformDb.of(platformName).put(null, null, null);
		setProperty("sharesdk." + platformName + ".userId", userId);
		setProperty("sharesdk." + platformName + ".userName", userName);
		setProperty("sharesdk." + platformName + ".gender", gender);
	}

	private static void setProperty(String key, String value) {
		if (value == null)
			System.clearProperty(key);
		else
			System.setProperty(key, value);
	}
}
