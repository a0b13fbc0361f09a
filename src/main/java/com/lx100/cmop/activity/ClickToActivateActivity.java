/*
 * Takes a mobile number, checks it, and sends an activation request for it as a text message to
 * the utility's service port, then closes with a toast. The checks stop at the first failure, mark
 * the field with an error and move focus to it.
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
 * 号码激活
 */
public class ClickToActivateActivity extends Activity {

	private Context context = this;
	private Button backBtn;
	private Button activateBtn;
	private TextView titleTextView;
	private LinearLayout titleLeftLayout;
	private LinearLayout titleRightLayout;

	private EditText simNumberEdt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.clickto_activate);

		AHUtil.initSDK(context);

		titleLeftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
		titleLeftLayout.setVisibility(View.VISIBLE);
		backBtn = (Button) findViewById(R.id.title_left_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		titleTextView = (TextView) findViewById(R.id.top_textview);
		titleTextView.setText(R.string.click_to_activate);

		titleRightLayout = (LinearLayout) findViewById(R.id.title_right_layout);
		titleRightLayout.setVisibility(View.VISIBLE);
		activateBtn = (Button) findViewById(R.id.title_right_btn);
		activateBtn.setText(R.string.btn_activate);
		activateBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				String simNumber = simNumberEdt.getText().toString();

				// Input made only of spaces counts as empty and is refused here, before the format
				// check.
				if (simNumber == null || "".equals(simNumber.trim())) {
					simNumberEdt.setError("请输入要激活的手机号码!");
					simNumberEdt.requestFocus();
					return;
				}

				// The number must be exactly 11 digits starting with 1. For example, 13800000000
				// passes, while 2380000000 or a 12-digit number fails. The untrimmed text is
				// tested, so spaces around an otherwise valid number make it fail.
				String phoneReg = "^1\\d{10}$";
				if (!simNumber.matches(phoneReg)) {
					simNumberEdt.setError("请输入正确的手机号码!");
					simNumberEdt.requestFocus();
					return;
				}

				// The message body wraps the number in fixed text; for example, 13800000000
				// becomes PHE_13800000000#hmjh.
				String smsContent = "PHE_" + simNumber + "#hmjh";
				LX100Utils.sendMMS(context, LX100Utils.SMS_PORT, smsContent);

				finish();

				LX100Utils.showToast(context, "号码激活申请已提交,激活结果将以短信的形式下发,请注意查收!");
			}
		});

		simNumberEdt = (EditText) findViewById(R.id.sim_number);

	}

	@Override
	protected void onPause() {
		AHUtil.checkRisk(context);
		super.onPause();
	}

}
