package com.privolix.qiuai.activity.widget.dialog;

import android.content.Context;

import com.privolix.qiuai.R;

/**
 * ConfirmDialog for a finished registration: the message carries the new account and password,
 * and its text can be selected and copied.
 */
public class RegisterSeccessDialog extends ConfirmDialog {

	public RegisterSeccessDialog(Context context) {
		// Only the layout differs from ConfirmDialog; showTips fills it the same way.
		super(context, R.layout.dialog_register_seccess);
	}
}
