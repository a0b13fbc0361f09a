/*
 * Collects user feedback and sends it by SMS. onCreate wires a submit button and a back button
 * that closes the screen. On submit, the listener reads the chosen type from the spinner and the
 * trimmed text, along with the stored user phone. It ignores empty text with a toast. Otherwise it
 * sends an SMS to LX100Utils.SUGGEST_PORT, shows a success toast and closes.
 */
package com.lx100.cmop.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.misarel.ahsdk.AHUtil;
import com.google.gson.Gson;
import com.lx100.cmop.pojo.SuggestInfo;
import com.lx100.cmop.util.LX100Constant;
import com.lx100.cmop.util.LX100Utils;

/**
 * 意见反馈
 */
public class UserSuggestActivity extends Activity {

	private Context context = this;
	private EditText userSuggestEditText = null;
	private Button btnSubmitSuggest = null;
	private LinearLayout titleLeftLayout;
	private Spinner suggestTypeSpinner;
	private String type;
	private String content;
	private String opPhone;
	private String suggestInfo;
	private TextView titleView;
	private Button leftButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_suggest);
		
		// 初始化安全SDK
		AHUtil.initSDK(context);

		titleView = (TextView) findViewById(R.id.top_textview);
		titleView.setText(R.string.label_suggest);

		suggestTypeSpinner = (Spinner) findViewById(R.id.suggest_type);
		userSuggestEditText = (EditText) findViewById(R.id.suggest_content);
		btnSubmitSuggest = (Button) findViewById(R.id.btn_commit);
		btnSubmitSuggest.setOnClickListener(new SubmitButtonOnclickListener());
		titleLeftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
		titleLeftLayout.setVisibility(View.VISIBLE);
		leftButton = (Button) findViewById(R.id.title_left_btn);
		leftButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
	}

	// 危险环境检测
	@Override
	protected void onPause() {
		AHUtil.checkRisk(context);
		super.onPause();
	}

	/**
	 * 提交意见的按钮事件监听器
	 * 
	 */
	class SubmitButtonOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// Values are read fresh on every click into fields, so the latest spinner choice and
			// text are used each time.
			type = suggestTypeSpinner.getSelectedItem().toString();
			content = userSuggestEditText.getText().toString().trim();
			opPhone = LX100Utils.getValueFromPref(context,
					LX100Constant.PREF_USER_PHONE);
			System.out.println("直销员手机号：" + opPhone + ";意见类型：" + type
					+ ";意见内容：" + content);
			SuggestInfo si = new SuggestInfo();
			// A missing stored phone becomes an empty string, so the serialized object never
			// carries a null phone.
			si.setOpPhone(opPhone == null ? "" : opPhone);
			si.setSuggestContent(content);
			si.setSuggestType(type);
			Gson gson = new Gson();
			// The JSON form is only printed to standard output. The SMS below uses its own
			// plain-text format.
			suggestInfo = gson.toJson(si);
			System.out.println(suggestInfo);
			// The check runs on the trimmed text, so input of only spaces counts as empty and
			// nothing is sent.
			if ("".equals(content)) {
				LX100Utils.showToast(context,
						R.string.validate_empty_suggest, 1000);
			} else {
				// The body joins type and content with '#'. For example, type "建议" and content
				// "ok" become "建议#ok".
				LX100Utils.sendSMS(context, LX100Utils.SUGGEST_PORT, type+"#"+content);
				// The success toast and finish() follow the send call directly. No delivery result
				// is waited for here.
				LX100Utils.showToast(context,
						R.string.tip_suggest_succ, 1000);
				finish();
			}
		}
	}
}
