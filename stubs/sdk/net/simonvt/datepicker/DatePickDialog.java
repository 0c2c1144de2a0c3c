/*
 * Stand-in for net.simonvt.datepicker.DatePickDialog (a date dialog shipped with the app's copy of
 * SimonVT's android-datepicker; no usable jar of it on Maven Central). Only the members the app
 * calls, delegating to android.app.DatePickerDialog.
 */
package net.simonvt.datepicker;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DatePickDialog extends DatePickerDialog {

	/** Receives the confirmed date (month from 0) and its local midnight in ms. */
	public interface IgetDate {
		void getDate(int year, int month, int day, long time);
	}

	/** The date shown first, the same as the registration wizard's picker starts with. */
	private static final int YEAR = 1988, MONTH = 0, DAY = 1;

	/**
	 * @param okText     text of the confirm button, which reports the date to getDate
	 * @param cancelText text of the cancel button; null keeps the platform's
	 */
	public DatePickDialog(Context context, final IgetDate getDate, String title, String okText, String cancelText) {
		super(context, new OnDateSetListener() {
			@Override
			public void onDateSet(android.widget.DatePicker view, int year, int month, int day) {
				getDate.getDate(year, month, day, DatePicker.timestamp(year, month, day));
			}
		}, YEAR, MONTH, DAY);
		setTitle(title);
		setButton(DialogInterface.BUTTON_POSITIVE, okText, this);
		if (cancelText != null)
			setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, (DialogInterface.OnClickListener) null);
	}
}
