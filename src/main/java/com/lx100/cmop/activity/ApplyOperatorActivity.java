/*
 * Loads a web page in a JavaScript-enabled WebView below a title bar whose left button closes the
 * screen. Subclasses change the page by overriding titleId and url. onCreate calls each of them
 * once, and the URL is a format string filled with a phone number read from preferences.
 */
package com.lx100.cmop.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.misarel.ahsdk.AHUtil;
import com.lx100.cmop.util.LX100Constant;
import com.lx100.cmop.util.LX100Utils;

/**
 * 申请直销员: a clerk's page to apply to become an operator.
 */
public class ApplyOperatorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.web_view);
		AHUtil.initSDK(this);
		((TextView) findViewById(R.id.top_textview)).setText(titleId());
		findViewById(R.id.title_left_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.title_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url());
	}

	protected int titleId() {
		return R.string.lable_apply_operator;
	}

	/**
	 * This is read each time the screen is created, so a phone number saved later takes effect on
	 * the next visit.
	 */
	protected String url() {
		return String.format(LX100Constant.APPLY_OP_URL, LX100Utils.getValueFromPref(this, LX100Constant.PREF_APPLY_CLERK_PHONE));
	}

	@Override
	protected void onPause() {
		AHUtil.checkRisk(this);
		super.onPause();
	}
}
