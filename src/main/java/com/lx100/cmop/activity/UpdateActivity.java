/*
 * Shows the installed version name and, when the check button is tapped, runs
 * UpdateUtil.checkVersion on a background thread behind a progress dialog. The number it returns
 * is handed to UpdateUtil.updateVersion back on the UI thread, which decides what to show the
 * user. The title bar's left button simply closes the screen. AHUtil.initSDK runs once at creation
 * and AHUtil.checkRisk runs on every pause.
 */
package com.lx100.cmop.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misarel.ahsdk.AHUtil;
import com.lx100.cmop.util.LX100Utils;
import com.lx100.cmop.util.UpdateUtil;

public class UpdateActivity extends  Activity {
	
    /**
     * The activity itself, kept as a field so the anonymous listeners and the worker thread can
     * pass it wherever a Context is needed.
     */
    private Context       ctx = this;
	private Button 		    titleLeftButton;
	private LinearLayout  titleLeftLayout;
	private TextView      topTitleTextView;
	private TextView      versions;
	private ProgressDialog progressDialog = null;
	private Button        updateCheck;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update);
		AHUtil.initSDK(ctx);
		
 		titleLeftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
		titleLeftLayout.setVisibility(View.VISIBLE);//设置标题的返回按钮可见		
		titleLeftButton = (Button)findViewById(R.id.title_left_btn);			
		titleLeftButton.setOnClickListener(new View.OnClickListener(){			 
            @Override
            public void onClick(View v) {
            	finish();
            }
        });
        
		topTitleTextView = (TextView) findViewById(R.id.top_textview);
		topTitleTextView.setText("检查更新");
		
		versions = (TextView) findViewById(R.id.versions);
		versions.setText("版本号：" + LX100Utils.getVersionName(ctx));
		
		updateCheck = (Button) findViewById(R.id.update_check);
		updateCheck.setOnClickListener(new View.OnClickListener(){ 

            @Override
            public void onClick(View v) {
            	updateVersion();
            }
        });
	}
	
	/**
	 * 检查更新线程
	 */
	public void updateVersion() {
		// The dialog is indeterminate and cancelable, so the user can dismiss it with the back
		// key, but that does not stop the check thread below.
		progressDialog = ProgressDialog.show(ctx, null, getString(R.string.alert_version_checking), true, true);
		
		new Thread() {
			@Override
			public void run() {
				// Runs off the UI thread so a slow check does not freeze the screen; the result is
				// final so the inner Runnable can capture it.
				final int latestVersion = UpdateUtil.checkVersion(ctx);
				progressDialog.dismiss();
				// 结果在主线程提示，检查线程随即结束
				runOnUiThread(new Runnable() {
					public void run() {
						UpdateUtil.updateVersion(ctx, latestVersion);
					}
				});
			}
		}.start();
	}
	
	
	@Override
	protected void onPause() {
		// The SDK check runs before the framework's own pause handling.
		AHUtil.checkRisk(ctx);
		super.onPause();
	}
}
