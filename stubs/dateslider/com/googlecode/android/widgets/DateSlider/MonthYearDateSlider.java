// Stands in for the android-wheel DateSlider widget library: a dialog to pick a month and a year.
package com.googlecode.android.widgets.DateSlider;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

public class MonthYearDateSlider extends DateSlider {

	public MonthYearDateSlider(Context context, OnDateSetListener listener, Calendar initialTime) {
		super(context, listener, initialTime);
		time.set(Calendar.DAY_OF_MONTH, 1);
		int year = time.get(Calendar.YEAR);
		LinearLayout row = new LinearLayout(context);
		row.addView(picker(Calendar.YEAR, year - 10, year + 10, 0));
		row.addView(picker(Calendar.MONTH, 1, 12, 1));
		setPickers(row);
	}

	private NumberPicker picker(final int field, int min, int max, final int offset) {
		NumberPicker picker = new NumberPicker(getContext());
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(time.get(field) + offset);
		picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker view, int oldValue, int newValue) {
				time.set(field, newValue - offset);
			}
		});
		return picker;
	}
}
