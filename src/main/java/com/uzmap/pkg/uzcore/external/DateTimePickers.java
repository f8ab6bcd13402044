/*
 * Creates, but does not show, a date or a time picker prefilled from a Calendar, and reports the
 * choice through DateTimeCallback with a 1-based month. The date picker keeps the calendar's hour
 * and minute, and the time picker keeps its year, month and day. For any other mode the dialog
 * stays null and null is returned. Both subclasses are cancelable, carry a localized title and a
 * Cancel button that calls cancel(), and leave onStop empty.
 */
package com.uzmap.pkg.uzcore.external;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.uzmap.pkg.uzcore.LocalizedStrings;

import java.util.Calendar;

public class DateTimePickers {

	public static interface DateTimeCallback {
		void onDateTimeSet(int year, int month, int day, int hour, int minute);
	}

	/**
	 * Modes 0 and 2 show a date picker, mode 1 a time picker.
	 */
	public static AlertDialog createPicker(Context context, final int mode, final Calendar calendar, final DateTimeCallback callback) {
		AlertDialog dialog = null;
		if (0 == mode || 2 == mode) {
			DatePickerDialog.OnDateSetListener dateListener =  new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker datePicker, int year, int month, int day) {
					if (callback != null) {
						// DatePicker months are 0-based, so month + 1 gives 1 to 12; for March the
						// picker passes 2 and the callback gets 3.
						callback.onDateTimeSet(year, month + 1, day, calendar.get(Calendar.HOUR_OF_DAY),
								calendar.get(Calendar.MINUTE));
					}
				}
			};
			// Calendar.MONTH is 0-based like the picker expects, so no adjustment is needed going
			// in.
			dialog = new DateDialog(context, dateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
		} else if (1 == mode) {
			TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker timePicker, int hour, int minute) {
					if (callback != null) {
						// The calendar is read when the time is set, not when the dialog is built,
						// so changes made to it in between are reflected.
						callback.onDateTimeSet(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
								calendar.get(Calendar.DAY_OF_MONTH), hour, minute);
					}
				}
			};
			dialog = new TimeDialog(context, timeListener, calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE));
		}
		AlertDialogs.disableAllCaps(dialog);
		return dialog;
	}

	/**
	 * Overrides onStop with an empty body, so whatever the framework dialog does on stop is
	 * skipped.
	 */
	static class DateDialog extends DatePickerDialog {

		DateDialog(Context context, OnDateSetListener listener, int year, int month, int day) {
			super(context, listener, year, month, day);
			setCancelable(true);
			setTitle(LocalizedStrings.selectDate);
			setButton(DatePickerDialog.BUTTON_NEGATIVE, LocalizedStrings.cancel, new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					cancel();
				}
			});
		}

		@Override
		protected void onStop() {
		}

	}

	static class TimeDialog extends TimePickerDialog {

		TimeDialog(Context context, OnTimeSetListener listener, int hour, int minute) {
			// true selects the 24-hour view.
			super(context, listener, hour, minute, true);
			setCancelable(true);
			setTitle(LocalizedStrings.selectTime);
			setButton(TimePickerDialog.BUTTON_NEGATIVE, LocalizedStrings.cancel, new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					cancel();
				}
			});
		}

		@Override
		protected void onStop() {
		}

	}

}
