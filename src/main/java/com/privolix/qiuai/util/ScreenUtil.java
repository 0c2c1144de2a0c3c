/*
 * A single lookup of the display density of the context's resources, e.g. 3.0 means 3 pixels per
 * dp.
 */
package com.privolix.qiuai.util;

import android.content.Context;

/**
 * Screen metrics.
 */
public class ScreenUtil {

	/** Pixels per dp of the screen. */
	public static float getScreenDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
}
