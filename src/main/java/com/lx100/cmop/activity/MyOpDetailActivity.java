/*
 * Loads and lists the details of the operator whose phone number is stored in preferences.
 * onCreate shows a progress dialog and starts a thread that calls WebServiceUtil.queryOpDetail
 * with that phone and the saved token, and the thread stores the reply in opDetailInfo. The thread
 * only signals the handler. On success the handler builds label/value rows in opDetailInfoList
 * through fillData and attaches OpDetailAdapter, which reads that list; a null reply shows an
 * error toast instead. The back button in the title bar just finishes the activity.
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
import com.lx100.cmop.pojo.OpInfo;
import com.lx100.cmop.util.LX100Constant;
import com.lx100.cmop.util.LX100Utils;
import com.lx100.cmop.util.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyOpDetailActivity extends Activity {

	private Context context = this;
	/**
	 * Written by the query thread before it posts message 0, and read only in fillData after that
	 * message arrives.
	 */
	private OpInfo opDetailInfo;
	private Button leftButton;
	private TextView titleView;
	private ListView listView;
	/**
	 * The rows of the list: key "item" holds a label from resources and key "data" holds its
	 * value. fillData only appends and never clears, so each call adds eight more rows.
	 */
	private List<HashMap<String, String>> opDetailInfoList = new ArrayList<HashMap<String, String>>();
	private String opPhone;
	private ProgressDialog progressDialog = null;
	private Button contactLX100Button;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_op_detail);
		AHUtil.initSDK(context);
		titleView = (TextView) findViewById(R.id.top_textview);
		titleView.setText(R.string.label_my_op_detail);
		leftButton = (Button) findViewById(R.id.title_left_btn);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		contactLX100Button = (Button) findViewById(R.id.btn_contact_lx100);
		contactLX100Button.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.list_view);
		opPhone = LX100Utils.getValueFromPref(context, "PREF_USER_PHONE");
		queryOpDetail(opPhone);

	}

	/**
	 * Builds the rows in a fixed order: phone, id, name, status, type, county, city and
	 * registration time. The id, type and city go through String.valueOf, and the registration
	 * time goes through LX100Utils.formatDate. opDetailInfo must be non-null, which holds because
	 * the handler calls this only for message 0.
	 */
	private void fillData() {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("item", getResources()
				.getString(R.string.mylx100_op_detail_phone));
		// The phone shown here comes from preferences, not from the server reply.
		map.put("data", opPhone);
		opDetailInfoList.add(map);

		map = new HashMap<String, String>();
		map.put("item", getResources().getString(
				R.string.mylx100_op_detail_id));
		map.put("data", String.valueOf(opDetailInfo.getOpId()));
		opDetailInfoList.add(map);

		map = new HashMap<String, String>();
		map.put("item", getResources().getString(
				R.string.mylx100_op_detail_name));
		map.put("data", opDetailInfo.getOpName());
		opDetailInfoList.add(map);

		map = new HashMap<String, String>();
		map.put("item", getResources().getString(
				R.string.mylx100_op_detail_statue));
		map.put("data", opDetailInfo.getOpStatus());
		opDetailInfoList.add(map);

		map = new HashMap<String, String>();
		map.put("item", getResources().getString(
				R.string.mylx100_op_detail_type));
		map.put("data", String.valueOf(opDetailInfo.getOpType()));
		opDetailInfoList.add(map);

		map = new HashMap<String, String>();
		map.put("item", getResources().getString(
				R.string.mylx100_op_detail_county));
		map.put("data", opDetailInfo.getCountyName());
		opDetailInfoList.add(map);

		map = new HashMap<String, String>();
		map.put("item", getResources().getString(
				R.string.mylx100_op_detail_city));
		map.put("data", String.valueOf(opDetailInfo.getCityName()));
		opDetailInfoList.add(map);

		map = new HashMap<String, String>();
		map.put("item", getResources().getString(
				R.string.mylx100_op_detail_reg_time));
		map.put("data", LX100Utils.formatDate(opDetailInfo.getRegTime()));
		opDetailInfoList.add(map);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 0 means the query returned an object and 1 means it returned null.
			case 0:
				fillData();
				listView.setAdapter(new OpDetailAdapter(context));
				break;
			case 1:
				LX100Utils.showToast(context, R.string.alert_login_error, 1000);
				break;
			}
			// The null check and dismiss run after either outcome.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	};

	private void queryOpDetail(final String opPhone) {
		progressDialog = ProgressDialog.show(context, null, getResources()
				.getText(R.string.tip_common_check), true, true);
		new Thread() {
			@Override
			public void run() {
				System.out.println("直销员明细查询：opPhone:" + opPhone);
				// Sends the token saved under PREF_TOKEN together with the phone.
				opDetailInfo = WebServiceUtil.queryOpDetail(context, opPhone,
						LX100Utils.getValueFromPref(context,
								LX100Constant.PREF_TOKEN));
				if (opDetailInfo == null) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	@Override
	protected void onPause() {
		// 添加里去风控引擎(onPause)
		AHUtil.checkRisk(context);
		super.onPause();
	}

	/**
	 * Reads opDetailInfoList directly, so it is created only after fillData has filled the list.
	 */
	class OpDetailAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public OpDetailAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return opDetailInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return opDetailInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OrderViewHolder holder;
			// A recycled row keeps its holder in the tag, so the two TextViews are looked up only
			// once per row view.
			if (convertView == null) {
				holder = new OrderViewHolder();
				convertView = inflater.inflate(
						R.layout.my_op_detail_list_item, null);
				holder.text1 = (TextView) convertView.findViewById(R.id.text1);
				holder.text2 = (TextView) convertView.findViewById(R.id.text2);
				convertView.setTag(holder);
			} else {
				holder = (OrderViewHolder) convertView.getTag();
			}
			holder.text1.setText(opDetailInfoList.get(position).get("item"));
			holder.text2.setText(opDetailInfoList.get(position).get("data"));
			return convertView;
		}
	}

	/**
	 * Caches the label and value views of one row.
	 */
	public final class OrderViewHolder {
		private TextView text1;
		private TextView text2;
	}

}
