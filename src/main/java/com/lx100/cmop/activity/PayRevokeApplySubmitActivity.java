/*
 * Collects a revoke reason and an approver for one payment, then submits the request to a web
 * service on a worker thread and reports the outcome on the main thread. onCreate reads the
 * PayInfo and the approver list text from the launching Intent, fills the spinner and wires the
 * back and submit buttons. The submit thread stores the raw reply in the shared result field and
 * then posts a code from 0 to 4 chosen from that reply. The handler dismisses the progress dialog
 * and shows a matching toast, closing the screen only on code 0.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.misarel.ahsdk.AHUtil;
import com.lx100.cmop.pojo.ApprovalInfo;
import com.lx100.cmop.pojo.PayInfo;
import com.lx100.cmop.util.LX100Constant;
import com.lx100.cmop.util.LX100Utils;
import com.lx100.cmop.util.WebServiceUtil;

import java.util.List;

public class PayRevokeApplySubmitActivity extends Activity {
	private Context context = this;
	private Button backBtn = null;
	private LinearLayout titleLeftLayout;
	private TextView titleTextView = null;
	private Button submitBtn = null;
	private LinearLayout titleRightLayout;
	
	private Spinner approvalSpinner = null;
	private EditText approvalReasonEdt = null;
	
	private String opPhone;
	/**
	 * Written by the submit thread before it posts its message, so the handler can read it for
	 * code 4.
	 */
	private String result;
	private String approvalReason;
	private ProgressDialog progressDialog = null;
	
	/**
	 * Built during activity construction on the main thread, so messages from the submit thread
	 * are handled there; the dialog is dismissed first whatever the code.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(progressDialog != null) progressDialog.dismiss();
			switch (msg.what) {
				case 0:
					// Code 0 means the reply was "0"; it is the only case that closes the screen.
					finish();
					Toast.makeText(context, R.string.alert_revoke_success, 2000).show();
					break;
				case 1:
					// Code 1 means the service returned null.
					Toast.makeText(context, R.string.alert_login_err, 2000).show();
					break;
				case 2:
					Toast.makeText(context, R.string.alert_submit_error, 2000).show();
					break; 
				case 3:
					Toast.makeText(context, R.string.alert_login_error, 2000).show();
					break;
				case 4:
					// For code 4 the result is read as two '#'-separated fields, filled in order
					// into the two %s slots of the hint; a reply without both is a failed submit.
					String[] results = result.split("#");
					if (results.length < 2) {
						Toast.makeText(context, R.string.alert_submit_error, 2000).show();
						break;
					}
					// Example: a reply of "A#123" splits into "A" and "123", which fill the first
					// and second %s in that order.
					String hint = String.format("很抱歉，由于您之前有过撤单申请被客户投诉的记录，不再享有撤单申请权限，请联系区县负责人%s联系电话%s", results[0], results[1]);
					Toast.makeText(context, hint, 2000).show();
					break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.pay_revoke_apply_submit);
		
		AHUtil.initSDK(context);
		
		Intent intent = getIntent();
		// Final so the submit thread can pass it to the service call.
		final PayInfo payInfo = (PayInfo) intent.getSerializableExtra("payInfo");
		String approvalInfoListStr = intent.getStringExtra("approvalInfoListStr");
		// Becomes the spinner's data below, so each selected item is read back as an ApprovalInfo
		// on submit.
		final List<ApprovalInfo> list = LX100Utils.getApprovalInfoList(approvalInfoListStr);
		
		// Sent as the operator's phone with every submit.
		opPhone = LX100Utils.getValueFromPref(context, LX100Constant.PREF_USER_PHONE);
		
		titleLeftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
		titleLeftLayout.setVisibility(View.VISIBLE);
		backBtn = (Button) findViewById(R.id.title_left_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		titleTextView = (TextView) findViewById(R.id.top_textview);
		titleTextView.setText(R.string.label_pay_revoke_apply);
		
		titleRightLayout = (LinearLayout) findViewById(R.id.title_right_layout);
		titleRightLayout.setVisibility(View.VISIBLE);		
		submitBtn = (Button)findViewById(R.id.title_right_btn);
		submitBtn.setText(R.string.btn_commit);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The approver is read when the button is pressed, not when the spinner selection
				// changes.
				final ApprovalInfo approvalInfo = (ApprovalInfo) approvalSpinner.getItemAtPosition(approvalSpinner.getSelectedItemPosition());
				approvalReason = approvalReasonEdt.getText().toString();
				// A blank or whitespace-only reason stops here: no dialog is shown and no request
				// is sent.
				if(approvalReason == null || "".equals(approvalReason.trim())){
					LX100Utils.showToast(context, "请输入撤单原因!");	
				} else {
					// The dialog is cancelable, but cancelling it does not stop the thread, whose
					// reply still reaches the handler.
					progressDialog = ProgressDialog.show(context, null, getResources().getText(R.string.alert_submit_waiting), true, true);
					new Thread(){
						public void run() {
							result = WebServiceUtil.submitPayRevokeApply(context, opPhone, payInfo, approvalInfo.getApprovalPhone(), approvalReason);
							// Reply mapping: null gives 1, "-1" gives 2, "-2" gives 3, "0" gives
							// 0, and any other text gives 4, which the handler splits on '#'.
							if(result == null){
								handler.sendEmptyMessage(1);
							} else if("-1".equals(result)){
								handler.sendEmptyMessage(2);
							} else if("-2".equals(result)){
								handler.sendEmptyMessage(3);
							} else if("0".equals(result)){
								handler.sendEmptyMessage(0);
							} else {
								handler.sendEmptyMessage(4);
							}
						}
					}.start();
				}
			}
		});
		
		approvalSpinner = (Spinner) findViewById(R.id.select_approval);  
		// ArrayAdapter displays each ApprovalInfo through its toString().
		ArrayAdapter<ApprovalInfo> adapter = new ArrayAdapter<ApprovalInfo>(context, android.R.layout.simple_spinner_item, list);   
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);   
		approvalSpinner.setAdapter(adapter);
		
		approvalReasonEdt = (EditText) findViewById(R.id.approval_reason);
	}

	@Override
	protected void onPause() {
		// AHUtil.checkRisk runs before the superclass pause step each time the screen is paused.
		AHUtil.checkRisk(context);
		super.onPause();
	}
	
}
