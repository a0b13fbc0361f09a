/*
 * Lets an operator start a customer real-name check. The customer's phone number is validated, a
 * six-digit dynamic code is requested for it, and both are sent with the operator's stored phone
 * number to a web service. Network calls run on plain background threads and report back only by
 * posting a message code to the shared handler. The handler dismisses the progress dialog and then
 * shows a toast, updates the countdown button or opens RealNamePreActivity. Results are held in
 * fields so the handler can read them after the thread ends, and a contacts picker can fill the
 * phone field through onActivityResult.
 */
package com.lx100.cmop.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.misarel.ahsdk.AHUtil;
import com.lx100.cmop.pojo.LoginTypeResult;
import com.lx100.cmop.pojo.RealNamePreInfo;
import com.lx100.cmop.util.LX100Constant;
import com.lx100.cmop.util.LX100Utils;
import com.lx100.cmop.util.WebServiceUtil;

import java.util.Timer;
import java.util.TimerTask;

public class CustorToRealNameActivity extends Activity{
	
	private static final int REQUEST_CODE = 618;//联系人选择请求码
	
	private Context context = this;
	private Button backBtn,custPhoneVerifyBtn,contactsBtn;
	private ProgressDialog progressDialog = null;
	private EditText custPhoneEdt,dynamicPwdEdt=null;
	private Button dynamicPwdBtn = null;
	/**
	 * Written by the query thread before it posts its message; the handler reads it for codes 0
	 * and 1.
	 */
	private RealNamePreInfo realNamePreInfo;
	/**
	 * Written by the code-request thread before it posts; the handler reads it for code 8.
	 */
	private LoginTypeResult dynamicResult;
	private LinearLayout titleLeftLayout,titleRightLayout;
    private TextView titleTextView;//标题名称
	/**
	 * Created in handler case 5 and cancelled in case 7 or in onDestroy.
	 */
	Timer timer = null;
	private int surplusTime = 60;//剩余时间

	/**
	 * Both click listeners write custPhone, so the number passed to RealNamePreActivity is the one
	 * the query button last stored.
	 */
	private String custPhone,dynamicPwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		super.setContentView(R.layout.custor_to_real_name);
		AHUtil.initSDK(context);
		
		custPhoneEdt = (EditText)findViewById(R.id.custPhone);
		dynamicPwdEdt = (EditText)findViewById(R.id.dynamicPwd);
		titleLeftLayout = (LinearLayout)findViewById(R.id.title_left_layout);
		titleLeftLayout.setVisibility(View.VISIBLE);
		backBtn = (Button)findViewById(R.id.title_left_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		contactsBtn=(Button)findViewById(R.id.btnContacts);
		contactsBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(context,ContactsSelectActivity.class);
		 		startActivityForResult(intent,REQUEST_CODE);
			}
		});
		
		dynamicPwdBtn = (Button)findViewById(R.id.dynamicPwdBtn);
		dynamicPwdBtn.setOnClickListener(new dynamicPwdListener());
		titleTextView = (TextView)findViewById(R.id.top_textview);
		titleTextView.setText(R.string.label_real_name_pre_custor);
		titleRightLayout = (LinearLayout)findViewById(R.id.title_right_layout);
		titleRightLayout.setVisibility(View.VISIBLE);
		custPhoneVerifyBtn = (Button)findViewById(R.id.title_right_btn);
		custPhoneVerifyBtn.setText(R.string.btn_query);
		custPhoneVerifyBtn.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View arg0) {
				// Accepts exactly eleven digits starting with 1, for example "13800138000";
				// trimming first keeps surrounding spaces from failing the match.
				String phoneReg = "^1[0-9]{10}$";
				custPhone = custPhoneEdt.getText().toString().trim();
				
				if(!custPhone.matches(phoneReg)){
					custPhoneEdt.setError("号码有误，请重新输入!");
					custPhoneEdt.requestFocus();
				}else{
					dynamicPwd = dynamicPwdEdt.getText().toString();
					// The code is not trimmed before the six-digit check, so " 123456" passes this
					// emptiness test but fails the regex below.
					if(dynamicPwd == null || "".equals(dynamicPwd.trim())){
						dynamicPwdEdt.setError("请输入动态验证码!");
						dynamicPwdEdt.requestFocus();
					}else{
						String dynamicPwdReg = "^\\d{6}$";
						if(!dynamicPwd.matches(dynamicPwdReg)){
							dynamicPwdEdt.setError("请输入6位动态验证码!");
							dynamicPwdEdt.requestFocus();
						}else{
							// Read on the UI thread and declared final so the background thread
							// below can capture it.
							final String opPhone = LX100Utils.getValueFromPref(context, LX100Constant.PREF_USER_PHONE);
							
							progressDialog = ProgressDialog.show(context,null,getResources()
									.getText(R.string.tip_common_check), true, true);
									// Maps the service result to handler codes: null gives 2,
									// status 0 gives 4, status 1 gives 3, status 3 gives 1, and
									// any other status gives 0, which opens the next screen.
									new Thread(){
										public void run(){
											realNamePreInfo = WebServiceUtil.queryPhoneNumRealPreForCustor(context, opPhone, custPhone,dynamicPwd);
											
											if(realNamePreInfo == null){
												handler.sendEmptyMessage(2);
											}else{
												if(realNamePreInfo.getStatus() == 0){
													handler.sendEmptyMessage(4);
												}else if(realNamePreInfo.getStatus() == 1){
													handler.sendEmptyMessage(3);
												}else if(realNamePreInfo.getStatus() == 3){
													handler.sendEmptyMessage(1);
												}else{
													handler.sendEmptyMessage(0);
												}
											}
										}
									}.start();
						}
					}
				}
			}
		});
		
		
	}
	
	
	/**
	 * Every message, including countdown ticks 6 and 7, first dismisses the progress dialog if one
	 * was ever shown.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressDialog != null) {
				progressDialog
						.dismiss();
			}
			switch(msg.what){
			case 0:
				// Passes the trimmed phone and the query result on, then finishes so Back does not
				// return to this form.
				Intent intent = new Intent();
				intent.setClass(context, RealNamePreActivity.class);
				intent.putExtra("custPhone", custPhone);
				intent.putExtra("realNamePreInfo",realNamePreInfo);
				startActivity(intent);
				finish();
				break;
			case 1:
				Toast.makeText(context, realNamePreInfo.getStatusDesc(), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(context, R.string.alert_login_err, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(context, R.string.alert_login_error, Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(context, R.string.alert_query_error, Toast.LENGTH_SHORT).show();
				break;
			case 5:
				//倒计时时间
				LX100Utils.showToast(context, R.string.dynamic_pwd_succ);
				// The button is disabled, and a timer fires every 1000 ms starting at once. Each
				// tick decrements surplusTime and posts 6, or posts 7 when the value reaches 0.
				// From 60 the button shows "59秒" down to "1秒" and is then reset.
				dynamicPwdBtn.setClickable(false);
			    timer = new Timer();
				timer.schedule(new TimerTask() {

		            @Override
		            public void run() {
		                surplusTime--;
		                if(surplusTime == 0){
		                	handler.sendEmptyMessage(7);
		                }else{
		                	handler.sendEmptyMessage(6);
		                }
		            }
		        }, 0, 1000);
				break;
			case 6:
				String showText = surplusTime + "秒";
				dynamicPwdBtn.setText(showText);
				break;
			case 7:
				// Restoring 60 makes the next successful request run a full countdown again.
				timer.cancel();
				surplusTime = 60;
				dynamicPwdBtn.setClickable(true);
				dynamicPwdBtn.setText(R.string.tip_dynamic_pwd_btn);
				break;
			case 8:
				custPhoneEdt.requestFocus();
				LX100Utils.showToast(context, dynamicResult.getLoginDesc());
				break;
				
			}
			}
		
	};
	
	class dynamicPwdListener implements   View.OnClickListener
	{
		
		/**
		 * Same rule as the query button: a leading 1 followed by ten more digits.
		 */
		String custPhoneReg = "^1\\d{10}$";

		@Override
		public void onClick(View v) {
			// Stored trimmed, so the number sent is the one the checks below passed.
			custPhone = custPhoneEdt.getText().toString().trim();
					//判断手机号
					
					if(custPhone == null || "".equals(custPhone.trim())){
						custPhoneEdt.setError("请输入手机号!");
						custPhoneEdt.requestFocus();
					}else{
						if(!custPhone.trim().matches(custPhoneReg)){
							custPhoneEdt.setError("请输入正确的手机号!");
							custPhoneEdt.requestFocus();
						}else{
							progressDialog = ProgressDialog.show(context,null,getResources()
									.getText(R.string.tip_dynamic_pwd_wait), true, true);
							// Unlike the query dialog, this one cannot be dismissed by touch or
							// Back while the request runs.
							progressDialog.setCanceledOnTouchOutside(false);
							progressDialog.setCancelable(false);
							new Thread(){
								public void run(){
									String opPhone = LX100Utils.getValueFromPref(context, LX100Constant.PREF_USER_PHONE);
									dynamicResult = WebServiceUtil.getDynamicPwdForCustor(context,custPhone,opPhone);
									if(dynamicResult == null){
										handler.sendEmptyMessage(3);
									}else{
										// Status 3 starts the countdown through code 5. Any other
										// status shows the service's description through code 8. A
										// null result reuses code 3's toast.
										if(dynamicResult.getStatus() == 3){
											handler.sendEmptyMessage(5);
										}else{
											handler.sendEmptyMessage(8);
										}
									}
								}
							}.start();
						}
					}
		}	
	}
	
	
	
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		
		switch (reqCode) {
		case REQUEST_CODE:
			// Only a RESULT_OK reply fills the field with the "phone" extra. The number is not
			// checked until one of the buttons is pressed.
			if (resultCode == Activity.RESULT_OK) {
				String phone = data.getStringExtra("phone");
				custPhoneEdt.setText(phone);
			}
			break;
		}
	  }


	@Override
	protected void onPause() {
		AHUtil.checkRisk(context);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// 离开界面时停止倒计时
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	
}
