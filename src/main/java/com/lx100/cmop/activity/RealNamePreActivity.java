/*
 * Collects a customer's identity data through an external identity app and submits a real-name
 * pre-acceptance with it. The phone number and a serialized RealNamePreInfo arrive in the starting
 * Intent. The collect button launches the external app with that info, or installs its APK from
 * assets, or asks the user to download it. onActivityResult parses the returned JSON into
 * PersonInfo, fills the fields, marks collection done and submits at once. The title button calls
 * the same submit, which refuses until collection has succeeded. A worker thread makes the web
 * call, and the handler closes the dialog, then shows a toast or finishes.
 */
package com.lx100.cmop.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.misarel.ahsdk.AHUtil;
import com.google.gson.Gson;
import com.lx100.cmop.pojo.PersonInfo;
import com.lx100.cmop.pojo.PreResult;
import com.lx100.cmop.pojo.RealNamePreInfo;
import com.lx100.cmop.util.LX100Utils;
import com.lx100.cmop.util.UpdateUtil;
import com.lx100.cmop.util.WebServiceUtil;

/**
 * 实名登记预受理
 *
 */
public class RealNamePreActivity extends Activity {

	private Context context = this;
	private Button leftBut = null;
	private Button rightBut = null;
	private TextView titleView = null;
	private LinearLayout titleLeftLayout;
	private LinearLayout titleRightLayout;
	private EditText custPhoneEdt = null;
	private EditText custNameEdt = null;
	private EditText idCodeEdt = null;
	private EditText addressInfoEdt = null;
	private Button realNameCollectBtn = null;
	/**
	 * The gate for submit. Only a successful result in onActivityResult sets it, and nothing
	 * resets it.
	 */
	private boolean isSuccessCollect = false;

	private String custPhone;
	private RealNamePreInfo realNamePreInfo;
	private ProgressDialog progressDialog = null;
	private PreResult preResult;
	/**
	 * Matched in onActivityResult so results from other requests are ignored.
	 */
	private static final int REQUEST_CODE = 817;
	private PersonInfo personInfo;

	/**
	 * Codes: 0 means status 2 and finishes; 1 means no response; 2 means status 0; 3 means any
	 * other status and shows the server's description.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			if(progressDialog!=null) {
				progressDialog.dismiss();
			}
			switch(msg.what) {


			case 0 : 
				Toast.makeText(context, R.string.alert_real_name_pre_success, Toast.LENGTH_SHORT).show();
				finish();
				break;

			case 1 :
				// Makes the submit area visible after a failure so the user can try again.
				titleRightLayout.setVisibility(View.VISIBLE);
				Toast.makeText(context, R.string.alert_login_err, Toast.LENGTH_SHORT).show();	
				break;

			case 2 :
				titleRightLayout.setVisibility(View.VISIBLE);
				Toast.makeText(context, R.string.submit_real_name_error, Toast.LENGTH_SHORT).show();
				break;

			case 3 : 
				// preResult was set by the worker before it sent this message.
				Toast.makeText(context, preResult.getStatusDesc(), Toast.LENGTH_SHORT).show();
				break;

			}
		}  
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.real_name_pre);
		AHUtil.initSDK(context);	

		Intent intent = getIntent();
		custPhone = intent.getStringExtra("custPhone");
		// The caller must supply this, because both the collect click and submit read from it.
		realNamePreInfo = (RealNamePreInfo) intent.getSerializableExtra("realNamePreInfo");

		custPhoneEdt = (EditText) findViewById(R.id.userPhone);
		custNameEdt = (EditText) findViewById(R.id.custName);
		idCodeEdt = (EditText) findViewById(R.id.idCode);
		addressInfoEdt = (EditText) findViewById(R.id.addressInfo);
		realNameCollectBtn = (Button)findViewById(R.id.real_name_collect);
		
		custPhoneEdt.setText(custPhone);

		titleLeftLayout = (LinearLayout)findViewById(R.id.title_left_layout);
		titleLeftLayout.setVisibility(View.VISIBLE);
		leftBut = (Button) findViewById(R.id.title_left_btn);
		leftBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		titleView  = (TextView) findViewById(R.id.top_textview);
		titleView.setText(R.string.label_real_name_pre);

		titleRightLayout = (LinearLayout)findViewById(R.id.title_right_layout);
		rightBut = (Button) findViewById(R.id.title_right_btn);
		rightBut.setText(R.string.btn_commit);
		rightBut.setOnClickListener(new onClickListenerImpl());

		
		/** 身份信息采集，未安装采集应用时先安装 */
		realNameCollectBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// The target for copying the bundled APK out of assets.
				String apkPath = Environment.getExternalStorageDirectory() + "/10085.apk";
				if (LX100Utils.isApplicationAvilible(context, "com.asiainfo.cm10085")) {

					Intent intent = new Intent();
					intent.setComponent(new ComponentName("com.asiainfo.cm10085",
							"com.asiainfo.cm10085.IdentityAuthenticationActivity"));

					// Passes the pre-acceptance fields under the key names the external activity
					// reads; the customer phone goes under billId.
					intent.putExtra("transactionID", realNamePreInfo.getWholeNetworkSn());
					intent.putExtra("billId", custPhone);
					intent.putExtra("account", realNamePreInfo.getStaffId());
					intent.putExtra("channelCode", realNamePreInfo.getChannelCode());
					intent.putExtra("provinceCode", realNamePreInfo.getProvinceCode());  
					intent.putExtra("signature", realNamePreInfo.getSignature());
					startActivityForResult(intent, REQUEST_CODE);

				} else {
					// Installs from a copy of the bundled APK; only if the copy fails does the
					// user get a download prompt.
					if (LX100Utils.copyApkFromAssets(context, "10085.apk", apkPath)) {
						UpdateUtil.installApk(context, apkPath);
					} else {
						UpdateUtil.alertInsatll10085Apk(context, "http://203.0.113.31:25000/rnmsol/apk/10085.apk");
					}
				}
			}
		});
		
		
	
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// Handles only an OK result for this request code.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {

			// A missing flag counts as failure.
			boolean result = data.getBooleanExtra("result", false);
			String idCardJson = data.getStringExtra("idCard");

			if (result) {

				Gson gson = new Gson();
				// Gson maps the returned JSON onto PersonInfo's fields.
				personInfo = gson.fromJson(idCardJson, PersonInfo.class);

				custNameEdt.setText(personInfo.getName());
				idCodeEdt.setText(personInfo.getCardNo());
				addressInfoEdt.setText(personInfo.getAddress());
				isSuccessCollect = true;
				// Hides the collect button and submits straight away, with no second tap needed.
				realNameCollectBtn.setVisibility(View.GONE);
				submit();

			} else {
				Toast.makeText(context, "身份信息采集失败!", Toast.LENGTH_LONG).show();
			}
		}
	}

	private class onClickListenerImpl implements View.OnClickListener {
		@Override
		public void onClick(View view) {

			submit();
		}
	}
	
	private void submit(){
		
		if(isSuccessCollect){
			
			// Unlike the cancel screen, this dialog can't be dismissed while the request runs.
			progressDialog = ProgressDialog.show(context, null, getResources().getText(R.string.alert_submit_waiting), true, true);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			
			new Thread() {

				@Override
				public void run() {

					// Sends the name, card number and address from PersonInfo rather than from the
					// text fields, so edits to those fields are not submitted.
					preResult = WebServiceUtil.submitRealNamePreInfo(context,custPhone,
							personInfo.getCardNo(), personInfo.getAddress(), personInfo.getName(),realNamePreInfo.getWholeNetworkSn());

					if(preResult == null) {
						handler.sendEmptyMessage(1);
					}
					else if(preResult.getStatus() == 0){
						handler.sendEmptyMessage(2);
					}
					else if (preResult.getStatus() == 2) {
						handler.sendEmptyMessage(0);
					}
					else
						handler.sendEmptyMessage(3);
				}

			}.start();
		}
		else{
			Toast.makeText(context, "请进行身份采集!", Toast.LENGTH_LONG).show();
		}
		
	}

	@Override
	protected void onPause() {

		// Called before super.onPause on every pause, matching the initSDK call in onCreate.
		AHUtil.checkRisk(context);
		super.onPause();
	}

	
}
