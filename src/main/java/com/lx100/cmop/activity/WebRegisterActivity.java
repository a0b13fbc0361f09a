/*
 * Opens the register page in a JavaScript-enabled WebView. The hardware back key walks back
 * through the page history first and closes the screen only when there is no history left. The
 * back button in the title bar closes the screen straight away.
 */
package com.lx100.cmop.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misarel.ahsdk.AHUtil;
import com.lx100.cmop.util.LX100Constant;

/**
 * 注册: shows the web register page.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebRegisterActivity extends Activity {
	private Context context = this;
	private LinearLayout titleLeftLayout;
	private Button backBtn;
	private TextView titleTextView;
	private WebView webView;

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
		titleTextView.setText(R.string.lable_web_register);

		webView = (WebView) findViewById(R.id.web_view);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.loadUrl(LX100Constant.WEB_REGISTER_PATH);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for the back key stops the default handling, which would close the
		// activity even when the page could still go back. Every other key is passed to the
		// superclass.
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
		AHUtil.checkRisk(context);
		super.onPause();
	}
}
