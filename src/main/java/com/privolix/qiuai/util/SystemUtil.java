/*
 * Two device checks made at call time: a manufacturer and SDK level test on android.os.Build, and
 * whether the package named by WECHAT_PACKAGE is installed.
 */
package com.privolix.qiuai.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Facts about the device.
 */
public class SystemUtil {

	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	/**
	 * A vivo phone older than Android 5.0, whose web view cannot run the payment page.
	 */
	public static boolean isLowVivo() {
		// equalsIgnoreCase accepts any casing of the manufacturer string; LOLLIPOP is API 21, so
		// only API 20 and below match.
		return "vivo".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
	}

	public static boolean hasInstallWechat(Context context) {
		try {
			// With flags 0 this only tests existence; NameNotFoundException is the not-installed
			// path.
			context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
