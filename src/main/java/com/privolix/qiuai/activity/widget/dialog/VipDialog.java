/*
 * Chains builder(), setMsg and setNegativeButton onto R.layout.dialog_confirm. builder() must run
 * first, and BaseDialog's show() displays the dialog.
 */
package com.privolix.qiuai.activity.widget.dialog;

import android.content.Context;
import android.view.View;

import com.privolix.qiuai.R;
import com.privolix.qiuai.activity.widget.BaseDialog;

/**
 * Builder-style dialog offering a membership for a VIP-only feature; the button opens the
 * purchase and closes the dialog.
 */
public class VipDialog extends BaseDialog {

	public VipDialog(Context context) {
		super(context);
	}

	public VipDialog builder() {
		// Reuses the confirm layout; this class fills only its message and its cancle button.
		create(R.layout.dialog_confirm);
		return this;
	}

	public VipDialog setMsg(String msg) {
		setText(R.id.dialog_msg, msg);
		return this;
	}

	public VipDialog setNegativeButton(String text, View.OnClickListener l) {
		setButton(R.id.cancle, text, l);
		return this;
	}
}
