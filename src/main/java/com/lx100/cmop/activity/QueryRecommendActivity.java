/*
 * Queries recommendation data for the user phone saved in preferences over a chosen date range.
 * The range defaults to LX100Utils.stdDateByDiff(-7) through stdDateByDiff(-1) and can be changed
 * with two date pickers. Submitting checks the range, shows a progress dialog and calls
 * WebServiceUtil.queryRecommendInfo on a background thread. The thread stores the result in
 * recommendInfo and posts a code to handler. The handler, created while the activity is built on
 * the main thread, dismisses the dialog and either opens QueryRecommendResultActivity or shows an
 * error toast. The fields startTime, endTime and recommendInfo are shared by the click, the thread
 * and the handler.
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
import com.lx100.cmop.pojo.RecommendInfo;
import com.lx100.cmop.util.LX100Constant;
import com.lx100.cmop.util.LX100Utils;
import com.lx100.cmop.util.WebServiceUtil;

import java.util.Calendar;

/**
 * 推荐查询
 */
public class QueryRecommendActivity extends Activity {

	private Context context = this;
	private Button backBtn = null;
	private Button submitBtn = null;
	private TextView titleTextView = null;
	private LinearLayout titleLeftLayout = null;
	private LinearLayout titleRightLayout = null;

	private EditText timeMinEditText = null;
	private EditText timeMaxEditText = null;

	private String userPhone = null;

	private RecommendInfo recommendInfo;
	private String startTime;
	private String endTime;

	private ProgressDialog progressDialog = null;

	/**
	 * Codes come from the worker thread: 0 opens the result screen, and 1 to 4 each show one error
	 * message.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// Mapping set by the worker: null result gives 1, status 0 gives 2, status 1 gives 3,
			// status 2 gives 4, and any other status gives 0.
			switch (msg.what) {
			case 0:
				// The dates are passed exactly as shown in the fields, in yyyy-MM-dd form when set
				// through a picker.
				Intent intent = new Intent();
				intent.putExtra("startTime", startTime);
				intent.putExtra("endTime", endTime);
				intent.putExtra("recommendInfo", recommendInfo);
				intent.setClass(context, QueryRecommendResultActivity.class);
				startActivity(intent);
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
				Toast.makeText(context, R.string.alert_query_empty, 2000).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.query_recommend);

		// 初始化安全组件
		AHUtil.initSDK(context);

		// 获取本地保存的userPhone
		userPhone = LX100Utils.getValueFromPref(context, LX100Constant.PREF_USER_PHONE);

		// 返回处设置
		titleLeftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
		titleLeftLayout.setVisibility(View.VISIBLE);
		backBtn = (Button) findViewById(R.id.title_left_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		// 设定标题
		titleTextView = (TextView) findViewById(R.id.top_textview);
		titleTextView.setText(R.string.label_query_recommend);

		// 查询处理
		titleRightLayout = (LinearLayout) findViewById(R.id.title_right_layout);
		titleRightLayout.setVisibility(View.VISIBLE);
		submitBtn = (Button) findViewById(R.id.title_right_btn);
		submitBtn.setText(R.string.btn_commit);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				startTime = timeMinEditText.getText().toString();
				endTime = timeMaxEditText.getText().toString();
				// Removing the hyphens turns yyyy-MM-dd into the eight-digit number yyyyMMdd,
				// which orders the same as the calendar. Text that is not digits after removal
				// makes parseLong throw.
				long minTime = Long.parseLong(startTime.replace("-", ""));
				long maxTime = Long.parseLong(endTime.replace("-", ""));
				// Equal dates are rejected too, so the start must be at least one day before the
				// end.
				if (minTime >= maxTime) {
					LX100Utils.showToast(context, "开始时间不能大于等于结束时间!");
					return;
				}
				// nowTime has the same yyyyMMdd shape, so the end date must be yesterday or
				// earlier.
				long nowTime = Long.parseLong(LX100Utils.gainDateFormat("yyyyMMdd"));
				if (maxTime >= nowTime) {
					LX100Utils.showToast(context, "结束时间必须小于当前日期!");
					return;
				}

				// The last argument makes the dialog cancelable. Otherwise it stays up until the
				// handler dismisses it for any outcome.
				progressDialog = ProgressDialog.show(context, null,
						getResources().getText(R.string.alert_query_waiting), true, true);

				// 向服务器查询推荐信息
				new Thread() {
					public void run() {
						recommendInfo = WebServiceUtil.queryRecommendInfo(context, userPhone,
								startTime, endTime);
						if (recommendInfo == null) {
							handler.sendEmptyMessage(1);
						} else if (recommendInfo.getStatus() == 0) {
							handler.sendEmptyMessage(2);
						} else if (recommendInfo.getStatus() == 1) {
							handler.sendEmptyMessage(3);
						} else if (recommendInfo.getStatus() == 2) {
							handler.sendEmptyMessage(4);
						} else {
							handler.sendEmptyMessage(0);
						}
					}
				}.start();
			}
		});

		// 设置查询时间范围
		timeMinEditText = (EditText) findViewById(R.id.time_min);
		timeMaxEditText = (EditText) findViewById(R.id.time_max);
		// Initial range as text. The submit check later rejects an end date of today or later.
		timeMinEditText.setText(LX100Utils.stdDateByDiff(-7));
		timeMaxEditText.setText(LX100Utils.stdDateByDiff(-1));

		// 日期选择控件默认显示当天
		Calendar cal = Calendar.getInstance();

		// 日期输入控件
		DatePickerDialog startDate = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// The picker's month is zero-based, hence +1. For month 0 and day 5 this
						// builds yyyy-01-05.
						String value = new StringBuilder().append(year).append("-")
								.append(formateDate(month + 1)).append("-").append(formateDate(day))
								.toString();
						timeMinEditText.setText(value);
					}
				}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

		// 日期输入控件
		DatePickerDialog endDate = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int month, int day) {
						String value = new StringBuilder().append(year).append("-")
								.append(formateDate(month + 1)).append("-").append(formateDate(day))
								.toString();
						timeMaxEditText.setText(value);
					}
				}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

		// 点击编辑框弹出日期选择
		timeMinEditText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// startDate and endDate are local variables captured by these listeners, so they
				// must not be reassigned.
				startDate.show();
			}
		});

		// 点击编辑框弹出日期选择
		timeMaxEditText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				endDate.show();
			}
		});
	}

	/**
	 * Pads one-digit values: 5 becomes "05", while 12 stays "12".
	 */
	private String formateDate(int value) {
		return value / 10 == 0 ? "0" + value : String.valueOf(value);
	}

	@Override
	protected void onPause() {
		// Called on every pause, as in the other screens.
		AHUtil.checkRisk(context);
		super.onPause();
	}

}
