/*
 * Shows the stored user's bank details as a label/value list fetched from a web service. onCreate
 * reads the phone number from preferences and passes it to queryBankDetail. That method shows a
 * cancelable progress dialog and runs WebServiceUtil.queryBankInfo on a background thread, along
 * with a token also read from preferences. The thread shares its result only through the
 * bankDetaillInfo field and posts just a message code. The handler, bound to the main thread,
 * either calls fillData and sets a BankDetailAdapter over the rows, or shows an error toast. It
 * then dismisses the dialog in both cases.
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
import android.widget.ListView;
import android.widget.TextView;

import com.misarel.ahsdk.AHUtil;
import com.lx100.cmop.pojo.OpBankInfo;
import com.lx100.cmop.util.LX100Constant;
import com.lx100.cmop.util.LX100Utils;
import com.lx100.cmop.util.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的银行信息
 * 
 */
public class MyBankDetailActivity extends Activity {

	private Context context = this;
	private ListView listView;
	private TextView titleView;
	private Button leftButton;
	private Button contactLX100Button;
	private String opPhone;
	/**
	 * Rows for the list, each a map with an "item" label and a "data" value. fillData appends to
	 * it and the adapter reads from it; nothing clears it, so each fillData call adds four more
	 * rows.
	 */
	private List<HashMap<String, String>> bankDetaillInfoList = new ArrayList<HashMap<String, String>>();
	private ProgressDialog progressDialog = null;
	/**
	 * Written by the worker thread and read by fillData on the main thread once message 0 arrives.
	 * It stays null when the query fails.
	 */
	private OpBankInfo bankDetaillInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_bank_detail);
		AHUtil.initSDK(context);
		titleView = (TextView) findViewById(R.id.top_textview);
		titleView.setText(R.string.label_my_bank_detail);

		leftButton = (Button) findViewById(R.id.title_left_btn);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		contactLX100Button = (Button) findViewById(R.id.btn_contact_lx100);
		// The shared layout has a contact button that this screen hides.
		contactLX100Button.setVisibility(View.GONE);

		listView = (ListView) findViewById(R.id.list_view);

		opPhone = LX100Utils.getValueFromPref(context,
				"PREF_USER_PHONE");

		// The phone is captured as a final parameter so the worker thread can use it.
		queryBankDetail(opPhone);
	}

	// 初始化展示信息
	private void fillData() {

		// Rows are added in a fixed order: holder name, bank name, account number, registration
		// time. The last two go through String.valueOf, so a null value becomes the text "null",
		// which null2EmptyString later shows as blank.
		HashMap<String, String> item1 = new HashMap<String, String>();
		item1.put("item", getResources()
				.getString(R.string.mylx100_op_bank_op_name));
		item1.put("data", bankDetaillInfo.getUserName());
		bankDetaillInfoList.add(item1);

		HashMap<String, String> item2 = new HashMap<String, String>();
		item2.put("item", getResources()
				.getString(R.string.mylx100_op_bank_name));
		item2.put("data", bankDetaillInfo.getBankName());
		bankDetaillInfoList.add(item2);

		HashMap<String, String> item3 = new HashMap<String, String>();
		item3.put("item", getResources().getString(
				R.string.mylx100_op_bank_number));
		item3.put("data", String.valueOf(bankDetaillInfo.getBankAccount()));
		bankDetaillInfoList.add(item3);

		HashMap<String, String> item4 = new HashMap<String, String>();
		item4.put("item", getResources().getString(
				R.string.mylx100_op_bank_reg_time));
		item4.put("data", String.valueOf(bankDetaillInfo.getRegTime()));
		bankDetaillInfoList.add(item4);
	}

	/**
	 * 查询银行卡信息
	 * 
	 * @param opPhone
	 */
	private void queryBankDetail(final String opPhone) {
		// The last two arguments make the dialog indeterminate and cancelable. Cancelling it only
		// closes the dialog; the thread keeps running and still posts its result.
		progressDialog = ProgressDialog.show(context, null, getResources()
				.getText(R.string.tip_common_check), true, true);
		new Thread() {
			@Override
			public void run() {
				bankDetaillInfo = WebServiceUtil.queryBankInfo(context,
						opPhone, LX100Utils.getValueFromPref(context,
								LX100Constant.PREF_TOKEN));
				// Only an outcome code is sent, 0 for data and 2 for failure. The data itself
				// travels in bankDetaillInfo, so fillData must run after this assignment, which
				// the message order guarantees.
				if (bankDetaillInfo == null) {
					handler.sendEmptyMessage(2);
				} else {
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	/**
	 * Maps null and the literal text "null", ignoring surrounding spaces, to "". For example, "
	 * null " gives "", while "nullable" is returned unchanged.
	 */
	private String null2EmptyString(String str) {
		if (str == null || "null".equals(str.trim())) {
			return "";
		}
		return str;
	}

	/**
	 * Handler:跟界面交互
	 */
	private Handler handler = new Handler() {
		// Created on the main thread without an explicit Looper, so messages from the worker are
		// handled where views may be changed. Codes other than 0 and 2 only dismiss the dialog.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				fillData();
				listView.setAdapter(new BankDetailAdapter(context));
				break;
			case 2:
				LX100Utils.showToast(context, R.string.tip_common_error, 1000);
				break;
			}
			// The dialog is dismissed after either outcome, so it does not stay on screen after
			// the reply.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	};

	class BankDetailAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public BankDetailAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return bankDetaillInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return bankDetaillInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OrderViewHolder holder;
			// The row layout is inflated once per new view and its two TextViews are kept in the
			// tag, so recycled rows skip findViewById.
			if (convertView == null) {
				holder = new OrderViewHolder();
				convertView = inflater.inflate(R.layout.my_op_detail_list_item,
						null);
				holder.text1 = (TextView) convertView.findViewById(R.id.text1);
				holder.text2 = (TextView) convertView.findViewById(R.id.text2);
				convertView.setTag(holder);
			} else {
				holder = (OrderViewHolder) convertView.getTag();
			}
			// Labels are shown as stored; values pass through null2EmptyString so empty fields
			// show blank.
			holder.text1.setText(bankDetaillInfoList.get(position).get("item"));
			holder.text2.setText(null2EmptyString(bankDetaillInfoList.get(
					position).get("data")));
			return convertView;
		}
	}

	public final class OrderViewHolder {

		private TextView text1;
		private TextView text2;

	}

	@Override
	protected void onPause() {
		AHUtil.checkRisk(context);
		super.onPause();
	}
}
