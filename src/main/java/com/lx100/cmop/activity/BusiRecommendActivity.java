/*
 * Shows a product or app recommendation form built from the BusiInfo passed in the launching
 * Intent, and sends the recommendation as a text message. onCreate fills the title, name,
 * description, reward texts and the optional secondary-number row from BusiInfo. The contacts
 * button starts ContactsSelectActivity, and onActivityResult copies the chosen number back into
 * the customer phone field. The title-bar button's listener validates the numbers and builds a
 * '#'-separated message whose prefix depends on the product kind and the spinner choice, then
 * closes the screen.
 */
package com.lx100.cmop.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.misarel.ahsdk.AHUtil;
import com.lx100.cmop.pojo.BusiInfo;
import com.lx100.cmop.util.LX100Utils;

import java.text.DecimalFormat;

public class BusiRecommendActivity extends Activity {
	
	/**
	 * Request code for the contacts picker; onActivityResult fills the phone field only for
	 * results carrying this code.
	 */
	private static final int REQUEST_CODE = 0x269;
	private LinearLayout titleLeftLayout;
	private Button btnBack;
	private LinearLayout titleRightLayout;
	private Button btnRecommend;
	private TextView titleView;
	/**
	 * Field initializer bound to the activity itself, used wherever a Context is needed, including
	 * inside the inner listeners.
	 */
	private Context ctx = this;
	private Button btnContacts;
	private EditText busiNameView;
	private EditText userPhoneText;
	private TextView busiNameTextView;
	private TextView busiDescTextView;
	private EditText busiDescView;
	private BusiInfo busiInfo;
	private Spinner friendRecommendSpinner;
	private LinearLayout fukaLayout;
	private EditText fukaEtx;
	/**
	 * Refreshed from the secondary-number field on each submit click before validation.
	 */
	private String fukaPhone;
	private TextView labelTjylhdTextView;
	
	private EditText rewardFeeEdt,rewardFeeHfEdt;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.busi_recommend);
		AHUtil.initSDK(ctx);
		//获得传递过来的参数
		busiInfo = (BusiInfo)this.getIntent().getSerializableExtra("busiInfo");
		//抬头设置
		titleView = (TextView)this.findViewById(R.id.top_textview);
		busiNameTextView = (TextView)this.findViewById(R.id.text_busi_name);
		busiDescTextView = (TextView)this.findViewById(R.id.text_busi_desc);
		// getIsLeaf selects the form kind: 1 is a product, and 3 is an app with relabelled name
		// and description captions; any other value keeps the layout's default title and captions.
		if( 1 == busiInfo.getIsLeaf() ) { 	
			//产品推荐
			titleView.setText(R.string.label_recommend);
		} else if ( 3 == busiInfo.getIsLeaf() ) {
			//APP应用推荐
			titleView.setText(R.string.label_app_recommend);
			busiNameTextView.setText(R.string.text_app_name);
			busiDescTextView.setText(R.string.text_app_desc);
		}
		/* 
		 * 产品编号为686时，额外显示“副卡号码”输入框
		 */
		if( busiInfo.getId() == 686 ) {
			// Only product id 686 reveals the secondary-number row, and the submit listener
			// applies the matching extra validation for the same id.
			fukaLayout = (LinearLayout)this.findViewById(R.id.fuka_layout);
			fukaLayout.setVisibility(View.VISIBLE);
		}		
		titleRightLayout = (LinearLayout)this.findViewById(R.id.title_right_layout);
		titleRightLayout.setVisibility(View.VISIBLE);
		btnRecommend = (Button)this.findViewById(R.id.title_right_btn);
		btnRecommend.setText(R.string.btn_recommend);
		btnRecommend.setOnClickListener(new RecommendButtonOnclickListener());
		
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
		friendRecommendSpinner = (Spinner)this.findViewById(R.id.friendRecommendSpinner);
		
		//产品资料说明
		if( busiInfo.getBusiDesc() == null || "".equals(busiInfo.getBusiDesc().trim()) || "null".equals(busiInfo.getBusiDesc().trim()) ) {
			// A null, blank or literal "null" description is replaced with a placeholder string
			// before it is shown.
			busiInfo.setBusiDesc(getString(R.string.hint_empty_busidesc));
		}
		busiNameView = (EditText)this.findViewById(R.id.busiName);
		busiDescView = (EditText)this.findViewById(R.id.busiDesc);		
		userPhoneText = (EditText)this.findViewById(R.id.userPhone);
		fukaEtx = (EditText)this.findViewById(R.id.fukaPhone);
		
		busiNameView.setText(busiInfo.getBusiName());
		busiDescView.setText(busiInfo.getBusiDesc());
		// Focus starts on the customer phone field, which is the first field validated on submit.
		userPhoneText.requestFocus();
		labelTjylhdTextView = (TextView)findViewById(R.id.label_tjylhd);
		// The extra label is shown only when busiPram2 is exactly "0"; null or any other value
		// leaves the visibility set by the layout.
		if (busiInfo.getBusiPram2()!=null&&"0".equals(busiInfo.getBusiPram2())) {
			labelTjylhdTextView.setVisibility(View.VISIBLE);
		
		}
		
		
		//合约费
		rewardFeeEdt = (EditText)findViewById(R.id.rewardFee);
		String rewardFeeStr = busiInfo.getRewardFee(); 
		String monthStr = busiInfo.getMonth();
		// Contract reward text: with a month count the total is split evenly, e.g. fee "300" and
		// month "12" give 300/12 = 25, printed as 25.00 by the "#.00" pattern. Without months,
		// only the total and the unit are shown. A value that is not numeric makes Double.valueOf
		// throw.
		if( rewardFeeStr != null && !"".equals(rewardFeeStr.trim() ) ) {
			if ( monthStr != null && !"".equals(monthStr.trim()) ) {
				double rewardFee = Double.valueOf(rewardFeeStr.trim());
				double month = Double.valueOf(monthStr.trim());
				double rewardFeeMonth = rewardFee / month;
				final StringBuilder str = new StringBuilder();
				str.append( rewardFeeStr ).append("元(此酬金分").append(monthStr).append("月发放，每个月发放")
					.append( new DecimalFormat("#.00").format(rewardFeeMonth) )
					.append("元)");
				rewardFeeEdt.setText(str.toString());
			} else {
				rewardFeeEdt.setText( new StringBuilder(rewardFeeStr).append("元").toString() );
			}
		}
		
		//奖励话费
		rewardFeeHfEdt = (EditText)findViewById(R.id.rewardHf);
		String rewardHf = busiInfo.getRewardHf();
		String maxRewardHf = busiInfo.getMaxRewardHf();
		// Call-credit reward text: when no maximum is set, only rewardHf is shown. When a maximum
		// is set, both it and rewardHf must be non-blank, otherwise the field stays empty.
		if( maxRewardHf == null || "".equals(maxRewardHf.trim()) ) {
			if( rewardHf != null && !"".equals(rewardHf.trim()) ) {
				final StringBuilder str = new StringBuilder();
				str.append("奖励话费").append( rewardHf ).append("元(此奖励话费次月出账后一次性发放)");
				rewardFeeHfEdt.setText( str.toString() );
			}
		} else if ( maxRewardHf != null && !"".equals(maxRewardHf.trim()) && rewardHf != null && !"".equals(rewardHf.trim()) ) {
			final StringBuilder str = new StringBuilder();
			str.append("奖励话费").append( rewardHf ).append("元(最高奖励话费")
				.append(maxRewardHf)
				.append("元，此奖励话费次月出账后一次性发放)");
			rewardFeeHfEdt.setText( str.toString() );
		}
		
	}
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onActivityResult(int reqCode,int resultCode,Intent data){
		super.onActivityResult(reqCode, resultCode, data);
		// Cancelled picks leave the field unchanged; the picker's number is read from the "phone"
		// extra.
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
	
	@Override
	protected void onPause() {
		// The SDK risk check runs on every pause, before the superclass call.
		AHUtil.checkRisk(ctx);
		super.onPause();
	}
	/**
	 * Handles the title-bar recommend button; a failed check sets an error on the first bad field
	 * and keeps the screen open.
	 */
	class RecommendButtonOnclickListener implements View.OnClickListener{
		public void onClick(View view){
			String userPhone = userPhoneText.getText().toString();
			fukaPhone = fukaEtx.getText().toString();
			// Spinner id 0 selects the plain prefix and id 1 the _HYTJ prefix; any other id sends
			// nothing, yet the success toast still shows and the screen still finishes.
			long friendRecommendType = friendRecommendSpinner.getSelectedItemId();
			Log.i("TAP", busiInfo.getId()+"");
			if( busiInfo.getId() == 686 ) {
				
				Log.i("TAP", fukaPhone);
				// Product 686 checks the customer number first and then the secondary number, each
				// for blank and then for format; the trimmed secondary number becomes a third '#'
				// field.
				if ("".equals(userPhone.trim())){
					userPhoneText.setError(getString(R.string.validation_empty_custphone));
					userPhoneText.requestFocus();
				}
				else if( !LX100Utils.isValidPhoneNumber(userPhone) ) {
					userPhoneText.setError(getString(R.string.validation_error_custphone_rule));
					userPhoneText.requestFocus();
				} else if ( "".equals(fukaPhone.trim()) ) {
					fukaEtx.setError(getString(R.string.validation_empty_fukaphone));
					fukaEtx.requestFocus();
				} else if ( !LX100Utils.isValidPhoneNumber(fukaPhone.trim()) ) {
					fukaEtx.setError(getString(R.string.validation_error_fukaphone_rule));
					fukaEtx.requestFocus();
				} else {
					if( 0l == friendRecommendType ) {
						// Message shape: prefix, customer phone, '#', business code, '#',
						// secondary phone.
						LX100Utils.sendSMS( ctx, LX100Utils.SMS_PORT, new StringBuilder(LX100Utils.TERM_ID_PREFIX).append(userPhone).append("#")
								.append(busiInfo.getBusiCode()).append("#").append(fukaPhone.trim()).toString());
					} else if( 1l == friendRecommendType ) {
						LX100Utils.sendSMS( ctx, LX100Utils.SMS_PORT, new StringBuilder(LX100Utils.TERM_ID_PREFIX_HYTJ).append(userPhone).append("#")
								.append(busiInfo.getBusiCode()).append("#").append(fukaPhone.trim()).toString());
					}
					LX100Utils.showToast(getApplicationContext(), R.string.validation_succ_send);
					finish();
				}
			//非特殊产品
			} else {
				if ("".equals(userPhone.trim())){
					userPhoneText.setError(getString(R.string.validation_empty_custphone));
					userPhoneText.requestFocus();
				}else if( !LX100Utils.isValidPhoneNumber(userPhone) ) {
					userPhoneText.setError(getString(R.string.validation_error_custphone_rule));
					userPhoneText.requestFocus();
				} else {
					//推荐到产品
					if( 1 == busiInfo.getIsLeaf() ) {
						if( 0l == friendRecommendType ) {
							LX100Utils.sendSMS(ctx, LX100Utils.SMS_PORT, new StringBuilder(LX100Utils.TERM_ID_PREFIX).append(userPhone)
									.append("#").append(busiInfo.getBusiCode()).toString());
						} else if( 1l == friendRecommendType ) {
							LX100Utils.sendSMS(ctx, LX100Utils.SMS_PORT, new StringBuilder(LX100Utils.TERM_ID_PREFIX_HYTJ).append(userPhone)
									.append("#").append(busiInfo.getBusiCode()).toString());
						}
					//推荐到应用
					} else if ( 3 == busiInfo.getIsLeaf() ) {
						if( 0l == friendRecommendType ) {
							LX100Utils.sendSMS(ctx, LX100Utils.SMS_PORT, new StringBuilder(LX100Utils.TERM_ID_PREFIX_APP).append(userPhone)
									.append("#").append(busiInfo.getBusiCode()).toString());
						} else if( 1l == friendRecommendType ) {
							LX100Utils.sendSMS(ctx, LX100Utils.SMS_PORT, new StringBuilder(LX100Utils.TERM_ID_PREFIX_APP_HYTJ).append(userPhone)
									.append("#").append(busiInfo.getBusiCode()).toString());
						}
					}
					// Reached once validation passes, whether or not a branch above actually sent
					// a message.
					LX100Utils.showToast(getApplicationContext(), R.string.validation_succ_send);
					finish();
				}
			}
		}
	}
}
