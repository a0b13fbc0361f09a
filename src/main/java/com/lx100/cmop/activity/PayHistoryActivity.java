/*
 * Lists the pay records handed over by the previous screen. When one is picked, it fetches
 * approval info for the signed-in user on a background thread and then moves on to the revoke
 * submit screen. The intent's record string is parsed into PayInfo objects, and PayInfoAdapter
 * shows them, reusing rows through PayInfoHolder. The item click stores the chosen record in
 * payInfo, and the worker thread stores the service reply in approvalInfoListStr. The worker then
 * posts a result code to handler, which dismisses the progress dialog and either forwards both
 * values to PayRevokeApplySubmitActivity and closes this screen, or shows a toast.
 */
package com.lx100.cmop.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.misarel.ahsdk.AHUtil;
import com.lx100.cmop.pojo.PayInfo;
import com.lx100.cmop.util.LX100Constant;
import com.lx100.cmop.util.LX100Utils;
import com.lx100.cmop.util.WebServiceUtil;

import java.util.List;

public class PayHistoryActivity extends Activity {

	private Context context = this;
	private Button backBtn = null;
	private TextView titleTextView = null;
	private ListView listView;
	private ProgressDialog progressDialog = null;
	private LinearLayout titleLeftLayout;
	private String userPhone;
	/**
	 * Record picked in the list, set on the UI thread by the item click and read by handler when
	 * it builds the next screen's intent.
	 */
	private PayInfo payInfo;
	/**
	 * Written by the worker thread before it posts code 0, so handler sees the reply when it
	 * forwards it.
	 */
	private String approvalInfoListStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setContentView(R.layout.pay_history);
		AHUtil.initSDK(context);
		
		String payInfoListStr = this.getIntent().getStringExtra("payInfoListStr");
		// The adapter accepts a null list and shows no rows for it.
		List<PayInfo> list = LX100Utils.getPayInfoList(payInfoListStr);
		
		// Signed-in operator's phone, used as the query key when a row is picked.
		userPhone = LX100Utils.getValueFromPref(context, LX100Constant.PREF_USER_PHONE);

		titleLeftLayout = (LinearLayout)findViewById(R.id.title_left_layout);
		titleLeftLayout.setVisibility(View.VISIBLE);
		backBtn = (Button)findViewById(R.id.title_left_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		titleTextView = (TextView)findViewById(R.id.top_textview);
		titleTextView.setText(R.string.label_select_pay_info);
		
		listView = (ListView)findViewById(R.id.list_view);
		
		PayInfoAdapter adapter = new PayInfoAdapter(context,list);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				payInfo = (PayInfo) parent.getItemAtPosition(position);
				
				// The dialog is cancelable, but cancelling only hides it: the thread keeps running
				// and handler still acts on its result.
				progressDialog = ProgressDialog.show(PayHistoryActivity.this
						, null, getResources().getText(R.string.alert_load_waiting), true, true);
				// The service call runs off the UI thread and reports back only through a message
				// code, so toasts and startActivity happen on the UI thread inside handler.
				new Thread() {
					public void run() {
						approvalInfoListStr = WebServiceUtil.queryApprovalInfo(
								context, userPhone);
						
						// null, "-1", "-2" and "-3" are failure results of the service call
						if (approvalInfoListStr == null) {
							handler.sendEmptyMessage(1);
						} else if ("-1".equals(approvalInfoListStr)) {
							handler.sendEmptyMessage(2);
						} else if ("-2".equals(approvalInfoListStr)) {
							handler.sendEmptyMessage(3);
						} else if ("-3".equals(approvalInfoListStr)) {
							handler.sendEmptyMessage(4);
						} else {
							handler.sendEmptyMessage(0); 
						}
					}
				}.start();
			}
		});
	}
	
	/**
	 * Created while the activity is constructed on the UI thread, so handleMessage runs there;
	 * code 0 means a usable reply, 1 a null reply, and 2, 3, 4 the replies "-1", "-2", "-3".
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
				intent.putExtra("payInfo", payInfo);
				intent.putExtra("approvalInfoListStr", approvalInfoListStr);
				intent.setClass(context, PayRevokeApplySubmitActivity.class);
				startActivity(intent);
				// Finishing here drops this list from the back stack, so Back from the submit
				// screen does not return to it.
				finish();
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
				Toast.makeText(context, R.string.alert_audit_empty, 2000).show();
				break;
			default:
				break;
			}
		}
	};
	
	@Override  
	protected void onPause() {
		AHUtil.checkRisk(context);
		super.onPause();  
	}
	
	class PayInfoAdapter extends BaseAdapter {
		
		private LayoutInflater inflater;
		
		List<PayInfo> payInfoList;
		
		public PayInfoAdapter(Context context, List<PayInfo> data) {
			this.inflater = LayoutInflater.from(context);
			this.payInfoList = data;
		}

		public int getCount() {
			// A null list counts as zero rows, so getView is not called and its direct get calls
			// are not reached.
			return payInfoList == null ? 0 : payInfoList.size();
		}

		public Object getItem(int item) {
			return payInfoList == null ? null : payInfoList.get(item);
		}

		/**
		 * The row id is just the position.
		 */
		public long getItemId(int id) {
			return id;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			PayInfoHolder holder;
			// The four text views are looked up once per newly inflated row; recycled rows reuse
			// the holder kept in the view's tag.
			if (convertView == null) {
				holder = new PayInfoHolder();
				convertView = inflater.inflate(R.layout.pay_list_item, null);
				holder.text1 = (TextView)convertView.findViewById(R.id.text1);
				holder.text2 = (TextView)convertView.findViewById(R.id.text2);
				holder.text3 = (TextView)convertView.findViewById(R.id.text3);
				holder.text4 = (TextView)convertView.findViewById(R.id.text4);
				
				convertView.setTag(holder);
			}else {
				holder = (PayInfoHolder)convertView.getTag();
	        }
			
			holder.text1.setText("客户号码：" + payInfoList.get(position).getCustPhone());
			holder.text2.setText("缴费金额：" + payInfoList.get(position).getPayMoney() + " 元");
			holder.text3.setText("缴费日期：" + payInfoList.get(position).getPayDay());
			holder.text4.setText("缴费流水号：" + payInfoList.get(position).getPaySn());
			return convertView;
		}
	}
	
	public final class PayInfoHolder{
        private TextView text1;
        private TextView text2;
        private TextView text3;
        private TextView text4;
    }
}
