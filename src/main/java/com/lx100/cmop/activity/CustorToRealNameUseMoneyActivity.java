/*
 * Lets an operator open a service for a customer's number: request a one-time code for that
 * number, then submit the number and the code. Both requests run on worker threads. Each thread
 * stores its result in a field (dynamicResult or verifyInfo) and posts a numeric code to handler,
 * which runs on the main thread, dismisses the progress dialog and updates the screen. A
 * successful code request starts a once-per-second Timer that drives a 60-second countdown on the
 * request button through further handler messages.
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
import com.lx100.cmop.pojo.VerifyInfo;
import com.lx100.cmop.util.LX100Constant;
import com.lx100.cmop.util.LX100Utils;
import com.lx100.cmop.util.WebServiceUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 开通实地名下的使用权限
 */
public class CustorToRealNameUseMoneyActivity extends Activity{
	/**
	 * Matched in onActivityResult, so only the contact picker started below fills in the phone
	 * field.
	 */
	private static final int REQUEST_CODE = 618;
	private Context context = this;

	private LinearLayout titleLeftLayout;
	private LinearLayout titleRightLayout;
	private TextView titleTextView;
	private ProgressDialog progressDialog= null;
	private EditText dynamicPwdEdt = null;
	private Button dynamicPwdBtn =null;

	private Button backBtn;
	private Button contactsBtn;
	private EditText custPhoneEdt;
	private Button custPhoneVerifyBtn; //确认按钮

	private String custPhone;
	private String dynamicPwd;

	private VerifyInfo verifyInfo;
	private LoginTypeResult dynamicResult;

	Timer timer = null;
	/**
	 * Seconds left in the code-request countdown. The timer thread decrements it and handler case
	 * 5 resets it to 60.
	 */
	private int surplusTime = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.custor_to_real_name_use_money);

		AHUtil.initSDK(context);

		// 初始化Dom对象
		custPhoneEdt = (EditText) findViewById(R.id.custPhone);
		dynamicPwdEdt =(EditText)findViewById(R.id.dynamicPwd);
		//确定按钮
		titleRightLayout = (LinearLayout)findViewById(R.id.title_right_layout);
		titleRightLayout.setVisibility(View.VISIBLE);
		custPhoneVerifyBtn = (Button) findViewById(R.id.title_right_btn);
		custPhoneVerifyBtn.setText(R.string.btn_commit);

		contactsBtn =(Button)findViewById(R.id.btnContacts);

		//初始化 返回按钮
		titleLeftLayout = (LinearLayout)findViewById(R.id.title_left_layout);
		titleLeftLayout.setVisibility(View.VISIBLE);
		backBtn = (Button) findViewById(R.id.title_left_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		//初始化 每个页面的标题
		titleTextView = (TextView)findViewById(R.id.top_textview);
		titleTextView.setText(R.string.label_real_name_pre_custor);

		contactsBtn = (Button)findViewById(R.id.btnContacts);
		contactsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ContactsSelectActivity.class);
				startActivityForResult(intent,REQUEST_CODE);
			}
		});

		dynamicPwdBtn = (Button) findViewById(R.id.dynamicPwdBtn);
		dynamicPwdBtn.setOnClickListener(new dynamicPwdListener());

		titleTextView = (TextView)findViewById(R.id.top_textview);
		// This later setText replaces the title set above, so label_real_name_pre is the title
		// that shows.
		titleTextView.setText(R.string.label_real_name_pre);
		//初始化 确定 按钮:
		custPhoneVerifyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 获得用户输入的 办理用户 手机号码:
				String phoneReg = "^1[0-9]{10}$";
				custPhone = custPhoneEdt.getText().toString().trim();
				if (!custPhone.matches(phoneReg)) {
					custPhoneEdt.setError("号码有误，请重新输入!");
					custPhoneEdt.requestFocus();
				} else {
					//校验验证码:
					dynamicPwd = dynamicPwdEdt.getText().toString();
					if (null == dynamicPwd || "".equals(dynamicPwd.trim())) {
						dynamicPwdEdt.setError("请输入动态验证码!");
						dynamicPwdEdt.requestFocus();
					} else {
						// Exactly six digits: "123456" passes, while "12345" or "12a456" fails.
						String dynamicPwdReg = "^\\d{6}$";
						if (!dynamicPwd.matches(dynamicPwdReg)) {
							dynamicPwdEdt.setError("请输入6位动态验证码!");
							dynamicPwdEdt.requestFocus();

						} else {
							//提取登陆的手机号码，作为办理人码号:
							final String opPhone = LX100Utils.getValueFromPref(
									context, LX100Constant.PREF_USER_PHONE);
							// This dialog can be cancelled by the user, but the worker thread
							// keeps running and its message still reaches handler.
							progressDialog =ProgressDialog.show(context, null,
									getResources().getText(R.string.alert_submit_waiting),true,true);
							new Thread(){
								public void run(){
									// Runs off the main thread. The result is kept in a field so
									// that handler case 1 can show its status description.
									verifyInfo=WebServiceUtil.submitRealNameForCustor(context,custPhone,opPhone,dynamicPwd);
									// A null result maps to message 2, status 0 to message 0, and
									// any other status to message 1.
									if (verifyInfo == null) {
										//网络错误
										handler.sendEmptyMessage(2);
									} else if (verifyInfo.getStatus().intValue() == 0) {
										//提交成功
										handler.sendEmptyMessage(0);
									} else {
										//数据提交失败.
										handler.sendEmptyMessage(1);
									}
								}
							}.start();
						
						}

					}
				}

			}
		});
	}

	class dynamicPwdListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			custPhone = custPhoneEdt.getText().toString().trim();
			// Same rule as the submit check: a leading 1 followed by ten digits.
			String reg="^1\\d{10}$";
			if(null==custPhone ||"".equals(custPhone.trim())){
				custPhoneEdt.setError("请输入手机号!");
				custPhoneEdt.requestFocus();
			}else{
				if(custPhone.trim().matches(reg)){
					//等待获取动态密码：
					progressDialog = ProgressDialog.show(context,null,getResources().getText(R.string.tip_dynamic_pwd_wait), true,true);
					// The dialog cannot be dismissed, so the user waits until the handler reports
					// the code request's outcome.
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.setCancelable(false);
					new Thread(){
						public void run(){
							//提取登陆的手机号码，作为办理人码号:
							String opPhone = LX100Utils.getValueFromPref(context, LX100Constant.PREF_USER_PHONE);
							dynamicResult = WebServiceUtil.getDynamicPwdForCustor(context, custPhone, opPhone);
							if(null==dynamicResult){//获取动态密码失败
								handler.sendEmptyMessage(2);
							}else if(dynamicResult.getStatus()==3){
								handler.sendEmptyMessage(3);
							}else{
								handler.sendEmptyMessage(6);	
							}
						}
					}.start();
				}else{
					custPhoneEdt.setError("请输入正确的手机号!");
					custPhoneEdt.requestFocus();
				}
			}
		}

	}

	//用来处理返回值:
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message, including the countdown ticks 4 and 5, where it only
			// dismisses an already closed or absent dialog.
			if (progressDialog!= null) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				//提交数据成功
				Toast.makeText(context, "数据提交成功!", Toast.LENGTH_SHORT).show();
				CustorToRealNameUseMoneyActivity.this.finish();
				break;
			case 1:
				//提交数据错误。
				Toast.makeText(context, verifyInfo.getStatusDesc(), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				//登录异常
				Toast.makeText(context, R.string.alert_login_err, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				LX100Utils.showToast(context, R.string.dynamic_pwd_succ);
				// Keeps a new code request from starting until message 5 makes the button
				// clickable again.
				dynamicPwdBtn.setClickable(false);
				// 每秒倒计时一次，结束后恢复按钮
				timer = new Timer();
				// A delay of 0 and a period of 1000 ms make the first tick immediate, so the
				// button reads "59秒" at once. Sixty ticks later surplusTime reaches 0 and message
				// 5 is sent.
				timer.schedule(new TimerTask() {
					public void run() {
						surplusTime --;
						// The TimerTask runs on the timer's own thread, so the button is changed
						// only through handler messages on the main thread.
						if(surplusTime == 0){
							handler.sendEmptyMessage(5);
						}else{
							handler.sendEmptyMessage(4);
						}
					}
				}, 0, 1000);
				break;
			case 4:
				String showText = String.valueOf(surplusTime) + "秒";
				dynamicPwdBtn.setText(showText);
				break;
			case 5:
				// Stops the ticks and restores 60, so the next successful request counts down a
				// full minute again.
				timer.cancel();
				surplusTime = 60;
				dynamicPwdBtn.setClickable(true);
				dynamicPwdBtn.setText(R.string.tip_dynamic_pwd_btn);
				break;
			case 6://获取动态密码状态描述
				custPhoneEdt.requestFocus();
				LX100Utils.showToast(context, dynamicResult.getLoginDesc());
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		if(resultCode==RESULT_OK){
			switch(reqCode){
			case REQUEST_CODE:
				// The contact picker returns the chosen number in the "phone" extra.
				String phone = data.getStringExtra("phone");
				custPhoneEdt.setText(phone);
				break;
			default:
				break;
			}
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
