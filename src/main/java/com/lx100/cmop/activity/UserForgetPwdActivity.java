/*
 * Offers a single reset-password button that sends a fixed SMS text through LX100Utils.sendSMS to
 * LX100Utils.SMS_PORT. It then shows a success toast and closes the screen. The success message
 * appears as soon as the send call returns and does not wait for any reply. The title bar's left
 * button also closes the screen, and the AHUtil calls bracket creation and pause as on the other
 * screens.
 */
package com.lx100.cmop.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misarel.ahsdk.AHUtil;
import com.lx100.cmop.util.LX100Constant;
import com.lx100.cmop.util.LX100Utils;

/**
 * 忘记密码
 *
 */
public class UserForgetPwdActivity extends Activity {
	private Context context = this;
	
	private Button leftButton;
	private TextView titleView;
	
	private Button btnForgetPwd = null;
	
	/* 初始化相关参数 */
	private String opPhone;					// 登录手机号
	
	private LinearLayout titleLeftLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_forget_pwd);
		AHUtil.initSDK(context);
		titleView = (TextView) findViewById(R.id.top_textview);
		titleView.setText(R.string.label_forget_pwd);
		
		/* 控制 重置密码 的操作 */
		btnForgetPwd = (Button) this.findViewById(R.id.btn_forget_pwd);
		btnForgetPwd.setOnClickListener(new SubmitButtonOnclickListener());
				
		titleLeftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
		titleLeftLayout.setVisibility(View.VISIBLE);
		leftButton = (Button) findViewById(R.id.title_left_btn);
		leftButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// 1.清理资源，2销毁当前Activity实例
				finish();
			}
		});
	}

	
	/**
	 * Declared as an inner, non-static class so it can reach the activity's context and opPhone
	 * fields.
	 */
	class SubmitButtonOnclickListener implements View.OnClickListener {
		public void onClick(View arg0) {
			
			// Reads the phone number saved at login into opPhone; the SMS call below does not take
			// it as an argument.
			opPhone = LX100Utils.getValueFromPref(context, LX100Constant.PREF_USER_PHONE);
			LX100Utils.sendSMS(context, LX100Utils.SMS_PORT, "CXMM");
			
			// Only a successful return from sendSMS is needed for this point to be reached; the
			// toast and finish follow immediately.
			LX100Utils.showToast(context, R.string.forget_pwd_succ);
			finish();
		}
	}
	
	

	@Override
	protected void onPause() {
		AHUtil.checkRisk(context);
		super.onPause();
	}
}
