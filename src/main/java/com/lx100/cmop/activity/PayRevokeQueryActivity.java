/*
 * Lets the user pick a month and pages through the payment revoke records for that month, which
 * are fetched from a web service on worker threads. The query button checks that the month is not
 * after the current one and then calls asyncQueryResTemp with offset 0. Scrolling near the end of
 * the list calls it again, with the number of rows already loaded as the offset. Each worker
 * stores its reply in payRevokeList and posts a code. The handler, on the main thread, replaces or
 * appends rows in payRevokeInfos, which MyAdapter reads directly, and updates the record count.
 * isAllowLoadDataFlag is set by the handler and cleared by the scroll listener, so only one later
 * page can be requested at a time.
 */
package com.lx100.cmop.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.misarel.ahsdk.AHUtil;
import com.lx100.cmop.pojo.PayRevokeInfo;
import com.lx100.cmop.pojo.PayRevokeList;
import com.lx100.cmop.util.LX100Constant;
import com.lx100.cmop.util.LX100Utils;
import com.lx100.cmop.util.WebServiceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PayRevokeQueryActivity extends Activity {
	private Context context = this;
	private Button backBtn = null;
	private LinearLayout titleLeftLayout;
	private TextView titleTextView = null;
	private Button queryBtn = null;
	private LinearLayout titleRightLayout;
	private EditText queryMonthEdt = null;

	/**
	 * Only the year and month picked here reach the text box; the day is dropped.
	 */
	private CustomerDatePickerDialog queryMonthDialog;
	
	private ListView listView;
	private MyAdapter adapter;
	private TextView recordsTextview = null;
	/**
	 * MyAdapter reads this list directly, so it is changed only in the handler on the main thread.
	 */
	private List<PayRevokeInfo> payRevokeInfos = new ArrayList<PayRevokeInfo>();
	
	private String opPhone;
	/**
	 * Taken from the text box only when the query button is pressed, then reused for later pages.
	 * Editing the box without querying again does not change the month that scrolling fetches.
	 */
	private String queryMonth;

	/**
	 * Holds the latest reply, whether it is a first or a later page; the scroll listener compares
	 * its getRecords() total with the number of rows loaded.
	 */
	private PayRevokeList payRevokeList;
	
	/**
	 * A footer row shown while a fetch runs. It is inflated once, added in asyncQueryResTemp and
	 * removed in the handler.
	 */
	private View loadingView; 
	private ProgressDialog progressDialog = null;
	
	//记录当前listview中可见的最后一个item的位置；
	private int mLastItem = 0;
	//是否允许加载数据的标志；
	private boolean isAllowLoadDataFlag = false;
	
	/**
	 * Codes come from asyncQueryResTemp: 0 is the first page, 1 a null reply, 2 zero records, 3
	 * status 1, 4 a later page appended and 5 status 0. The loading footer goes with the dialog,
	 * whatever the reply. The load flag is set again after any message so the next scroll may
	 * fetch more.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(progressDialog != null) progressDialog.dismiss();
			// Removed for every code, so a failed fetch does not leave the loading row behind.
			listView.removeFooterView(loadingView);
			switch (msg.what) {
				case 0:
					// Rows change on the main thread only, where the list is told of them.
					payRevokeInfos.clear();
					payRevokeInfos.addAll(payRevokeList.getPayRevokeInfos());
					// A fresh adapter is created for each first page, and from then on the scroll
					// listener's null check lets paging proceed.
					adapter = new MyAdapter(context);
					listView.setAdapter(adapter);
					// The format receives the server's record total and the rows shown, for
					// example 25 and 10.
					recordsTextview.setText(String.format(getResources().getString(R.string.tip_order_records), payRevokeList.getRecords(), adapter.getCount()));
					recordsTextview.setVisibility(View.VISIBLE);
					break;
				case 1:
					Toast.makeText(context, R.string.alert_login_err, 2000).show();
					break;
				case 2:
					listView.setAdapter(null);
					recordsTextview.setVisibility(View.GONE);
					Toast.makeText(context, R.string.tip_empty_revoke, 2000).show();
					break;  
				case 3:
					Toast.makeText(context, R.string.alert_login_error, 2000).show();
					break;
				case 4:
					// Appends the new page to the rows already held; the existing adapter only
					// needs to be notified.
					payRevokeInfos.addAll(payRevokeList.getPayRevokeInfos());
					adapter.notifyDataSetChanged();
					recordsTextview.setText(String.format(getResources().getString(R.string.tip_order_records), payRevokeList.getRecords(), adapter.getCount()));
					break;
				case 5:
					Toast.makeText(context, R.string.alert_load_error, 2000).show();
					break;
			}
			// Set for every code, errors included, so a later page that failed can be requested
			// again by scrolling.
			isAllowLoadDataFlag = true;
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.pay_revoke_query);
		
		AHUtil.initSDK(context);
		
		opPhone = LX100Utils.getValueFromPref(context, LX100Constant.PREF_USER_PHONE);
		
		titleLeftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
		titleLeftLayout.setVisibility(View.VISIBLE);
		backBtn = (Button) findViewById(R.id.title_left_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		titleTextView = (TextView) findViewById(R.id.top_textview);
		titleTextView.setText(R.string.label_pay_revoke_query);
		
		titleRightLayout = (LinearLayout) findViewById(R.id.title_right_layout);
		titleRightLayout.setVisibility(View.VISIBLE);
		queryBtn = (Button)findViewById(R.id.title_right_btn);
		queryBtn.setText(R.string.btn_query);
		queryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				queryMonth = queryMonthEdt.getText().toString();
				// With the dash removed, yyyy-MM text becomes a yyyyMM number. A later year, or a
				// later month in the same year, is therefore numerically larger than the current
				// month.
				long queryTime = Long.parseLong(queryMonth.replace("-", ""));
				long now = Long.parseLong(LX100Utils.formatDateToString("yyyyMM", new Date()));
				if(queryTime > now) {
					LX100Utils.showToast(context, "查询时间不能大于当月!");
				} else {
					// Offset 0 starts a new query whose first page replaces the old rows.
					asyncQueryResTemp(0);
				}
			}
		});
		
		queryMonthEdt = (EditText) findViewById(R.id.query_month);
		// The box starts at the current month, so a query is possible without opening the picker.
		queryMonthEdt.setText(LX100Utils.formatDateToString("yyyy-MM", new Date()));
		Calendar cal = Calendar.getInstance();
		// The listener's month is 0-based, so 1 is added before padding to two digits.
		queryMonthDialog = new CustomerDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year, int month, int day) {
								queryMonthEdt.setText(year + "-" + formateDate(month + 1));
							}
						}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		
		// 为月份输入框绑定点击事件监听器
		queryMonthEdt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Shown first so that the window's view tree exists before it is searched.
						queryMonthDialog.show();
						DatePicker dp = findDatePicker((ViewGroup) queryMonthDialog.getWindow().getDecorView());
						if (dp != null) {
							// Hides the third child of the picker's inner layout. The nesting is
							// one level deeper from API 14 on, so the path used depends on the SDK
							// version.
							if(LX100Utils.getAndroidSDKVersion() >= 14){
								((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
							} else {
								((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(2)).setVisibility(View.GONE);
							}
							
						}
					}
				});
		
		listView = (ListView) findViewById(R.id.list_view);
		recordsTextview = (TextView) findViewById(R.id.records_textview);
		
		// The scroll listener drives the paging of later pages.
		listView.setOnScrollListener(new MyScrollListener());
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadingView = inflater.inflate(R.layout.listview_loading, null);
	}
	
	private String formateDate(int k){
		// k/10 is nonzero only for k of 10 or more: 12 gives "12", while 5 gives "05".
		if(k / 10 != 0 ){
			return String.valueOf(k);
		}else{
			return "0"+k;
		}
	}
	
	/**
	 * 递归寻找 DatePicker
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		// Searches depth-first and returns the first DatePicker found; it returns null if group is
		// null or contains none.
		if (null != group) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (null != result)
						return result;
				}
			}
		}
		return null;
	}  
	
	/**
	 * start is the offset, equal to the number of rows already loaded. 0 marks a new query, which
	 * shows a blocking dialog; its first page replaces the old rows.
	 */
	private void asyncQueryResTemp(final int start) {
		// Added on every call, before the thread starts. Passing false makes the footer row not
		// selectable.
		listView.addFooterView(loadingView, null, false);
		if (start == 0) {			
			// Only a new query blocks with a dialog; later pages show just the footer.
			progressDialog = ProgressDialog.show(context, null, getResources().getText(R.string.alert_load_waiting), true, true);
		}
		new Thread(){
			public void run() {
				payRevokeList = WebServiceUtil.queryPayRevokeInfo(context, opPhone, queryMonth, String.valueOf(start));
				// The checks run in order. Null gives 1, status 0 gives 5 and status 1 gives 3;
				// these are all checked before a record count of 0, which gives 2. Otherwise the
				// code is 0 for the first page or 4 for a later one.
				if(payRevokeList == null){
					handler.sendEmptyMessage(1);
				} else if(payRevokeList.getStatus() == 0){
					handler.sendEmptyMessage(5);
				} else  if(payRevokeList.getStatus() == 1){
					handler.sendEmptyMessage(3);
				} else if(payRevokeList.getRecords() == 0){
					handler.sendEmptyMessage(2);
				} else {
					if (start == 0) {
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(4);
					}
				}
			}
		}.start();
	}

	@Override
	protected void onPause() {
		AHUtil.checkRisk(context);
		super.onPause();
	}
	
	/**
	 * Keeps the dialog title showing the year and the 1-based month, both at creation and as the
	 * picker changes.
	 */
	class CustomerDatePickerDialog extends DatePickerDialog {

        public CustomerDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
            super(context, callBack, year, monthOfYear, dayOfMonth);
            setTitle(year + "年" + (monthOfYear+1) + "月");
        }
    
		@Override
		public void onDateChanged(DatePicker view, int year, int month, int day) {
			super.onDateChanged(view, year, month, day);
			setTitle(year + "年" + (month+1) + "月");
		}
		
		@Override
		public void show() {
			// Adds nothing to the superclass behaviour.
			super.show();
		}
	}
	
    /**
     * Count and items come from payRevokeInfos when they are read, so appended rows appear after
     * notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {
    	private LayoutInflater inflater;

    	public MyAdapter(Context context) {
    		this.inflater = LayoutInflater.from(context);
		}
    	
		@Override
        public int getCount() {
            return payRevokeInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return payRevokeInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // A row's id is simply its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	ViewHolder holder;
    		// Recycled rows reuse the eight TextViews kept in the holder stored as the view's tag,
    		// avoiding repeated lookups.
    		if(convertView == null){
    			holder = new ViewHolder();
    			convertView  = inflater.inflate(R.layout.pay_revoke_list_item, null);
    			holder.text1 = (TextView) convertView.findViewById(R.id.text1);
    			holder.text2 = (TextView) convertView.findViewById(R.id.text2);
    			holder.text3 = (TextView) convertView.findViewById(R.id.text3);
    			holder.text4 = (TextView) convertView.findViewById(R.id.text4);
    			holder.text5 = (TextView) convertView.findViewById(R.id.text5);
    			holder.text6 = (TextView) convertView.findViewById(R.id.text6);
    			holder.text7 = (TextView) convertView.findViewById(R.id.text7);
    			holder.text8 = (TextView) convertView.findViewById(R.id.text8);
    			convertView.setTag(holder);
    		} else {
    			holder = (ViewHolder) convertView.getTag();
    		}

        	// Each line is a fixed label followed by the matching field of the record at this
        	// position.
        	holder.text1.setText("客户号码：" + payRevokeInfos.get(position).getCustPhone());
    		holder.text2.setText("缴费金额：" + payRevokeInfos.get(position).getPayMoney());
    		holder.text3.setText("撤单日期：" + payRevokeInfos.get(position).getRevokeDay());
    		holder.text4.setText("审批日期：" + payRevokeInfos.get(position).getApprovalDay());
    		holder.text5.setText("审批状态：" + payRevokeInfos.get(position).getApprovalStatus());
    		holder.text6.setText("审批人号码：" + payRevokeInfos.get(position).getApprovalId());
    		holder.text7.setText("撤单状态：" + payRevokeInfos.get(position).getRevokeStatus());
    		holder.text8.setText("返销时间：" + payRevokeInfos.get(position).getBackDay());

            return convertView;
        }
    }
    
    public final class ViewHolder {
		TextView text1;
		TextView text2;
		TextView text3;
		TextView text4;
		TextView text5;
		TextView text6;
		TextView text7;
		TextView text8;
	}
    
    class MyScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// This is one past the last visible index. For example, if the first visible item is 5
			// and 8 items are visible, the value is 13.
			mLastItem = firstVisibleItem + visibleItemCount;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 尚无查询结果时不做分页处理
			if(adapter == null || payRevokeList == null){
				return;
			}
			// Fires near the end. For example, with 20 rows loaded, any mLastItem of 17 or more
			// qualifies.
			if(mLastItem >= adapter.getCount() - 3){
				// Once the loaded rows reach the server's total, paging stops. The toast waits for
				// the idle state so it appears when scrolling ends.
				if(adapter.getCount() >= payRevokeList.getRecords()){
					isAllowLoadDataFlag = false;
					if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
						Toast toast = Toast.makeText(context, R.string.tip_load_completed, 2000);
		    			toast.show();
					}
				} else if(isAllowLoadDataFlag){
					// The offset equals the rows already loaded; for example, after 20 rows the
					// next request asks from "20".
					asyncQueryResTemp(adapter.getCount());
					isAllowLoadDataFlag = false;
				}
			}
		}
	}
    
}
