/*
 * Binds spinners to a "none" row followed by SelectorDo options, and reads the chosen key back.
 * Row 0 always stands for no value, and row i + 1 holds options.get(i). Callers must pass the same
 * option list to both bind and key.
 */
package com.privolix.qiuai.activity;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.privolix.qiuai.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinners over selector options (dao.ISelector) for the my-data screens. The first row is the
 * "none" text and stands for no value.
 */
class Selectors {

	/** Fills the spinner with none plus the options and selects the option with key current. */
	static void bind(Context context, Spinner spinner, String none, List<SelectorDo> options, Integer current) {
		List<String> texts = new ArrayList<String>();
		texts.add(none);
		int selected = 0;
		for (int i = 0; i < options.size(); i++) {
			texts.add(options.get(i).getValue());
			// Keys are compared with equals, so a null current matches nothing and row 0 stays
			// selected. If keys repeat, the last match wins.
			if (options.get(i).getKey().equals(current))
				selected = i + 1;
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, texts);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(selected);
	}

	/** The key of the selected option, null for the none row. */
	static Integer key(Spinner spinner, List<SelectorDo> options) {
		int position = spinner.getSelectedItemPosition();
		// Position 3 gives options.get(2). Position 0, or -1 when nothing is selected, gives null.
		return position <= 0 ? null : options.get(position - 1).getKey();
	}
}
