/*
 * Classifies the active connection through ConnectivityManager; any type other than Wi-Fi, such as
 * mobile data, reports MOBILE.
 */
package com.privolix.qiuai.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * State of the device's network connection.
 */
public class NetworkUtil {

	public enum NetState {
		NONE, WIFI, MOBILE
	}

	/** The active connection's kind, NONE when the device is not connected. */
	public static NetState CheckNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active.
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NetState.NONE;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NetState.WIFI : NetState.MOBILE;
	}
}
