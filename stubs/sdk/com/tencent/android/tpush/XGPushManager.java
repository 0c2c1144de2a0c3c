/*
 * Stand-in for Tencent XG push's XGPushManager, whose push service can't be reached here.
 * Registration succeeds for the account given (reported on the main thread, as the SDK does) and
 * notification builders are kept by id.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class XGPushManager {

	private static final Map<Integer, XGCustomPushNotificationBuilder> BUILDERS = new HashMap<Integer, XGCustomPushNotificationBuilder>();
	private static String account;

	/** Registers this device for pushes to account; callback.onSuccess gets the account. */
	public static void registerPush(Context context, final String account, final XGIOperateCallback callback) {
		XGPushManager.account = account;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The XG SDK passes the device token it registered as data; this stub passes the
				// account instead, with flag always 0.
				callback.onSuccess(account, 0);
			}
		});
	}

	/** The account of the last registration, null before any. */
	public static String getAccount() {
		return account;
	}

	/** Keeps builder as the style of notifications sent with builderId. */
	public static synchronized void setPushNotificationBuilder(Context context, int builderId,
			XGCustomPushNotificationBuilder builder) {
		BUILDERS.put(builderId, builder);
	}

	public static synchronized XGCustomPushNotificationBuilder getPushNotificationBuilder(int builderId) {
		return BUILDERS.get(builderId);
	}
}
