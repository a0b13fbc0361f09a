/*
 * Queries monthly recommendation counts for the stored operator phone over a chosen month range
 * and lists them. Both month fields start at the current month, and tapping either opens a
 * month/year slider dialog whose listener rejects a start after the end or an end before the
 * start. The query button hides the list and converts both months with
 * LX100Utils.formatMonth4Server. It then calls WebServiceUtil.queryRecommendRecords with the saved
 * token on a thread, keeping the array in recommendTimesArr. The handler shows an error toast for
 * null, an empty-result toast for zero records, or a MyAdapter list over the array.
 */
package com.lx100.cmop.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.misarel.ahsdk.AHUtil;
import com.googlecode.android.widgets.DateSlider.DateSlider;
import com.googlecode.android.widgets.DateSlider.MonthYearDateSlider;
import com.lx100.cmop.pojo.RecommendRecords;
import com.lx100.cmop.util.LX100Constant;
import com.lx100.cmop.util.LX100Utils;
import com.lx100.cmop.util.WebServiceUtil;

import java.util.Calendar;

public class MyOpRecommentlActivity extends Activity {

	private Context context = this;
	private TextView titleView;
	private Button leftButton;
	private EditText monthMinEditText;
	private EditText monthMaxEditText;
	private ListView listView = null;
	private Button queryButton;
	/**
	 * MyAdapter reads this field directly instead of keeping a copy, so each query's assignment is
	 * what the next adapter shows.
	 */
	private RecommendRecords[] recommendTimesArr = null;
	private ProgressDialog progressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_op_recomment);
		AHUtil.initSDK(context);
		titleView = (TextView) findViewById(R.id.top_textview);
		titleView.setText(R.string.label_my_recommends);
		leftButton = (Button) findViewById(R.id.title_left_btn);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		monthMinEditText = (EditText) findViewById(R.id.month_min);
		monthMaxEditText = (EditText) findViewById(R.id.month_max);
		queryButton = (Button) findViewById(R.id.btn_query);
		listView = (ListView) findViewById(R.id.list_view);

		// Both fields start at getMonthByDiff(0), so the default range covers one month.
		monthMinEditText.setText(LX100Utils.getMonthByDiff(0));
		monthMaxEditText.setText(LX100Utils.getMonthByDiff(0));

		monthMinEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id passed here reaches onCreateDialog: 0 edits the start month and 1 edits
				// the end month.
				showDialog(0);
			}
		});
		monthMaxEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(1);
			}
		});

		queryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hidden at once so old results are not visible while the new query runs; only
				// message 4 shows the list again.
				listView.setVisibility(View.GONE);
				// 查询推荐数量
				final String opPhone = LX100Utils.getValueFromPref(context,
						LX100Constant.PREF_USER_PHONE);
				final String startMonth = LX100Utils
						.formatMonth4Server(monthMinEditText.getText()
								.toString().trim());
				final String endMonth = LX100Utils.formatMonth4Server(monthMaxEditText
						.getText().toString().trim());
				progressDialog = ProgressDialog.show(context, null,
						getResources().getText(R.string.alert_query_waiting),
						true, true);
				new Thread() {
					@Override
					public void run() {
						recommendTimesArr = WebServiceUtil.queryRecommendRecords(
								context, opPhone, startMonth, endMonth,
								LX100Utils.getValueFromPref(context, LX100Constant.PREF_TOKEN));
						// The thread sends 2 for a null reply, 3 for no records and 4 for records
						// to list.
						if (recommendTimesArr == null) {
							handler.sendEmptyMessage(2);
						} else if (recommendTimesArr.length == 0) {
							handler.sendEmptyMessage(3);
						} else {
							handler.sendEmptyMessage(4);
						}
					}
				}.start();
			}
		});
	}
	
	/**
	 * Activity keeps managed dialogs per id, so this runs once for each of 0 and 1, and later taps
	 * reuse the same dialog and listener.
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {
		// 月份选择对话框，id 0 为起始月份，1 为结束月份
		Calendar c = Calendar.getInstance();
		return new MonthYearDateSlider(this, new DateSlider.OnDateSetListener() {
			@Override
			public void onDateSet(DateSlider view, Calendar selectedDate) {
				String startMonth = monthMinEditText.getText().toString()
						.trim();
				String endMonth = monthMaxEditText.getText().toString()
						.trim();
				// Produces a four-digit year, a dash and a zero-padded month, so plain string
				// comparison orders months as time does, provided the field text uses the same
				// form.
				String selectedMonth = String.format("%tY-%tm",
						selectedDate, selectedDate);
				if (id == 0) {
					// 起始月份不能晚于结束月份
					if (selectedMonth.compareTo(endMonth) <= 0) {
						monthMinEditText.setText(selectedMonth);
					} else {
						LX100Utils.showToast(context,
								R.string.tip_error_startmonth);
					}
				} else if (1 == id) {
					// 结束月份不能早于起始月份
					if (selectedMonth.compareTo(startMonth) >= 0) {
						monthMaxEditText.setText(selectedMonth);
					} else {
						LX100Utils.showToast(context,
								R.string.tip_error_endmonth);
					}
				}
			}
		}, c);
	}
	
	class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Only reached after the handler has confirmed the array is non-empty.
			return recommendTimesArr.length;
		}

		@Override
		public Object getItem(int position) {
			return recommendTimesArr[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.my_op_recomment_times_listitem, null);
				holder.text1 = (TextView) convertView.findViewById(R.id.text1);
				holder.text2 = (TextView) convertView.findViewById(R.id.text2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Months come back in the server form and are converted for display with
			// formatMonth4Client.
			holder.text1.setText(LX100Utils.formatMonth4Client(recommendTimesArr[position].getMonths()));
			// Inserts the total, success and failure counts into the display sentence in that
			// order.
			holder.text2.setText(String.format("总推荐量%s笔， 成功%s笔， 失败%s笔",
					recommendTimesArr[position].getTotalRecommend(),
					recommendTimesArr[position].getSuccRecommend(),
					recommendTimesArr[position].getFailRecommend()));
			return convertView;
		}
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed before the switch, so every message closes the dialog that the query
			// button opened.
			progressDialog.dismiss();
			switch (msg.what) {
			case 2:
				LX100Utils.showToast(context, R.string.alert_login_error, 1000);
				break;
			case 3:
				LX100Utils.showToast(context, R.string.alert_query_empty, 1000);
				break;
			// Each successful query attaches a new MyAdapter, which picks up the newly assigned
			// array.
			case 4:
				listView.setVisibility(View.VISIBLE);
				listView.setAdapter(new MyAdapter(context));
				break;
			}
		}
	};

	/**
	 * Calls AHUtil.checkRisk before handing the pause on to the framework.
	 */
	@Override
	protected void onPause() {
		// 添加里去风控引擎(onPause)
		AHUtil.checkRisk(context);
		super.onPause();
	}
	
	/**
	 * Holds the month view and the counts view of one list row, and is stored as that row's tag.
	 */
	public final class ViewHolder {
		TextView text1;
		TextView text2;
	}

}
