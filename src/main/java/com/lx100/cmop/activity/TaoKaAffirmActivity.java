/*
 * Lets the user confirm the TaoKaApply record passed under the "taoKaApply" extra. onCreate shows
 * the record's details and wires the submit button, which checks a '#'-separated list of phone
 * numbers against the record's card amount. A valid list is sent by
 * WebServiceUtil.saveTaoKaAffirmInfo on a worker thread, which stores the response in affirmResult
 * and posts its result code to handler. A null response is posted as code 2. handler then
 * dismisses the progress dialog, shows a toast and finishes the screen on code 0.
 */
package com.lx100.cmop.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misarel.ahsdk.AHUtil;
import com.lx100.cmop.pojo.TaoKaAffirmResult;
import com.lx100.cmop.pojo.TaoKaApply;
import com.lx100.cmop.util.LX100Utils;
import com.lx100.cmop.util.WebServiceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 套卡核实
 *
 */
public class TaoKaAffirmActivity extends Activity {
	/**
	 * Kept as a field so the anonymous listeners, the worker thread and handler can all pass the
	 * activity as a Context.
	 */
	private Context context = this;
	private LinearLayout titleLeftLayout;
	private Button titleLeftBtn;
	private LinearLayout titleRightLayout;
	private Button titileRightBtn;
	private TextView titleTextView;
	private TextView applyIdTextView; 
	private TextView planNameTextView; 
	private TextView cardValueTextView; 
	private TextView cardAmountTextView; 
	private TextView payMoneyTextView; 
	private TextView applyTimeTextView;
	private EditText userPhoneListEdt; 
	private ImageView brandImage;
	private TextView errorHintTextView;
	
	/**
	 * Read from the intent in onCreate. The detail views, both count checks and the submit call
	 * all depend on it.
	 */
	private TaoKaApply taoKaApply;
	/**
	 * Written by the worker thread before it posts a message, and read by handler for the toast
	 * text of codes 0 and 1.
	 */
	private TaoKaAffirmResult affirmResult;
	
	private ProgressDialog progressDialog;
	/**
	 * Holds the editor text after trailing '#' characters are removed. This trimmed string, not
	 * the split array, is what gets submitted.
	 */
	private String userPhoneList; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		super.setContentView(R.layout.tao_ka_affirm);
		
		AHUtil.initSDK(context);
		
		taoKaApply = (TaoKaApply) getIntent().getSerializableExtra("taoKaApply");
		
		titleLeftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
		titleLeftLayout.setVisibility(View.VISIBLE);
		titleLeftBtn = (Button) findViewById(R.id.title_left_btn);
		titleLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				finish();
			}
		});
		titleTextView = (TextView) findViewById(R.id.top_textview);
		titleTextView.setText(R.string.label_tao_ka_affirm); 
		
		titleRightLayout = (LinearLayout) findViewById(R.id.title_right_layout);
		titleRightLayout.setVisibility(View.VISIBLE);
		titileRightBtn = (Button) findViewById(R.id.title_right_btn);
		titileRightBtn.setText(R.string.btn_commit);// 提交
		titileRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				userPhoneList = userPhoneListEdt.getText().toString();
				// The whole string must be eleven digits with a leading 1. For example,
				// "13800000000" matches and the ten-digit "1380000000" does not.
				String reg="^1\\d{10}$";
				if(userPhoneList == null || "".equals(userPhoneList.trim())) {
					errorHintTextView.setText("请输入手机号!");
					return;
				}
				// Strips every trailing '#', so "13800000000#13900000000##" becomes
				// "13800000000#13900000000" before it is split and sent.
				while (userPhoneList.endsWith("#")) {
					userPhoneList = userPhoneList.substring(0,userPhoneList.length()-1);
				}
				String[] phoneArr = userPhoneList.split("#");
				 int phoneNum = 0;
				 Map<String,String> phoneMap = new HashMap<String,String>();
				for (int i = 0; i < phoneArr.length; i++) {
					String phone = phoneArr[i];
					// Empty pieces from consecutive separators, as in "a##b", are skipped and not
					// counted.
					if(!"".equals(phone)) {
						if(!phone.matches(reg)) {
							errorHintTextView.setText(phone + " 号码有误!");
							return;
						}
						// The map works as a set, so the first repeated number stops validation
						// with its own message.
						if(phoneMap.containsKey(phone)) {
							errorHintTextView.setText(phone + " 重复输入!");
							return;
						}
						phoneMap.put(phone, phone);
						phoneNum++;
					}
				}
				// The count must equal the applied amount exactly. With getCardAmount() of 2, one
				// valid number fails the smaller-than check and three fail the larger-than check.
				if(phoneNum > taoKaApply.getCardAmount()) {
					errorHintTextView.setText("输入手机号大于申领数量!");
					return;
				}
				if(phoneNum < taoKaApply.getCardAmount()) {
					errorHintTextView.setText("输入手机号小于申领数量!");
					return;
				}
				errorHintTextView.setText("");
				// The dialog is cancelable, so the user can dismiss it while the request still
				// runs. handler still acts on the result when it arrives.
				progressDialog = ProgressDialog.show(context,null, getResources().getText(R.string.alert_submit_waiting), true, true);
				
				new Thread(){
					public void run() {
						// Runs off the main thread. The apply id is turned into a string with +
						// "".
						affirmResult = WebServiceUtil.saveTaoKaAffirmInfo(context, userPhoneList, taoKaApply.getApplyId() + "");
						if(affirmResult == null) { 
							handler.sendEmptyMessage(2);
						} else { 
							handler.sendEmptyMessage(affirmResult.getResult());
						}
					};
				}.start();
			}
		});
		applyIdTextView = (TextView) findViewById(R.id.apply_id); 
		applyIdTextView.setText(taoKaApply.getApplyId() + "");
		planNameTextView = (TextView) findViewById(R.id.plan_name);
		planNameTextView.setText(taoKaApply.getCardPlanName());
		cardValueTextView = (TextView) findViewById(R.id.card_value);
		cardValueTextView.setText(taoKaApply.getCardValue() + " 元");
		cardAmountTextView = (TextView) findViewById(R.id.card_amount);
		cardAmountTextView.setText(taoKaApply.getCardAmount() + " 张");
		payMoneyTextView = (TextView) findViewById(R.id.pay_money);
		payMoneyTextView.setText(taoKaApply.getPayMoney() + " 元");
		applyTimeTextView = (TextView) findViewById(R.id.apply_time);
		applyTimeTextView.setText(taoKaApply.getApplyTime());
		errorHintTextView = (TextView) findViewById(R.id.error_hint);
		userPhoneListEdt = (EditText) findViewById(R.id.user_phone_list);
		
		brandImage = (ImageView) findViewById(R.id.brand_image);
		// Brand ids 1, 4 and 5 each select a drawable. Any other id leaves the image's layout
		// default.
		if(taoKaApply.getBrandId() == 1) { 
			brandImage.setBackgroundResource(R.drawable.max_qqt);
		}else if(taoKaApply.getBrandId() == 4) { 
			brandImage.setBackgroundResource(R.drawable.max_dgdd);
		}else if(taoKaApply.getBrandId() == 5) { 
			brandImage.setBackgroundResource(R.drawable.max_szx);
		}
	}
	
	/**
	 * Calls AHUtil.checkRisk each time the screen pauses, after initSDK was called in onCreate.
	 */
	@Override
	protected void onPause() {
		AHUtil.checkRisk(context);
		super.onPause();
	}
	
	
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views. Codes other than 0, 1 and 2 only dismiss the dialog.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(progressDialog != null) {
				progressDialog.dismiss();
			} 
			switch (msg.what) {
				case 0:
					LX100Utils.showToast(context, affirmResult.getAffirmDesc());
					finish();
					break;
				case 1: 
					LX100Utils.showToast(context, affirmResult.getAffirmDesc());
					break;	
				case 2: 
					LX100Utils.showToast(context, R.string.alert_login_err);
					break;	
			}
		}
	};
}
