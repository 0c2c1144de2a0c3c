/*
 * Stand-in for ShareSDK's Platform (see ShareSDK): one sign-in platform. showUser signs in with
 * the account set for this platform and reports it to the listener as ACTION_USER_INFOR.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;

	private final Context context;
	private PlatformActionListener listener;
	private boolean ssoDisabled;

	protected Platform(Context context) {
		this.context = context;
	}

	/** "QQ" or "Wechat". */
	public abstract String getName();

	public Context getContext() {
		return context;
	}

	/** True while an account is signed in on this platform. */
	public boolean isValid() {
		return getDb().getUserId() != null;
	}

	public PlatformDb getDb() {
		return PlatformDb.of(getName());
	}

	public void removeAccount() {
		getDb().put(null, null, null);
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** true signs in through the web page instead of the platform's app. */
	public void SSOSetting(boolean disable) {
		// In this stub the flag only changes the wording of showUser's error, and sign-in runs the
		// same way either way; in ShareSDK it picks between the web page and the platform's app.
		this.ssoDisabled = disable;
	}

	/**
	 * Signs in with the account set for this platform (ShareSDK.setSignInUser) and reports
	 * onComplete with ACTION_USER_INFOR; with none set, onError. An account already signed in is
	 * reported again unless ShareSDK.removeCookieOnAuthorize(true) asked for a fresh sign-in.
	 * account is the user to show, null for the signed-in one.
	 */
	public void showUser(String account) {
		PlatformDb db = getDb();
		if (ShareSDK.isRemoveCookie() || db.getUserId() == null) {
			String prefix = "sharesdk." + getName() + ".";
			String userId = System.getProperty(prefix + "userId");
			if (userId == null || userId.length() == 0) {
				db.put(null, null, null);
				if (listener != null)
					listener.onError(this, ACTION_USER_INFOR, new IllegalStateException(getName()
							+ (ssoDisabled ? " web" : " app") + " sign-in: no account"));
				return;
			}
			db.put(userId, System.getProperty(prefix + "userName"), System.getProperty(prefix + "gender"));
		}
		if (listener != null) {
			HashMap<String, Object> res = new HashMap<String, Object>();
			res.put("id", db.getUserId());
			res.put("nickname", db.getUserName());
			res.put("gender", db.getUserGender());
			listener.onComplete(this, ACTION_USER_INFOR, res);
		}
	}
}
