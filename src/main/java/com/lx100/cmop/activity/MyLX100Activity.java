/*
 * Shows either a login form or a grid of three modules, depending on whether the application
 * object reports a successful login. The phone and password fields are prefilled from preferences.
 * Pressing login trims both values and rejects empty input, then calls WebServiceUtil.login on a
 * background thread and posts the result status to handler on the main thread. The handler closes
 * the progress dialog. On status 0 it saves the entered credentials, swaps the form for the grid
 * and marks the application as logged in; statuses 1 and 2 show different failure toasts.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.misarel.ahsdk.AHUtil;
import com.lx100.cmop.application.LX100Application;
import com.lx100.cmop.pojo.LoginResult;
import com.lx100.cmop.util.LX100Constant;
import com.lx100.cmop.util.LX100Utils;
import com.lx100.cmop.util.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MyLX100Activity extends Activity {

	private Context ctx = this;
	private TextView titleView;
	private LinearLayout layout;
	private TextView tipUserPwdTextView;
	private GridView gridView;
	private EditText userPhoneEditText;
	/**
	 * Trimmed copies of the input taken in userLogin; the login thread sends them and the handler
	 * saves them on success, so they must be set before the thread starts.
	 */
	private String userPhone = null;
	private EditText userPwdEditText;
	private String userPwd = null;
	private Button loginButton;
	private ProgressDialog progressDialog = null;
	/**
	 * Filled from the mylx100_module string array, and entry i is paired with moduleIconArr[i], so
	 * that array may not have more entries than the three icons or the binding loop goes out of
	 * bounds.
	 */
	private String[] moduleNameArr = null;
	// 图标数组

	private int[] moduleIconArr = { R.drawable.mylx100_userinfo,
			R.drawable.mylx100_bank, R.drawable.mylx100_query_recommend };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mylx100);
		// 添加里去风控引擎(onCreate)
		AHUtil.initSDK(ctx);
		titleView = (TextView) findViewById(R.id.top_textview);
		titleView.setText(R.string.label_mylx100);

		userPhoneEditText = (EditText) findViewById(R.id.user_phone);
		userPwdEditText = (EditText) findViewById(R.id.user_pwd);
		loginButton = (Button) findViewById(R.id.btn_login);
		layout = (LinearLayout) findViewById(R.id.layout);
		tipUserPwdTextView = (TextView) findViewById(R.id.tip_userpwd);
		gridView = (GridView) findViewById(R.id.grid_view);

		// These are the values the handler saves after a successful login, so a returning user
		// sees the last accepted phone and password already filled in.
		userPhoneEditText.setText(LX100Utils.getValueFromPref(ctx,
				LX100Constant.PREF_USER_PHONE));
		userPwdEditText.setText(LX100Utils.getValueFromPref(ctx,
				LX100Constant.PREF_USER_PWD));

		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userLogin();
			}
		});

		// Each map holds an icon resource id and a name under the two keys that the SimpleAdapter
		// below maps onto R.id.image and R.id.text.
		ArrayList<HashMap<String, Object>> moduleList = new ArrayList<HashMap<String, Object>>();
		// 解析string元素数组
		moduleNameArr = getResources().getStringArray(R.array.mylx100_module);

		// 绑定数据
		for (int i = 0; i < moduleNameArr.length; i++) {
			HashMap<String, Object> moduleMap = new HashMap<String, Object>();
			moduleMap.put("moduleIcon", moduleIconArr[i]);
			moduleMap.put("moduleName", moduleNameArr[i]);
			moduleList.add(moduleMap);
		}

		// 生成适配器
		SimpleAdapter saImageItems = new SimpleAdapter(this, moduleList,
				R.layout.gridview_item, new String[] { "moduleIcon",
						"moduleName" }, new int[] { R.id.image, R.id.text });
		// 添加并 且显示
		gridView.setAdapter(saImageItems);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long _id) {
				Intent intent = new Intent();
				// The position follows the order of the name and icon arrays; for example, tapping
				// the second cell (position 1) opens MyBankDetailActivity.
				switch (position) {
				case 0:
					intent.setClass(ctx, MyOpDetailActivity.class);
					break;
				case 1:
					intent.setClass(ctx, MyBankDetailActivity.class);
					break;
				case 2:
					intent.setClass(ctx, MyOpRecommentlActivity.class);
					break;
				default:
					break;
				}
				startActivity(intent);
			}
		});

		// 判断是否需要登录
		if (!((LX100Application) getApplication()).isLoginSucc()) {
			// When not logged in, the form and hint are shown and the grid is hidden; the handler
			// reverses this after a successful login.
			layout.setVisibility(View.VISIBLE);
			tipUserPwdTextView.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
		} else {
			layout.setVisibility(View.GONE);
			tipUserPwdTextView.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs on the main thread, so it may change views even though the status comes from the login
	 * thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed before the switch so the dialog closes for every status, including values
			// with no case.
			progressDialog.dismiss();
			switch (msg.what) {
			case 0:
				// 登录成功,保存密码
				LX100Utils.saveValueToPref(ctx, LX100Constant.PREF_USER_PHONE,
						userPhone);
				LX100Utils.saveValueToPref(ctx, LX100Constant.PREF_USER_PWD,
						userPwd);

				// Matches the logged-in branch of onCreate, and the flag set just after makes
				// later onCreate calls start in this state.
				layout.setVisibility(View.GONE);
				tipUserPwdTextView.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);
				((LX100Application) getApplication()).setLoginSucc(true);
				break;
			case 1:
				// 登录失败
				LX100Utils.showToast(ctx, R.string.alert_login_fail, 1000);
				break;
			case 2:
				// 登录失败
				LX100Utils.showToast(ctx, R.string.alert_login_error, 1000);
				break;
			default:
				break;
			}
		}
	};

	private void userLogin() {
		// 验证用户名和密码
		userPhone = userPhoneEditText.getText().toString().trim();
		userPwd = userPwdEditText.getText().toString().trim();
		// Input that is empty after trimming, such as a phone field holding only spaces, shows a
		// toast and starts no request.
		if ("".equals(userPhone) || "".equals(userPwd)) {
			LX100Utils.showToast(ctx, R.string.validation_empty_phoneorpwd,
					1000);
		} else {
			// The dialog is cancelable, and the handler dismisses it when the thread reports back.
			progressDialog = ProgressDialog.show(ctx, null, getResources()
					.getText(R.string.alert_login_waiting), true, true);
			new Thread() {
				@Override
				public void run() {
					LoginResult result = WebServiceUtil.login(ctx, userPhone, userPwd, "");
					// A null result becomes 2, the error toast. Otherwise the server status is
					// passed through as is: 0 is success, 1 shows the failure toast, and any other
					// value only closes the dialog.
					handler.sendEmptyMessage(result == null ? 2 : result.getStatus());
				}
			}.start();
		}

	}

	/**
	 * Calls AHUtil.checkRisk before handing the pause on to the framework.
	 */
	@Override
	protected void onPause() {
		// 添加里去风控引擎(onPause)
		AHUtil.checkRisk(ctx);
		super.onPause();
	}
}
