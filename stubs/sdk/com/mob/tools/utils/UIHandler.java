/*
 * Stand-in for Mob's UIHandler (part of the ShareSDK library, see cn.sharesdk.framework.ShareSDK):
 * delivers a message to a Handler.Callback on the main thread.
 */
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;

public class UIHandler {

	public static boolean sendEmptyMessage(int what, Handler.Callback callback) {
		return new Handler(Looper.getMainLooper(), callback).sendEmptyMessage(what);
	}
}
