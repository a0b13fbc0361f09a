/*
 * Lets an operator look up one customer's real-name registration by phone number and then submit
 * its removal. The query button checks the number, runs the lookup on a worker thread and posts a
 * result code to the handler. The handler closes the progress dialog and either fills the grid
 * with four label/value rows and shows the submit button, or shows a toast. The submit button
 * sends the removal for the last queried number from another worker thread, and it posts to the
 * same handler. Both threads write shared fields that the handler reads once the message arrives.
 */
package com.lx100.cmop.activity;

import android.app.Activity;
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
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.misarel.ahsdk.AHUtil;
import com.lx100.cmop.pojo.OperateResult;
import com.lx100.cmop.pojo.RealNameInfoWeb;
import com.lx100.cmop.util.LX100Constant;
import com.lx100.cmop.util.LX100Utils;
import com.lx100.cmop.util.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 取消实名登记
 *
 */
public class RealNameCancelActivity extends Activity {
	
	/**
	 * Keeps a reference to the activity so anonymous listeners and worker threads can pass it to
	 * toasts, dialogs and web calls.
	 */
	private Context context = this;
	private String opPhone;
	/**
	 * Set by the query click and reused by submit, so the removal targets the last queried number
	 * even if the text field has changed since.
	 */
	private String custPhone;
	private Button backBtn;
	private TextView titleTextView;
	private LinearLayout titleLeftLayout;
	private LinearLayout titleRightLayout;
	private Button submitBtn;
	private EditText custPhoneEdt;
	private Button queryBtn;
	private GridView realNameGrid;
	private RealNameAdapter adapter;
	private ProgressDialog progressDialog = null;
	/**
	 * Written by the query thread and read on the main thread by handler case 0 through getList.
	 */
	private RealNameInfoWeb realNameInfo;
	
	private OperateResult operateResult;
	
	/**
	 * Created on the main thread, so handleMessage runs on the UI thread. Codes: 0 shows the
	 * record, 1 means no response from either call, 2 and 3 come from submit, and 4 and 5 come
	 * from the removal statuses 98 and 99.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			// Dismisses first for every code, so the spinner closes whatever the outcome.
			if(progressDialog!=null) {
				progressDialog.dismiss();
			}

			switch(msg.what) {

			case 0 :
				// Detaches the old adapter so a repeated query rebuilds the grid from fresh rows.
				realNameGrid.setAdapter(null);
				adapter = new RealNameAdapter(context,getList(realNameInfo));
				realNameGrid.setAdapter(adapter);
				// Code 0 is the only place the submit area is made visible.
				titleRightLayout.setVisibility(View.VISIBLE);				
				break;
			case 1 :			    
				titleRightLayout.setVisibility(View.INVISIBLE);
				Toast.makeText(context, R.string.alert_login_err, 2000).show();
				break;
			case 2:
				Toast.makeText(context, R.string.submit_error, 2000).show();
				break;
				
			case 3 : 
				finish();
				Toast.makeText(context, R.string.submit_apply_success, 2000).show();
				break;

			case 4 : 
				Toast.makeText(context, R.string.notice_hint_error, 2000).show();
				break;

			case 5 : 
				Toast.makeText(context, R.string.text_null, 2000).show();
				break;
				
			default :
				break;
			}
		}  
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.real_name_cancel);
		
		AHUtil.initSDK(context);	
		
		// Read once here; every web call also sends this operator phone.
		opPhone = LX100Utils.getValueFromPref(context, LX100Constant.PREF_USER_PHONE);
		
		realNameGrid = (GridView)findViewById(R.id.real_name_grid);
		
		titleLeftLayout = (LinearLayout)findViewById(R.id.title_left_layout);
		titleLeftLayout.setVisibility(View.VISIBLE);
		backBtn = (Button)findViewById(R.id.title_left_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
		titleTextView = (TextView)findViewById(R.id.top_textview);
		titleTextView.setText(R.string.label_real_name_cancel);
		
		titleRightLayout = (LinearLayout)findViewById(R.id.title_right_layout);
		submitBtn = (Button)findViewById(R.id.title_right_btn);
		submitBtn.setText(R.string.btn_commit);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The trailing true makes the dialog cancelable with back, but the thread keeps
				// running and its result is still handled.
				progressDialog = ProgressDialog.show(context, null, getResources().getText(R.string.alert_submit_waiting), true, true);
				new Thread() {

					@Override
					public void run() {

						// A status of 1 maps to failure, and any other status counts as success.
						operateResult = WebServiceUtil.submitRemoveRealNameInfo(context,custPhone,opPhone);

						if(operateResult == null) {
							handler.sendEmptyMessage(1);
						}
						else if(operateResult.getStatus() == 1) {
							handler.sendEmptyMessage(2);
						}
						else {
							handler.sendEmptyMessage(3);
						}
					}

				}.start();
			}
		});
		
		custPhoneEdt = (EditText)findViewById(R.id.custPhone);
		queryBtn = (Button)findViewById(R.id.btnContacts);
		queryBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Hides submit at the start of each query, so an earlier record can't be submitted
				// during a new lookup or after a bad number.
				titleRightLayout.setVisibility(View.INVISIBLE);
				// Needs exactly 11 digits starting with 1. For example, 13812345678 passes, while
				// 1381234567 (10 digits) and +8613812345678 fail.
				String phoneReg = "^1[0-9]{10}$";
				custPhone = custPhoneEdt.getText().toString().trim();
				
				if(!custPhone.matches(phoneReg)) {
					custPhoneEdt.setError("号码有误，请重新输入!");
			        custPhoneEdt.requestFocus();
				} else {
					
					progressDialog = ProgressDialog.show(context, null, getResources().getText(R.string.alert_submit_waiting), true, true);
					new Thread() {

						@Override
						public void run() {

							// Checked in order: null gives 1, "98" gives 4, "99" gives 5, and
							// anything else gives 0.
							realNameInfo = WebServiceUtil.queryRealNameByCustPhone(context,custPhone,opPhone);

							if(realNameInfo == null) {
								handler.sendEmptyMessage(1);
							}
							else if(realNameInfo.getRemoveStatus().equals("98")){
								handler.sendEmptyMessage(4);
							}
							else if(realNameInfo.getRemoveStatus().equals("99")) {
								handler.sendEmptyMessage(5);
							}
							else {
								handler.sendEmptyMessage(0);
							}
						}
					}.start();
				}
				
			}
		});
	}
	
	/**
	 * Builds four rows in fixed order under the keys "title" and "data" that getView reads, using
	 * a new map per row because the list keeps each one. Null fields are stored as null values.
	 */
	public List<Map<String,String>> getList(RealNameInfoWeb realNameInfo){
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		Map<String,String> map = new HashMap<String,String>();
		map.put("title", "客户号码：");
		map.put("data", realNameInfo.getCustPhone());
		list.add(map);
		
		
		map = new HashMap<String,String>();
		map.put("title", "实名登记时间：");
		map.put("data", realNameInfo.getRegDate());
		list.add(map);
		
		map = new HashMap<String,String>();
		map.put("title", "登记状态：");
		map.put("data", realNameInfo.getRegComment());
		list.add(map);
		
		map = new HashMap<String,String>();
		map.put("title", "流水号：");
		map.put("data", realNameInfo.getSn());
		list.add(map);
		
		return list;
		
	}

	class RealNameAdapter extends BaseAdapter{
		
		private LayoutInflater inflater;
		private List<Map<String,String>> list;
		
		public RealNameAdapter(Context context, List<Map<String,String>> list){
			this.list = list;
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {

			// A null list reports zero rows, so getView is not asked for any.
			return (list == null ? 0 : list.size());
		}

		@Override
		public Object getItem(int position) {

			return (list == null ? null : list.get(position));
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			RealNameHolder holder;
			// Inflates only when no recycled view exists and caches the two TextViews in the tag,
			// so reused cells skip findViewById.
			if(convertView == null){
				holder = new RealNameHolder();
				convertView = inflater.inflate(R.layout.real_name_grid, null);
				
				holder.text1 = (TextView)convertView.findViewById(R.id.text1);
				holder.text2 = (TextView)convertView.findViewById(R.id.text2);
				

				convertView.setTag(holder);
			}
			else{
				holder = (RealNameHolder)convertView.getTag();
			}
			
			Map<String,String> map = list.get(position);
			holder.text1.setText(map.get("title"));
			holder.text2.setText(map.get("data"));

			return convertView;
		}
	}
	
	public final class RealNameHolder{
		
		private TextView text1;
		private TextView text2;
	}
	
	

	@Override
	protected void onPause() {

		// Called before super.onPause on every pause; initSDK ran in onCreate.
		AHUtil.checkRisk(context);
		super.onPause();

	}
	
	
}
