/*
 * Submits a request for some number of the DimCardInfo passed under the "dimCardInfo" extra.
 * onCreate reads the operator phone from preferences, shows the card's brand, plan and value, and
 * wires the submit button. After the amount text is checked, a worker thread calls
 * WebServiceUtil.saveCardApply and posts its integer result to handler. handler, on the main
 * thread, dismisses the progress dialog and maps codes 0 to 4 to toasts, closing the screen only
 * on 0.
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
import android.widget.Toast;

import com.misarel.ahsdk.AHUtil;
import com.lx100.cmop.pojo.DimCardInfo;
import com.lx100.cmop.util.LX100Constant;
import com.lx100.cmop.util.LX100Utils;
import com.lx100.cmop.util.WebServiceUtil;

/**
 * 套卡申请
 *
 */
public class TaoKaApplyActivity extends Activity {
	private Context context = this;
	private LinearLayout titleLeftLayout;
	private Button titleLeftBtn;
	private LinearLayout titleRightLayout;
	private Button titileRightBtn;
	private TextView titleTextView;
	private TextView brandNameTextView; 
	private TextView planNameTextView; 
	private TextView cardValueTextView; 
	private EditText cardAmountEdt; 
	private ImageView brandImage;
	
	private DimCardInfo dimCardInfo;  
	private ProgressDialog progressDialog;
	/**
	 * Read once from preferences in onCreate and sent as the applying phone with every submission.
	 */
	private String opPhone;
	/**
	 * Raw editor text, passed unchanged to the web service.
	 */
	private String cardAmount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		super.setContentView(R.layout.tao_ka_apply);
		
		AHUtil.initSDK(context);
		
		dimCardInfo = (DimCardInfo) getIntent().getSerializableExtra("dimCardInfo");
		opPhone = LX100Utils.getValueFromPref(context, LX100Constant.PREF_USER_PHONE);
		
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
		titleTextView.setText(R.string.label_tao_ka_apply); 
		
		titleRightLayout = (LinearLayout) findViewById(R.id.title_right_layout);
		titleRightLayout.setVisibility(View.VISIBLE);
		titileRightBtn = (Button) findViewById(R.id.title_right_btn);
		titileRightBtn.setText(R.string.btn_commit);// 提交
		titileRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				cardAmount = cardAmountEdt.getText().toString();
				
				// Only two texts are rejected: the empty string and exactly "0". Any other text,
				// for example "05", is sent as typed.
				if(cardAmount == null || "".equals(cardAmount)) {
					cardAmountEdt.setError("请输入套卡数量!");
					cardAmountEdt.requestFocus();
					return;
				}
				if("0".equals(cardAmount)) {
					cardAmountEdt.setError("请输入正确的套卡数量!");
					cardAmountEdt.requestFocus();
					return;
				}
				
				// The dialog is cancelable, so the user can close it early. The posted result is
				// still handled.
				progressDialog = ProgressDialog.show(context,null, getResources().getText(R.string.alert_submit_waiting), true, true);
				
				new Thread(){
					public void run() {
						// The web service's return value is used directly as the message code
						// handled below.
						int result = WebServiceUtil.saveCardApply(context, opPhone, dimCardInfo.getId() + "", cardAmount);
						
						handler.sendEmptyMessage(result);
					};
				}.start();
				 
			}
		});
		brandNameTextView = (TextView) findViewById(R.id.brand_name);
		brandNameTextView.setText(dimCardInfo.getBrandName());
		planNameTextView = (TextView) findViewById(R.id.plan_name);
		planNameTextView.setText(dimCardInfo.getPlanName());
		cardValueTextView = (TextView) findViewById(R.id.card_value);
		cardValueTextView.setText(dimCardInfo.getCardValue() + " 元");
		cardAmountEdt = (EditText) findViewById(R.id.card_amount);
		
		brandImage = (ImageView) findViewById(R.id.brand_image);
		// Brand ids 1, 4 and 5 select a drawable. Other ids set nothing.
		if(dimCardInfo.getBrandId() == 1) { 
			brandImage.setBackgroundResource(R.drawable.max_qqt);
		}else if(dimCardInfo.getBrandId() == 4) { 
			brandImage.setBackgroundResource(R.drawable.max_dgdd);
		}else if(dimCardInfo.getBrandId() == 5) { 
			brandImage.setBackgroundResource(R.drawable.max_szx);
		}
	}
	
	/**
	 * Calls AHUtil.checkRisk on every pause, pairing with initSDK in onCreate.
	 */
	@Override
	protected void onPause() {
		AHUtil.checkRisk(context);
		super.onPause();
	}
	
	
	/**
	 * Built on the main thread with the activity, so toasts and finish run there. Codes outside
	 * 0–4 only dismiss the dialog.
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
					LX100Utils.showToast(context, R.string.submit_apply_success);
					finish();
					break;
				case 1: 
					LX100Utils.showToast(context, R.string.submit_apply_fail);
					break;	
				case 2: 
					LX100Utils.showToast(context, R.string.submit_apply_error);
					break;	
				case 3: 
					// Shown long, unlike the other cases that go through LX100Utils.showToast.
					Toast.makeText(context, R.string.submit_no_channel, Toast.LENGTH_LONG).show();
					break;	
				case 4: 
					LX100Utils.showToast(context, R.string.alert_login_err);
					break;		
			}
		}
	};
}
