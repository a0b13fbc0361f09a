// Stands in for the android-wheel DateSlider widget library: a dialog that hands the picked date to its listener.
package com.googlecode.android.widgets.DateSlider;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Calendar;

public abstract class DateSlider extends Dialog {

	public interface OnDateSetListener {
		void onDateSet(DateSlider view, Calendar selectedDate);
	}

	protected final Calendar time;
	private final OnDateSetListener listener;

	public DateSlider(Context context, OnDateSetListener listener, Calendar initialTime) {
		super(context);
		this.listener = listener;
		time = (Calendar) initialTime.clone();
	}

	/** Shows the pickers above an OK button that reports {@link #time} and closes the dialog. */
	protected void setPickers(View pickers) {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(pickers);
		Button ok = new Button(getContext());
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onDateSet(DateSlider.this, time);
				dismiss();
			}
		});
		layout.addView(ok);
		setContentView(layout);
	}
}
