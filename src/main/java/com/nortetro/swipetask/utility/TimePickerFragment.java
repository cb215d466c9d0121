/*
 * Shows a time picker dialog set to the current time and passes the chosen time to a
 * SelectedTimeValue callback as a zero-padded hours:minutes string.
 */
package com.nortetro.swipetask.utility;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import com.nortetro.swipetask.mInterface.SelectedTimeValue;

import java.util.Calendar;

/**
 * Suppresses the lint warning about a fragment constructor that takes arguments.
 */
@SuppressLint("ValidFragment")
public class TimePickerFragment extends DialogFragment implements
		TimePickerDialog.OnTimeSetListener {

	/**
	 * Stays null when the no-argument constructor is used, and onTimeSet then delivers nothing.
	 */
	private SelectedTimeValue mSekectTime;

	public TimePickerFragment(SelectedTimeValue mSekectTime) {
		this.mSekectTime = mSekectTime;
	}

	public TimePickerFragment() {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Use the current time as the default values for the picker
		final Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);

		// The dialog's 24-hour mode follows the device setting, but onTimeSet always receives
		// hourOfDay from 0 to 23.
		return new TimePickerDialog(getActivity(), this, hour, minute,
				DateFormat.is24HourFormat(getActivity()));
	}

	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

		String min = "";
		// Pads single digits, so minute 5 becomes "05".
		if (minute < 10) {
			min = "0" + minute;
		} else {
			min = "" + minute;
		}

		String hour = "";
		if (hourOfDay < 10) {
			hour = "0" + hourOfDay;
		} else {
			hour = "" + hourOfDay;
		}

		// For 9:05 the callback gets "09:05".
		if (mSekectTime != null) {
			mSekectTime.getTimeValue(hour + ":" + min);
		}
	}
}
