/*
 * Shows a web page whose address comes from a web service call keyed by the phone number stored in
 * preferences. getB2BUrl shows a progress dialog and calls WebServiceUtil.getB2BUrl on a worker
 * thread, which stores verifyInfo and posts message 0, 1 or 2. The handler then runs on the main
 * thread, dismisses the dialog, and either loads the returned address or hides the WebView behind
 * an error panel. The back key steps through WebView history before closing the activity.
 */
package com.lx100.cmop.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misarel.ahsdk.AHUtil;
import com.lx100.cmop.pojo.VerifyInfo;
import com.lx100.cmop.util.LX100Constant;
import com.lx100.cmop.util.LX100Utils;
import com.lx100.cmop.util.WebServiceUtil;

@SuppressLint("SetJavaScriptEnabled")
public class B2bShopActivity extends Activity {
	private Context context = this;
	private LinearLayout titleLeftLayout;
	private Button backBtn;
	private TextView titleTextView;
	private WebView webView;
	private LinearLayout errorLayout;
	private TextView errorTextView;
	private ProgressDialog progressDialog = null;
	/**
	 * Written on the worker thread just before the message is sent, and read only by the handler
	 * after that message arrives.
	 */
	private VerifyInfo verifyInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.web_view);

		AHUtil.initSDK(context);
		
		titleLeftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
		titleLeftLayout.setVisibility(View.VISIBLE);

		backBtn = (Button) findViewById(R.id.title_left_btn);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		titleTextView = (TextView) findViewById(R.id.top_textview);
		titleTextView.setText(R.string.lable_b2b_shop);

		webView = (WebView) findViewById(R.id.web_view);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		errorLayout = (LinearLayout) findViewById(R.id.error_layout);
		errorTextView = (TextView) findViewById(R.id.error_text);
		// Called last, because the handler touches webView and the error views, which must already
		// be bound.
		getB2BUrl();
	}

	/**
	 * 更新等待处理
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressDialog != null)
				progressDialog.dismiss();
			// 0 means success and statusDesc holds the URL; 1 means a non-zero status whose
			// statusDesc is shown as the error; 2 means no result, shown as the fixed login error.
			switch (msg.what) {
			case 0:
				webView.loadUrl(verifyInfo.getStatusDesc());

				break;
			case 1:
				webView.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
				errorTextView.setText(verifyInfo.getStatusDesc());
				break;
			case 2:
				webView.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
				errorTextView.setText(R.string.alert_login_err);
				break;
			}
		}
	};

	/**
	 * 获取二级商店地址
	 */
	private void getB2BUrl() {
		final String opPhone = LX100Utils.getValueFromPref(context,
				LX100Constant.PREF_USER_PHONE);
		// The dialog can be cancelled, but the worker thread keeps running and the handler still
		// acts when it finishes.
		progressDialog = ProgressDialog.show(context, null,
				getResources().getText(
						R.string.alert_load_waiting), true, true);
		new Thread() {
			@Override
			public void run() {
				verifyInfo = WebServiceUtil.getB2BUrl(context, opPhone);
				if (verifyInfo == null) {
					handler.sendEmptyMessage(2);
				} else if (verifyInfo.getStatus().intValue() == 0) {
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key in both branches by returning true; other keys go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	protected void onPause(){
		
		// Runs the foreground check before super.onPause.
		AHUtil.checkRisk(context);
		
	    super.onPause();
	}
}
