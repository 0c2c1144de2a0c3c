/*
 * Holds one Dialog and its content view for subclasses. create() must run first; after it, setText
 * and setButton look views up by id in that view, and show() displays the dialog. Each subclass
 * picks the layout and the ids it fills, and those ids must exist in that layout.
 */
package com.privolix.qiuai.activity.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Frame of the app's own small dialogs: a title-less Dialog over one inflated layout. A button
 * set through setButton closes the dialog and then runs its listener.
 */
public abstract class BaseDialog {

	protected final Context context;
	/**
	 * Both stay null until create(), and setText, setButton and show all dereference them, so they
	 * must not be called before it.
	 */
	protected Dialog dialog;
	protected View view;

	protected BaseDialog(Context context) {
		this.context = context;
	}

	/** Inflates layout into a new dialog. */
	protected void create(int layout) {
		view = LayoutInflater.from(context).inflate(layout, null);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
	}

	/** Shows text in the TextView id; a null text hides the view. */
	protected void setText(int id, String text) {
		TextView tv = (TextView) view.findViewById(id);
		tv.setText(text);
		// Visibility is set again on every call, so passing null later hides a view that an
		// earlier call had shown.
		tv.setVisibility(text == null ? View.GONE : View.VISIBLE);
	}

	/** Shows the button id with text; a click closes the dialog, then runs l. */
	protected View setButton(int id, String text, final View.OnClickListener l) {
		setText(id, text);
		View button = view.findViewById(id);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes on every click, even when l is null, so a button without a
				// listener works as a plain close button.
				dialog.dismiss();
				if (l != null)
					l.onClick(v);
			}
		});
		// Returned so a caller can decorate the button further; CityDialog stores the picker in
		// its tag.
		return button;
	}

	public void show() {
		dialog.show();
	}
}
