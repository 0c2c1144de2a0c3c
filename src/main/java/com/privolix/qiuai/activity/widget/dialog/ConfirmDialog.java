/*
 * Builds and shows its dialog in one call: showTips inflates the chosen layout, fills the title,
 * message and buttons through BaseDialog, sets whether it can be cancelled and shows it.
 * Subclasses pass their own layout through the protected constructor, and that layout must contain
 * the same ids.
 */
package com.privolix.qiuai.activity.widget.dialog;

import android.content.Context;
import android.view.View;

import com.privolix.qiuai.R;
import com.privolix.qiuai.activity.widget.BaseDialog;

/**
 * Message dialog with a confirm button and an optional cancel button. Either button closes the
 * dialog; the confirm button then runs the listener.
 */
public class ConfirmDialog extends BaseDialog {

	private final int layout;

	public ConfirmDialog(Context context) {
		this(context, R.layout.dialog_confirm);
	}

	protected ConfirmDialog(Context context, int layout) {
		super(context);
		this.layout = layout;
	}

	/**
	 * @param title      hidden when null
	 * @param cancelable whether Back or a touch outside may close the dialog
	 * @param cancelText no cancel button when null
	 */
	public void showTips(String title, String msg, boolean cancelable, String okText, String cancelText,
			View.OnClickListener l) {
		// A new dialog is built on every call, so showTips can be called again for another
		// message.
		create(layout);
		setText(R.id.dialog_title, title);
		setText(R.id.dialog_msg, msg);
		setButton(R.id.ok, okText, l);
		if (cancelText != null)
			setButton(R.id.cancle, cancelText, null);
		dialog.setCancelable(cancelable);
		show();
	}
}
