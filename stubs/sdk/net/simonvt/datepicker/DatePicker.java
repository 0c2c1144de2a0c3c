/*
 * Stand-in for net.simonvt.datepicker.DatePicker (the app's copy of SimonVT's android-datepicker
 * backport; no usable jar of it on Maven Central). Only the members the app calls, delegating to
 * android.widget.DatePicker; the listener also gets the chosen day as a timestamp.
 */
package net.simonvt.datepicker;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Calendar;

public class DatePicker extends android.widget.DatePicker {

	public interface OnDateChangedListener {
		/** timestamp: local midnight of the chosen day, in ms. */
		void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth, long timestamp);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the date (monthOfYear from 0); timestamp is that date's own, as the caller keeps it. */
	public void init(int year, int monthOfYear, int dayOfMonth, long timestamp, final OnDateChangedListener l) {
		init(year, monthOfYear, dayOfMonth, new android.widget.DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(android.widget.DatePicker view, int y, int m, int d) {
				l.onDateChanged(DatePicker.this, y, m, d, timestamp(y, m, d));
			}
		});
	}

	static long timestamp(int year, int monthOfYear, int dayOfMonth) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, monthOfYear, dayOfMonth);
		return c.getTimeInMillis();
	}
}
