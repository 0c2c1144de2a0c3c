/*
 * Chains calls onto BaseDialog: builder() inflates R.layout.dialog_alert, each setter then fills
 * one view of it and returns this, and show() displays the result. Call builder() first, because
 * every setter looks its view up in the inflated layout.
 */
package com.privolix.qiuai.activity.widget;

import android.content.Context;
import android.view.View;

import com.privolix.qiuai.R;

/**
 * Builder-style text dialog (the user agreement): title, a scrolling message and up to two
 * buttons. Each button closes the dialog before its listener runs.
 */
public class AlertDialog extends BaseDialog {

	public AlertDialog(Context context) {
		super(context);
	}

	/**
	 * Creates a fresh dialog and layout, so calling it again drops whatever the earlier setters
	 * filled in.
	 */
	public AlertDialog builder() {
		create(R.layout.dialog_alert);
		return this;
	}

	public AlertDialog setTitle(String title) {
		setText(R.id.dialog_title, title);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		setText(R.id.dialog_msg, msg);
		return this;
	}

	public AlertDialog setPositiveButton(String text, View.OnClickListener l) {
		setButton(R.id.ok, text, l);
		return this;
	}

	public AlertDialog setNegativeButton(String text, View.OnClickListener l) {
		setButton(R.id.cancle, text, l);
		return this;
	}
}
