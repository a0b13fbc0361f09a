/*
 * Collects a customer phone and a pay day, checks them, and queries that customer's pay records on
 * a background thread before opening PayHistoryActivity with the result. The title-bar submit
 * button requires an 11-digit phone starting with 1 and rejects a day after today. The day field
 * starts at today and is changed through a DatePickerDialog. The worker writes the reply to
 * payInfoListStr and posts a code to handler, which dismisses the dialog and either forwards the
 * string or shows a toast.
 */
package com.lx100.cmop.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.misarel.ahsdk.AHUtil;
import com.lx100.cmop.util.LX100Constant;
import com.lx100.cmop.util.LX100Utils;
import com.lx100.cmop.util.WebServiceUtil;

import java.util.Calendar;
import java.util.Date;

public class PayRevokeApplyActivity extends Activity {

	private Context context = this;
	private Button backBtn = null;
	private TextView titleTextView = null;
	private Button submitBtn = null;
	private TextView custPhoneTextView = null;
	private String custPhone;
	private EditText payDayEdt = null;
	private String payDay;
	/**
	 * Written by the worker thread before it posts code 0, then read by handler.
	 */
	private String payInfoListStr;
	private ProgressDialog progressDialog = null;
	private LinearLayout titleLeftLayout;
	private LinearLayout titleRightLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setContentView(R.layout.pay_revoke_apply);
		AHUtil.initSDK(context);
		titleLeftLayout = (LinearLayout)findViewById(R.id.title_left_layout);
		titleLeftLayout.setVisibility(View.VISIBLE);
		backBtn = (Button)findViewById(R.id.title_left_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		titleTextView = (TextView)findViewById(R.id.top_textview);
		titleTextView.setText(R.string.label_pay_revoke_apply);
		
		titleRightLayout = (LinearLayout)findViewById(R.id.title_right_layout);
		titleRightLayout.setVisibility(View.VISIBLE);
		submitBtn = (Button)findViewById(R.id.title_right_btn);
		submitBtn.setText(R.string.btn_commit);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// custPhoneTextView is assigned further down in onCreate; this runs only on a
				// click after onCreate has returned, so it is set by then.
				custPhone = custPhoneTextView.getText().toString();
				// Matches exactly eleven digits with a leading 1; a 12-digit number or one
				// starting with 2 fails.
				String phoneReg = "^1\\d{10}$";
				if (custPhone == null || "".equals(custPhone.trim())) {
					custPhoneTextView.setError("请输入客户手机号!");
					custPhoneTextView.requestFocus();
				} else if (!custPhone.matches(phoneReg)) {
					custPhoneTextView.setError("请输入正确的客户手机号!");
					custPhoneTextView.requestFocus();
				} else {
					payDay = payDayEdt.getText().toString();
					// Removing the dashes turns yyyy-MM-dd into an eight-digit yyyyMMdd number;
					// because the fields are zero-padded and ordered year, month, day, numeric
					// order equals date order, so a plain comparison catches a future day.
					long payTime = Long.parseLong(payDay.replace("-", ""));
					long now = Long.parseLong(LX100Utils.gainDateFormat("yyyyMMdd"));
					if (payTime > now) {
						LX100Utils.showToast(context, "查询时间必须小于当前日期!");
					} else {
						// Operator phone from preferences, final so the anonymous thread can
						// capture it.
						final String opPhone = LX100Utils.getValueFromPref(context, LX100Constant.PREF_USER_PHONE);
						progressDialog = ProgressDialog.show(context, null
								, getResources().getText(R.string.alert_load_waiting), true, true);
						new Thread() {
							public void run() {
								payInfoListStr = WebServiceUtil.queryPayInfo(context, opPhone, payDay, custPhone);
								// null, "-1", "-2" and "-3" are failure results of the service call
								if (payInfoListStr == null) {
									handler.sendEmptyMessage(1);
								} else if ("-1".equals(payInfoListStr)) {
									handler.sendEmptyMessage(2);
								} else if ("-2".equals(payInfoListStr)) {
									handler.sendEmptyMessage(3);
								} else if ("-3".equals(payInfoListStr)) {
									handler.sendEmptyMessage(4);
								} else {
									handler.sendEmptyMessage(0); 
								}
							}
						}.start();
					}
				}
			}
		});
		
		custPhoneTextView = (TextView)findViewById(R.id.cust_phone);
		
		payDayEdt = (EditText)findViewById(R.id.pay_day);
		// Starting at today lets a submit without picking a day pass the future-date check.
		payDayEdt.setText(LX100Utils.formatDateToString("yyyy-MM-dd", new Date()));
		
		final Calendar cal = Calendar.getInstance(); 
		// Built once with today as its start date and shown again on each tap of the field.
		final DatePickerDialog payDate = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {  
            @Override  
            public void onDateSet(DatePicker dp, int year, int month,int dayOfMonth) {  
            		// DatePicker months are zero-based, hence month+1; padding keeps the text in
            		// yyyy-MM-dd form for the numeric parse on submit.
            		String toDay = year + "-" + formateDate(month+1) + "-" + formateDate(dayOfMonth);
            		payDayEdt.setText(toDay);
            }
		}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));

		payDayEdt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				payDate.show();
			}
		});
	}
	
	// Pads single-digit values with a leading zero
	private String formateDate(int input) {
		// Integer division by 10 gives 0 only for 0 to 9: 7 yields "07", 12 yields "12".
		return input / 10 == 0 ? "0" + input : String.valueOf(input);
	}
	
	@Override  
	protected void onPause() {
		AHUtil.checkRisk(context);
		super.onPause();  
	}
	
	/**
	 * Created during construction on the UI thread, so messages are handled there; code 4 (reply
	 * "-3") shows the empty pay query message here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 0: 
				Intent intent = new Intent();
				intent.putExtra("payInfoListStr", payInfoListStr);
				intent.setClass(context, PayHistoryActivity.class);
				startActivity(intent);
				// This screen stays open, so Back from the history list returns here with the
				// inputs still filled in.
				break;
			case 1:
				Toast.makeText(context, R.string.alert_login_err, 2000).show();
				break;
			case 2:
				Toast.makeText(context, R.string.alert_load_error, 2000).show();
				break;
			case 3:
				Toast.makeText(context, R.string.alert_login_error, 2000).show();
				break;
			case 4:
				Toast.makeText(context, R.string.alert_query_pay_empty, 2000).show();
				break;
			default:
				break;
			}
		}
	};
}
