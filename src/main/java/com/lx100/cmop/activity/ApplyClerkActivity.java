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
 * 申请营销员: an operator's page to apply to become a clerk.
 */
public class ApplyClerkActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.web_view);
		AHUtil.initSDK(this);
		((TextView) findViewById(R.id.top_textview)).setText(R.string.lable_apply_clerk);
		findViewById(R.id.title_left_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.title_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(String.format(LX100Constant.APPLY_CLERK_URL, LX100Utils.getValueFromPref(this, LX100Constant.PREF_APPLY_OP_PHONE)));
	}

	@Override
	protected void onPause() {
		AHUtil.checkRisk(this);
		super.onPause();
	}
}
