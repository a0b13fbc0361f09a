/*
 * Collects a target phone number, a repeated confirmation of it, an amount and a password, and
 * submits a payment request as a text message. The contacts button fills the phone field through
 * ContactsSelectActivity and onActivityResult. Focus listeners on the amount and password fields
 * flag amounts above 500. The submit listener checks that cap again, validates every field in
 * order and then calls charg, which sends the message only after the user confirms in a dialog.
 */
package com.lx100.cmop.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misarel.ahsdk.AHUtil;
import com.lx100.cmop.util.LX100Utils;

import java.util.Timer;
import java.util.TimerTask;

public class ChargingActivity extends Activity {
	
	/**
	 * Request code for the contacts picker, matched in onActivityResult.
	 */
	private static final int REQUEST_CODE = 0x269;
	private LinearLayout titleLeftLayout;
	private Button btnBack;
	private LinearLayout titleRightLayout;
	private Button btnSubmit;
	private TextView titleView;
	private Context ctx = this;
	private Button btnContacts;
	private EditText userPhoneText;
	private EditText chargingAmountText;
	private EditText busiDescView;
	private String busiDesc;
	private EditText affirmText;
	private EditText chargPwdText;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.charging);
		AHUtil.initSDK(ctx);
		//抬头设置
		titleView = (TextView)this.findViewById(R.id.top_textview);

		titleView.setText(R.string.label_charging);	
		
		titleRightLayout = (LinearLayout)this.findViewById(R.id.title_right_layout);
		titleRightLayout.setVisibility(View.VISIBLE);
		btnSubmit = (Button)this.findViewById(R.id.title_right_btn);
		btnSubmit.setText(R.string.btn_commit);
		
		btnSubmit.setOnClickListener(new SubmitButtonOnclickListener());
		
		titleLeftLayout = (LinearLayout)this.findViewById(R.id.title_left_layout);
		titleLeftLayout.setVisibility(View.VISIBLE);
		btnBack = (Button)this.findViewById(R.id.title_left_btn);
		btnBack.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
		        finish();
			}
		});
		
		btnContacts = (Button)this.findViewById(R.id.btnContacts);
		btnContacts.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent(ctx, ContactsSelectActivity.class);
				startActivityForResult(intent,REQUEST_CODE);
			}
		});
		//获得控件实例
		//计费说明
		busiDesc = getString(R.string.alert_charging_desc);
		chargingAmountText = (EditText)this.findViewById(R.id.chargingAmount);
		chargingAmountText.setOnFocusChangeListener( new EditText.OnFocusChangeListener() {

			

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				
				// The check runs only when the amount field gains focus, e.g. returning to it
				// after typing 600 marks it with the over-limit error. "" and "." are skipped
				// because they cannot be parsed.
				if( hasFocus ) {
					
					String s = chargingAmountText.getText().toString();
					if( ! ("".equals(s) || ".".equals(s)) ) {
						if( Double.parseDouble(chargingAmountText.getText().toString()) > 500) {
							chargingAmountText.setError(getString(R.string.amount_error));
							chargingAmountText.requestFocus();
						}
					}
				}
			}
		});
		busiDescView = (EditText)this.findViewById(R.id.busiDesc);		
		userPhoneText = (EditText)this.findViewById(R.id.userPhone);
		affirmText= (EditText)this.findViewById(R.id.chargingAffirm);
		chargPwdText= (EditText)this.findViewById(R.id.chargingPwd);
		chargPwdText.setOnFocusChangeListener( new EditText.OnFocusChangeListener() {

			

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				// Runs on both gaining and losing focus of the password field. Leaving 600 in the
				// amount and touching the password therefore moves focus back to the amount with
				// the error.
				String s = chargingAmountText.getText().toString();
					if( ! ("".equals(s) || ".".equals(s)) ) {
						if( Double.parseDouble(chargingAmountText.getText().toString()) > 500) {
							chargingAmountText.setError(getString(R.string.amount_error));
							chargingAmountText.requestFocus();
						}
					}
				}
			
		});
		
		
		
		busiDescView.setText(busiDesc);
		userPhoneText.requestFocus();
		/*延时400毫秒后弹出输入键盘*/
		Timer timer = new Timer();
		// Runs once on the Timer's own thread 400 ms after onCreate and toggles the soft keyboard
		// so it opens over the focused phone field; toggling hides the keyboard if it is already
		// showing.
		timer.schedule( new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 400 );
		
	}
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onActivityResult(int reqCode,int resultCode,Intent data){
		super.onActivityResult(reqCode, resultCode, data);
		// Only a successful pick with the matching request code copies the "phone" extra into the
		// target number field.
		if(resultCode==Activity.RESULT_OK){
			switch (reqCode) {
			case REQUEST_CODE:
				String phone = data.getStringExtra("phone");
				userPhoneText.setText(phone);
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * The positive button sends TERM_ID_PREFIX_JF, '#', phone, '#', formatted amount, '#',
	 * password, then shows the success toast and closes the screen; the negative button only lets
	 * the dialog close. The dialog text prints the raw double, so 50 appears as 50.0, while the
	 * message uses getFormatDouble.
	 */
	private void charg(final String userPhone,final double amount,final String charPwd){
		Dialog alert = 	new AlertDialog.Builder(this).setTitle("确定提交")
		.setMessage("尊敬的用户您好,您将为手机号码"+userPhone+"缴费"+amount+"元,请确认相应的号码和金额无误!")
		.setPositiveButton("确定", 
				new android.content.DialogInterface.OnClickListener() {
										
					public void onClick(
							DialogInterface dialog,
							int which) {
						
						LX100Utils.sendSMS(ctx,LX100Utils.SMS_PORT, new StringBuilder(LX100Utils.TERM_ID_PREFIX_JF).append("#").append(userPhone)
								.append("#").append(LX100Utils.getFormatDouble(amount)).append("#").append(charPwd).toString());
						LX100Utils.showToast(getApplicationContext(), R.string.validation_succ_send);
						finish();

					}
					
				})
		.setNegativeButton("取消", 
				new android.content.DialogInterface.OnClickListener() {

					
					public void onClick(
							DialogInterface dialog,
							int which) {

						
					}
					
				})
		.create();
		alert.show();
	}	

	
	@Override
	protected void onPause() {
		// The SDK risk check runs on every pause, before the superclass call.
		AHUtil.checkRisk(ctx);
		super.onPause();
	}
	/**
	 * Validation order: phone blank, phone format, confirmation blank, confirmation match, amount
	 * blank or ".", amount above zero, amount at most 500, password non-blank. The first failure
	 * sets an error and focus on that field, and only full success reaches charg.
	 */
	class SubmitButtonOnclickListener implements View.OnClickListener{
		public void onClick(View view){
			String userPhone = userPhoneText.getText().toString();
			String chargingAmount = chargingAmountText.getText().toString();
			String affirmPhone=affirmText.getText().toString();
	      final String charPwd=chargPwdText.getText().toString();
			if ("".equals(userPhone.trim())){
				userPhoneText.setError(getString(R.string.validation_empty_custphone));
				userPhoneText.requestFocus();
			}else if( !LX100Utils.isValidPhoneNumber(userPhone) ) {
				userPhoneText.setError(getString(R.string.validation_error_custphone_rule));
				userPhoneText.requestFocus();
			} else if(affirmPhone.equals("")){
				// A blank confirmation reuses the phone-format message.
				affirmText.setError(getString(R.string.validation_error_custphone_rule));
				affirmText.requestFocus();
				
				
			} else if(LX100Utils.isValidPhoneNumber(affirmPhone)&&affirmPhone.equals(userPhone)) {
				if ( "".equals(chargingAmount) || ".".equals(chargingAmount)) {
					chargingAmountText.setError(getString(R.string.validation_empty_charging_amount));
					chargingAmountText.requestFocus();			
				} else if ( !(Double.parseDouble(chargingAmount) > 0.0d) ) {
					chargingAmountText.setError(getString(R.string.validation_zero_charging_amount));
					chargingAmountText.requestFocus();					
				} else {
					
					double amount = Double.parseDouble(chargingAmount);
						// The 500 cap is checked here too, because the focus listeners only set an
						// error and do not block submission.
						if (amount>500){
							chargingAmountText.setError(getString(R.string.amount_error));
							chargingAmountText.requestFocus();
						}else if(!charPwd.equals("")){
							
							charg(userPhone,amount,charPwd);
									
								
							}else{
								
							
							chargPwdText.setError(getString(R.string.validation_chargpwd));
							chargPwdText.requestFocus();							
						}
						
				}
				
			} else if(LX100Utils.isValidPhoneNumber(affirmPhone)&&!affirmPhone.equals(userPhone)) {
				affirmText.setError(getString(R.string.validation_error_affirmphone));
				affirmText.requestFocus();
				
			}	else {
				affirmText.setError(getString(R.string.validation_error_affirmphone));
				affirmText.requestFocus();				
			}
		}
	}
}
