/*
 * Takes a customer phone number, checks that it is non-blank and eleven digits starting with 1,
 * then requests a balance query. The request is a text command sent with LX100Utils.sendMMS to
 * LX100Utils.SMS_PORT. After sending, the screen closes and a toast says the result will arrive by
 * SMS. Validation errors are shown on the input field, which takes focus again.
 */
package com.lx100.cmop.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misarel.ahsdk.AHUtil;
import com.lx100.cmop.util.LX100Utils;

/**
 * 余额查询
 */
public class QueryBalanceActivity extends Activity {

	private Context context = this;
	private Button backBtn;
	private Button queryBtn;
	private TextView titleTextView;
	private LinearLayout titleLeftLayout;
	private LinearLayout titleRightLayout;

	private EditText custPhoneEdt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.query_balance);

		// 初始化安全组件
		AHUtil.initSDK(context);

		// 返回按钮处理
		titleLeftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
		titleLeftLayout.setVisibility(View.VISIBLE);
		backBtn = (Button) findViewById(R.id.title_left_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		// 设定标题
		titleTextView = (TextView) findViewById(R.id.top_textview);
		titleTextView.setText(R.string.label_query_balance);

		// 查询处理
		titleRightLayout = (LinearLayout) findViewById(R.id.title_right_layout);
		titleRightLayout.setVisibility(View.VISIBLE);
		queryBtn = (Button) findViewById(R.id.title_right_btn);
		queryBtn.setText(R.string.btn_query);
		// The listener reads custPhoneEdt only when clicked. The field is assigned later in
		// onCreate, before any click can arrive.
		queryBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// 获取客户手机号
				String custPhone = custPhoneEdt.getText().toString();

				// 电话号码非空校验
				if (custPhone == null || "".equals(custPhone.trim())) {
					// Blank or whitespace-only input stops here, before the pattern check.
					custPhoneEdt.setError("请输入客户手机号!");
					custPhoneEdt.requestFocus();
					return;
				}

				// 正则校验
				String phoneReg = "^1\\d{10}$";
				if (!custPhone.matches(phoneReg)) {
					custPhoneEdt.setError("请输入正确的客户手机号!");
					custPhoneEdt.requestFocus();
					return;
				}

				// 发送查询余额指令
				String smsContent = "PHE_" + custPhone + "#yecx";
				LX100Utils.sendMMS(context, LX100Utils.SMS_PORT, smsContent);

				// 关闭当前窗口
				finish();

				// 显示提示信息
				LX100Utils.showToast(context, "余额查询成功,稍后将以短信的形式下发至客户的手机上,请注意查收!");
			}
		});

		// 获取客户手机号
		custPhoneEdt = (EditText) findViewById(R.id.cust_phone_edt);

	}

	@Override
	protected void onPause() {
		// Called on every pause, as in the other screens.
		AHUtil.checkRisk(context);
		super.onPause();
	}

}
