/*
 * Shows one business item passed in through the "busiInfo" extra and lets the user type a customer
 * phone number or pick one from ContactsSelectActivity. On submit, the number is checked and, if
 * it passes, an SMS recommendation is sent and the screen closes. The picker is started with
 * REQUEST_CODE, and onActivityResult copies the returned "phone" extra into the input field.
 * AHUtil.initSDK runs in onCreate and AHUtil.checkRisk in onPause.
 */
package com.lx100.cmop.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misarel.ahsdk.AHUtil;
import com.lx100.cmop.pojo.BusiInfo;
import com.lx100.cmop.util.LX100Utils;

/**
 * 推荐办理的带出界面
 */
public class RecommendToRegisterActivity extends Activity {
	private Context context = this;
	
	// 左上角关闭按钮
	private Button backBtn;
	
	// 标题值
	private TextView titleTextView;
	
	// 标题左侧按钮布局
	private LinearLayout titleLeftLayout;
	
	// 标题右侧按钮布局
	private LinearLayout titleRightLayout;
	
	// 提交按钮
	private Button submitBtn;
	
	// 业务信息
	private BusiInfo busiInfo;
	
	// 业务描述
	private EditText busiDescEdt;
	
	// 用户电话号码
	private EditText custPhoneEdt;
	
	// 用户电话号码
	private String custPhone;
	
	// 选择号码
	private Button contactsBtn;
	
	/**
	 * Request code for the contact picker; onActivityResult fills the phone field only when a
	 * result comes back carrying this same code.
	 */
	private static final int REQUEST_CODE = 628;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.recommend_to_register);
		AHUtil.initSDK(context);
		
		// The caller must supply a "busiInfo" extra, because the title and the description field
		// below both read from it during onCreate.
		busiInfo = (BusiInfo)getIntent().getSerializableExtra("busiInfo");
		
		// 标题左侧按钮
		titleLeftLayout = (LinearLayout) this.findViewById(R.id.title_left_layout);
		titleLeftLayout.setVisibility(View.VISIBLE);
		
		backBtn = (Button) this.findViewById(R.id.title_left_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 标题
		titleTextView = (TextView) this.findViewById(R.id.top_textview);
		titleTextView.setText(busiInfo.getBusiName());
		
		// 标题右侧按钮
		titleRightLayout = (LinearLayout) this.findViewById(R.id.title_right_layout);
		titleRightLayout.setVisibility(View.VISIBLE);
		
		submitBtn = (Button) this.findViewById(R.id.title_right_btn);
		submitBtn.setText(R.string.btn_commit);
		
		submitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//规定以1开头的11位数字
			      String strPattern = "^1[0-9]{10}$";
			      // 获取用户填写的电话号码
			      custPhone = custPhoneEdt.getText().toString().trim();
			      // The input is trimmed before matching, so surrounding spaces are accepted. The
			      // number must be "1" followed by exactly ten digits: "13812345678" passes, while
			      // "23812345678" or a 12-digit string fails and sets an error on the field.
			      if(!custPhone.matches(strPattern)){
			    	  custPhoneEdt.setError("号码有误，请重新输入!");
		    		  custPhoneEdt.requestFocus();
			      } else {
			    	  // The message body is TERM_ID_PREFIX, then "TJZC#", then the number, sent to
			    	  // SMS_PORT; the toast and finish() run straight after the call returns.
			    	  LX100Utils.sendSMS(context, LX100Utils.SMS_PORT, LX100Utils.TERM_ID_PREFIX + "TJZC#" + custPhone);
			    	  LX100Utils.showToast(context, "推荐信息已发送!");
			    	  finish();
			      }
			}
		});
		
		// This is assigned after the submit listener is registered, which works because the
		// listener reads custPhoneEdt only when clicked.
		custPhoneEdt = (EditText) this.findViewById(R.id.userPhone);
		
		contactsBtn = (Button) this.findViewById(R.id.btnContacts);
		contactsBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ContactsSelectActivity.class);
				startActivityForResult(intent, REQUEST_CODE);
			}
		});
		
		// 业务描述
        busiDescEdt = (EditText) this.findViewById(R.id.busiDesc);
		busiDescEdt.setText(busiInfo.getBusiDesc());
	}
	
	/*
	 * 回调用于获取返回值
	 * (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Only RESULT_OK paired with REQUEST_CODE copies the "phone" extra; any other result
        // leaves the field as it was.
        switch (resultCode) {
        case Activity.RESULT_OK:
        	switch (requestCode) {
        		case REQUEST_CODE:
        			String phone = data.getStringExtra("phone");
        			custPhoneEdt.setText(phone);
        			break;
        			
        		default:
        			break;
        	}
        	
        	break;
        		
        default:
        	break;
        }
    }
	
	@Override
	protected void onPause() {
		AHUtil.checkRisk(context);
		super.onPause();
	}
	
}
