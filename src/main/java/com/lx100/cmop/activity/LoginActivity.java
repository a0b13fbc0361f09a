/*
 * Runs a login screen that collects a phone number, password and dynamic verification code, then
 * opens the screen whose simple class name arrives in the "activity" intent extra. The two click
 * listeners validate input, show a progress dialog and call the web service on a new thread. Each
 * worker stores its reply in the shared result field and sends a message to the handler. The
 * handler runs on the main thread: it dismisses the dialog, acts on the status code, and drives a
 * 60-second countdown on the code button through a Timer that posts tick messages back to it.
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

import com.misarel.ahsdk.AHUtil;
import com.lx100.cmop.pojo.LoginTypeResult;
import com.lx100.cmop.util.LX100Constant;
import com.lx100.cmop.util.LX100Utils;
import com.lx100.cmop.util.WebServiceUtil;

import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends Activity {

	private Context context = this;

	private LinearLayout titleLeftLayout;
	private LinearLayout titleRightLayout;

	private EditText userPhoneEdt = null;
	private EditText userPassWordEdt = null;
	private EditText dynamicPwdEdt = null;
	private Button dynamicPwdBtn = null;
	private EditText loginTips = null;

	private Button leftButton = null;
	private TextView titleView = null;
	private Button rightButton = null;

	private String userPhone;
	private String userPwd;
	private String dynamicPwd;

	/**
	 * Shared between worker threads and the handler: a worker assigns it before sending its
	 * message, and handleMessage reads it for cases 0, 1 and 6.
	 */
	private LoginTypeResult result;

	/**
	 * Simple class name of the target screen; it chooses the tip text, the role check after login
	 * and the class started on success.
	 */
	private String activity;

	Timer timer = null;
	/**
	 * Seconds left before the code button is usable again; each Timer tick lowers it and case 5
	 * sets it back to 60.
	 */
	private int surplusTime = 60;

	private ProgressDialog progressDialog = null;

	/**
	 * Checks phone, password and code in that order and stops at the first blank one, marking that
	 * field with an error and focusing it. A null reply becomes message 2; otherwise the server
	 * status becomes the message code.
	 */
	class onClickListenerImpl implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			userPhone = userPhoneEdt.getText().toString();
			userPwd = userPassWordEdt.getText().toString();
			dynamicPwd = dynamicPwdEdt.getText().toString();

			if ((userPhone == null) || ("".equals(userPhone.trim()))) {
				userPhoneEdt.setError("请输入手机号!");
				userPhoneEdt.requestFocus();
			} else {
				if ((userPwd == null) || ("".equals(userPwd.trim()))) {
					userPassWordEdt.setError("请输入密码!");
					userPassWordEdt.requestFocus();
				} else {
					if ((dynamicPwd == null)
							|| ("".equals(dynamicPwd.trim()))) {
						dynamicPwdEdt.setError("请输入动态验证码!");
						dynamicPwdEdt.requestFocus();
					} else {
						progressDialog = ProgressDialog
								.show(context,
										null,
										LoginActivity.this
												.getResources()
												.getText(
														R.string.alert_login_waiting),
										true, true);
						new Thread() {
							public void run() {
								result = WebServiceUtil.applyUserRolesLogin(
										context, userPhone, userPwd,
										dynamicPwd);
								if (result == null) {
									handler.sendEmptyMessage(2);
								} else {
									handler.sendEmptyMessage(result.getStatus());
								}
							}
						}.start();
					}
				}
			}
		}
	}

	class dynamicPwdListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			userPhone = userPhoneEdt.getText().toString();
			// A leading 1 followed by exactly ten digits, so 13800000000 passes, while 23800000000
			// or a ten-digit number fails.
			String reg = "^1\\d{10}$";
			if ((userPhone == null) || ("".equals(userPhone.trim()))) {
				userPhoneEdt.setError("请输入手机号!");
				userPhoneEdt.requestFocus();
			} else {
				if (!userPhone.trim().matches(reg)) {
					userPhoneEdt.setError("请输入正确的手机号!");
					userPhoneEdt.requestFocus();
				} else {
					progressDialog = ProgressDialog
							.show(context,
									null,
									LoginActivity.this
											.getResources()
											.getText(
													R.string.tip_dynamic_pwd_wait),
									true, true);
					// Unlike the login dialog, this one cannot be dismissed, so the button cannot
					// be pressed again while a request is pending.
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.setCancelable(false);
					new Thread() {
						public void run() {
							result = WebServiceUtil.getDynamicPwd(context,
									userPhone);
							if (result == null) {
								handler.sendEmptyMessage(2);
							} else {
								handler.sendEmptyMessage(result.getStatus());
							}
						}
					}.start();
				}
			}
		}

	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Dismissed before the switch, so every reply code, including countdown ticks, closes
			// any open dialog.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 0: // success(登陆状态)
				LX100Utils.saveValueToPref(context,
						LX100Constant.PREF_USER_LOGIN_CITYID, result.getCityId());
				LX100Utils.saveValueToPref(context,
						LX100Constant.PREF_USER_LOGIN_CITYNAME,
						result.getCityName());
				// Type "0" stores the phone under the operator-apply key and other types under the
				// clerk-apply key. If the target is the application screen for the role the user
				// already holds, a toast is shown and the screen stays open.
				if ("0".equals(result.getType())) {
					LX100Utils.saveValueToPref(context,
							LX100Constant.PREF_APPLY_OP_PHONE, userPhone);
					if (activity.equals("ApplyOperatorActivity")) {
						LX100Utils.showToast(context, userPhone + "已经是直销员,无需申请!");
						break;
					}
				} else {
					LX100Utils.saveValueToPref(context,
							LX100Constant.PREF_APPLY_CLERK_PHONE, userPhone);
					if (activity.equals("ApplyClerkActivity")) {
						LX100Utils.showToast(context, userPhone + "已经是营销员,无需申请!");
						break;
					}
				}
				// Class name built by reflection from the package constant, e.g. PACKAGE_NAME plus
				// ".ApplyClerkActivity"; if it cannot be loaded, this screen just closes.
				String name = LX100Constant.PACKAGE_NAME + "." + activity;
				Class<?> clz = null;
				try {
					clz = Class.forName(name);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				if (clz == null) {
					finish();
				} else {
					Intent intent = new Intent();
					intent.setClass(context, clz);
					startActivity(intent);
					finish();
				}
				break;
			case 1:
				LX100Utils.showToast(context, result.getLoginDesc());
				break;
			case 2: // 连接服务器错误
				LX100Utils.showToast(context, R.string.alert_login_err);
				break;
			case 3: // 获取动态验证码
				LX100Utils.showToast(context, R.string.dynamic_pwd_succ);
				// The button stays unclickable until case 5 runs.
				dynamicPwdBtn.setClickable(false);
				timer = new Timer();
				// No initial delay and one-second period: the first tick takes 60 to 59 and shows
				// "59秒". The 60th tick reaches 0 and sends 5 instead of 4.
				timer.schedule(new TimerTask() {
					public void run() {
						surplusTime--;
						if (surplusTime == 0) {
							// The task runs on the Timer's own thread, so it only posts codes and
							// leaves all view changes to the handler.
							handler.sendEmptyMessage(5);
						} else {
							handler.sendEmptyMessage(4);
						}
					}
				}, 0, 1000);
				break;
			case 4: // 动态验证码计时
				String showText = surplusTime + "秒";
				dynamicPwdBtn.setText(showText);
				break;
			case 5:
				// Stops the Timer and resets the count so that a later code request starts a fresh
				// 60-second run.
				timer.cancel();
				surplusTime = 60;
				dynamicPwdBtn.setClickable(true);
				dynamicPwdBtn.setText(R.string.tip_dynamic_pwd_btn);
				break;
			case 6:
				userPhoneEdt.requestFocus();
				LX100Utils.showToast(context, result.getLoginDesc());
				break;
			}
		};
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.user_login);
		AHUtil.initSDK(context);

		// Read before the tips below, which compare it with the two application screen names.
		activity = getIntent().getStringExtra("activity");

		titleLeftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
		titleLeftLayout.setVisibility(LinearLayout.VISIBLE);
		leftButton = (Button) findViewById(R.id.title_left_btn);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleView = (TextView) findViewById(R.id.top_textview);
		titleView.setText(R.string.label_login);

		titleRightLayout = (LinearLayout) findViewById(R.id.title_right_layout);
		titleRightLayout.setVisibility(LinearLayout.VISIBLE);
		rightButton = (Button) findViewById(R.id.title_right_btn);
		rightButton.setText(R.string.btn_login);
		rightButton.setOnClickListener(new onClickListenerImpl());

		userPhoneEdt = (EditText) findViewById(R.id.userPhone);
		userPassWordEdt = (EditText) findViewById(R.id.userPwd);
		dynamicPwdEdt = (EditText) findViewById(R.id.dynamicPwd);
		dynamicPwdBtn = (Button) findViewById(R.id.dynamicPwdBtn);
		dynamicPwdBtn.setOnClickListener(new dynamicPwdListener());
		loginTips = (EditText) findViewById(R.id.login_tips);
		// Three %s slots: the first takes the role being applied for, and the other two take the
		// role the feature is open to.
		String tips = "1、请输入创富平台注册的号码和密码，登陆成功，当天无需多次登录\n\n2、本次申请%s需要连接网络，消耗流量，可使用GPRS或WIFI，若无网络，暂时不能使用该功能\n\n3、该功能仅对%s开放，若不是%s，无需申请";
		if (activity.equals("ApplyClerkActivity")) {
			loginTips.setHint(String.format(tips, "营销员", "直销员", "直销员"));
		} else if (activity.equals("ApplyOperatorActivity")) {
			loginTips.setHint(String.format(tips, "直销员", "营销员", "营销员"));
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
			// Without this, the Timer thread would keep posting tick messages after the screen is
			// gone.
			timer.cancel();
		}
		super.onDestroy();
	}
}
