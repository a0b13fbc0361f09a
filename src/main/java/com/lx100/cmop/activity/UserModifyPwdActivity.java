/*
 * Changes a user's login password on the server. onCreate wires a back button that closes the
 * screen and a submit button whose listener checks the form fields one after another. The listener
 * stops at the first failing rule and puts an error on that field. When every rule passes, it
 * shows a blocking progress dialog and calls WebServiceUtil.modifyPwd on a worker thread. The
 * worker stores the reply in the shared result field and signals the handler, which dismisses the
 * dialog and shows feedback on the UI thread.
 */
package com.lx100.cmop.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misarel.ahsdk.AHUtil;
import com.lx100.cmop.pojo.ProcResult;
import com.lx100.cmop.util.LX100Utils;
import com.lx100.cmop.util.WebServiceUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改密码
 */
public class UserModifyPwdActivity extends Activity {

	private Context context = this;
	private EditText modifyPhoneEdt = null;
	private EditText oldPwdEdt = null;
	private EditText newPwdEdt = null;
	private EditText newPwdDoubleEdt = null;
	private ProgressDialog progressDialog = null;
	private String opPhone, opOldPwd, opNewPwd, opNewPwdDouble;
	private TextView titleView;
	private LinearLayout titleLeftLayout;
	private LinearLayout titleRightLayout;
	private Button leftButton;
	private Button rightBut;
	private ProcResult result;
	/**
	 * Created in a field initializer, so it is bound to the activity's main thread. Worker threads
	 * therefore hand results here instead of touching views themselves.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(progressDialog != null){
				progressDialog.dismiss();
			}
			// msg.what is 0 or 1 when it comes from result.getStatus(), or 2 when no reply came
			// back. Any other value only dismisses the dialog.
			switch (msg.what) {
			case 0:
				// Status 0 shows the server's description and closes the screen, while status 1
				// shows it but keeps the form open for another try.
				LX100Utils.showToast(context, result.getProcDesc());
				finish();
				break;
			case 1:
				LX100Utils.showToast(context, result.getProcDesc());
				break;
			case 2:
				// Reached when result is null, so it uses a fixed resource string instead of
				// result.getProcDesc().
				LX100Utils.showToast(context, R.string.alert_login_err);
				break;

			default:
				break;
			}
		}
		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_modify_pwd);
		
		AHUtil.initSDK(context);

		titleView = (TextView) findViewById(R.id.top_textview);
		titleView.setText(R.string.label_modify_pwd);
		
		modifyPhoneEdt = (EditText) findViewById(R.id.modifyPhoneEdt);
		oldPwdEdt = (EditText) findViewById(R.id.oldPwdEdt);
		newPwdEdt = (EditText) findViewById(R.id.newPwdEdt);
		newPwdDoubleEdt = (EditText) findViewById(R.id.newPwdDoubleEdt);
		titleLeftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
		titleLeftLayout.setVisibility(View.VISIBLE);
		leftButton = (Button) findViewById(R.id.title_left_btn);
		leftButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		titleRightLayout = (LinearLayout) findViewById(R.id.title_right_layout);
		titleRightLayout.setVisibility(View.VISIBLE);
		rightBut = (Button) findViewById(R.id.title_right_btn);
		rightBut.setText(R.string.btn_commit);
		rightBut.setOnClickListener(new SubmitButtonOnclickListener());
	}

	@Override
	protected void onPause() {
		// The risk check runs before super.onPause(), each time the screen leaves the foreground.
		AHUtil.checkRisk(context);
		super.onPause();
	}

	/**
	 * 提交修改密码的按钮事件监听器
	 */
	class SubmitButtonOnclickListener implements View.OnClickListener {

		/**
		 * The nested branches fix the order of the checks. The user sees one error at a time, and
		 * later fields are only read once earlier ones pass.
		 */
		@Override
		public void onClick(View arg0) {
			opPhone = modifyPhoneEdt.getText().toString();
			if(opPhone == null || "".equals(opPhone.trim())){
				modifyPhoneEdt.setError("请输入创富平台手机号码!");
				modifyPhoneEdt.requestFocus();
			}else{
				if(!LX100Utils.isValidPhoneNumber(opPhone)){
					modifyPhoneEdt.setError(getString(R.string.validation_error_custphone_rule));
					modifyPhoneEdt.requestFocus();
				}else{
					opOldPwd = oldPwdEdt.getText().toString();
					if(opOldPwd == null || "".equals(opOldPwd.trim())){
						oldPwdEdt.setError("请输入创富平台旧的登录密码！");
						oldPwdEdt.requestFocus();
					}else{
						// Blank checks use trim(), but length checks count the raw text. For
						// example, "12345 " is six characters and passes the six-character
						// minimum.
						if(opOldPwd.length() < 6){
							oldPwdEdt.setError("登录密码至少6位！");
							oldPwdEdt.requestFocus();
						}else{
							opNewPwd = newPwdEdt.getText().toString();
							if(opNewPwd == null || "".equals(opNewPwd.trim())){
								newPwdEdt.setError("请输入创富平台修改的新密码！");
								newPwdEdt.requestFocus();
							}else{
								if(opNewPwd.equals(opOldPwd)){
									newPwdEdt.setError("修改的新密码不能与旧密码一致！");
									newPwdEdt.requestFocus();
								}else{
									
									if(opNewPwd.length() < 8){
										newPwdEdt.setError("修改的新密码至少8位！");
										newPwdEdt.requestFocus();
									}else{
										// After the length check, the new password needs at least
										// one digit, then at least one lowercase letter. For
										// example, "ABCD1234" passes the digit test but fails the
										// lowercase test, while "abcd1234" passes both.
										Pattern p = Pattern.compile("[0-9]");
										Matcher m = p.matcher(opNewPwd);
										if(!m.find()){
											newPwdEdt.setError("输入的新密码未包含数字！");
											newPwdEdt.requestFocus();
										}else{
											Pattern p2 = Pattern.compile("[a-z]");
											Matcher m2 = p2.matcher(opNewPwd);
											if(!m2.find()){
												newPwdEdt.setError("输入的新密码未包含小写字母！");
												newPwdEdt.requestFocus();
											}else{
												//判断是否包含#或＃字符
												if(opNewPwd.contains("#") || opNewPwd.contains("＃")){
													newPwdEdt.setError("输入的新密码不能包含#或＃字符！");
													newPwdEdt.requestFocus();
												}else{
													// The confirmation field is read only after the new
													// password meets every rule, and it must equal it
													// exactly.
													opNewPwdDouble = newPwdDoubleEdt.getText().toString();
													if(opNewPwdDouble == null || "".equals(opNewPwdDouble.trim())){
														newPwdDoubleEdt.setError("请二次确认修改的新密码！");
														newPwdDoubleEdt.requestFocus();
													}else{
														if(!opNewPwdDouble.equals(opNewPwd)){
															newPwdDoubleEdt.setError("二次确认输入的新密码不一致！");
															newPwdDoubleEdt.requestFocus();
														}else{
															// show() is called with cancelable true, but the
															// next two lines turn cancelling off. The dialog
															// therefore stays until the handler dismisses it.
															progressDialog = ProgressDialog.show(context,
																	null,
																	getResources().getText(R.string.modify_pwd_waiting),
																	true, true);
															progressDialog.setCanceledOnTouchOutside(false);
															progressDialog.setCancelable(false);
															new Thread(){
																public void run(){
																	// The network call runs off the UI thread. The
																	// values it sends were captured in fields by the
																	// checks above.
																	result = WebServiceUtil.modifyPwd(context, opPhone, opOldPwd, opNewPwd);
																	if(result == null){
																		handler.sendEmptyMessage(2);
																	}else{
																		// The server status is passed straight through as
																		// the message code, so its values must match the
																		// cases in the handler's switch.
																		handler.sendEmptyMessage(result.getStatus());
																	}
																}
															}.start();
														}
													}
												}
											}
										}
									}
									
								}
							}
						}
						
					}
					
				}
			}
			
		}
	}
	
}
