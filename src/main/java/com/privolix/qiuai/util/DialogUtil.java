/*
 * Shows a message in a one-button alert dialog built from the given context.
 */
package com.privolix.qiuai.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Plain alert dialogs.
 */
public class DialogUtil {

	/** Shows the message with one button that closes it. */
	public static void newAlertDialog(Context context, String msg) {
		new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("确定", null).show();
	}
}
