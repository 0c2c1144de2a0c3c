/*
 * Wraps the CityPicker from R.layout.dialog_city in a BaseDialog. builder() must come before
 * setTitle and setPositiveButton.
 */
package com.privolix.qiuai.activity.widget;

import android.content.Context;
import android.view.View;

import com.privolix.qiuai.R;

/**
 * Builder-style dialog holding a CityPicker. The confirm button carries the picker as its tag,
 * so its listener reads the chosen codes with (CityPicker) v.getTag().
 */
public class CityDialog extends BaseDialog {

	public CityDialog(Context context) {
		super(context);
	}

	public CityDialog builder() {
		create(R.layout.dialog_city);
		return this;
	}

	public CityDialog setTitle(String title) {
		setText(R.id.dialog_title, title);
		return this;
	}

	public CityDialog setPositiveButton(String text, View.OnClickListener l) {
		// The tag goes on the button that setButton returns. The dialog is dismissed before l
		// runs, but the picker keeps its values, so l can still read them.
		setButton(R.id.ok, text, l).setTag(view.findViewById(R.id.citypicker));
		return this;
	}
}
