/*
 * Login screen that opens a target screen, named in the "activity" intent extra, once login
 * succeeds. It has two flows. One requests a dynamic code after checking the phone number's
 * format. The other logs in once phone, password and dynamic code are all filled. Each flow calls
 * WebServiceUtil on its own worker thread and posts only an integer code to the handler. The
 * handler runs on the UI thread and reads the shared fields result, dynamicResult and userPhone to
 * act. Code 4 also starts a Timer that drives a 60-second countdown on the code button through
 * codes 5 and 6.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.misarel.ahsdk.AHUtil;
import com.lx100.cmop.pojo.LoginResult;
import com.lx100.cmop.pojo.LoginTypeResult;
import com.lx100.cmop.util.LX100Constant;
import com.lx100.cmop.util.LX100Utils;
import com.lx100.cmop.util.WebServiceUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 用户登录
 * 
 */
public class UserLoginActivity extends Activity {
    
	/**
	 * 登录成功后跳转的Activity名称
	 */
	private String activity;

    /**
     * The activity itself, kept so listeners, threads and the handler can use it as a Context.
     */
    private Context context = this;

    private EditText userPhoneEdt = null;
    private EditText userPassWordEdt = null;
    /**
     * An EditText used only to show a hint text chosen in onCreate.
     */
    private EditText loginTips = null;
    private Button leftButton = null;
    private TextView titleView = null;
    private Button rightButton = null;
    private ProgressDialog progressDialog = null;
    private EditText dynamicPwdEdt = null;
    private Button  dynamicPwdBtn = null;
    /* 为了获取返回的值 */
    private LoginResult result;
    /* 为了获取返回的值 */
    private LoginTypeResult dynamicResult;
    /* 初始化相关参数 */
    private String userPhone; // 登录手机号
    private String dynamicPwd;
    private String userPwd; // 登录密码
    
    private LinearLayout titleLeftLayout;
    private LinearLayout titleRightLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.user_login);
        AHUtil.initSDK(context);
        // Simple class name of the screen to open after login; it is matched against the string
        // literals below and again in handler case 0.
        activity = getIntent().getStringExtra("activity");
        
        titleLeftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
        titleLeftLayout.setVisibility(View.VISIBLE);
        leftButton = (Button) findViewById(R.id.title_left_btn);
        leftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.top_textview);
        titleView.setText(R.string.label_login);
        titleRightLayout = (LinearLayout) findViewById(R.id.title_right_layout);
        titleRightLayout.setVisibility(View.VISIBLE);
        rightButton = (Button) findViewById(R.id.title_right_btn);
        rightButton.setText(R.string.btn_login);
        rightButton.setOnClickListener(new onClickListenerImpl());

        userPhoneEdt = (EditText) findViewById(R.id.userPhone);
        userPassWordEdt = (EditText) findViewById(R.id.userPwd);
        dynamicPwdEdt = (EditText) findViewById(R.id.dynamicPwd);
        dynamicPwdBtn = (Button) findViewById(R.id.dynamicPwdBtn);
        dynamicPwdBtn.setOnClickListener(new dynamicPwdListener());
        
        loginTips = (EditText) findViewById(R.id.login_tips);
        
        //1、请输入创富平台注册的号码和密码，登陆成功，当天无需多次登录 
        //2、本次登录需要连接网络，消耗流量，可使用GPRS或是WIFI
        String tips = "1、请输入创富平台注册的号码和密码，登陆成功，当天无需多次登录\n\n" +
        		      "2、本次%s需要连接网络，消耗流量，可使用GPRS或是WIFI";
        
        // For example, "TaoKaActivity" fills the placeholder with the card-application text. A
        // name not listed here leaves the hint as the layout defines it.
        if (activity.equals("CustPhoneVerifyActivity")) { // 实名制登记
        	loginTips.setHint(String.format(tips, "实名制登记信息"));
        } else if (activity.equals("RealNameCancelActivity")) { // 实名制预约取消
        	// This screen uses its own fixed two-point text instead of the template.
        	loginTips.setHint("1、对于已进行过实名制预约的用户，若用户在规定时间72小时内未进行激活，可将“本次预约成功”的实名信息进行清除，" +
        			"清除成功后，可重新登记\n\n" +
        			"2、必须由区公司确认直销员是否具有清除权限，若无，则不能使用该应用");
        } else if (activity.equals("TaoKaActivity")) { // 套卡申领
        	loginTips.setHint(String.format(tips, "套卡申领"));
        } else if (activity.equals("PayRevokeActivity")) { // 缴费撤单申请
        	// The formatted template gets an extra clause appended after it.
        	loginTips.setHint(String.format(tips, "缴费撤单申请") + "，若无网络，建议通过短信方式进行申请");
        } else if (activity.equals("QueryRecommendActivity")) {	// 查询推广记录
        	loginTips.setHint(String.format(tips, "推荐记录查询"));
        } else if (activity.equals("CustPhonePreVerifyActivity")) {  // 实名制预约
        	loginTips.setHint(String.format(tips, "实名制预约"));
        } else if (activity.equals("mainActivity")) {
        	loginTips.setHint(String.format(tips, "登录"));
        } else if (activity.equals("B2bShopActivity")) {     // b2b商城
        	loginTips.setHint(String.format(tips, "登录"));
        }else if (activity.equals("CustorToRealNameUseMoneyActivity")) {
        	loginTips.setHint(String.format(tips, "登录"));
        }else if (activity.equals("CustorToRealNameActivity")) {
        	loginTips.setHint(String.format(tips, "登录"));
        }else if (activity.equals("MicroMarketingActivity")) {
        	loginTips.setHint(String.format(tips, "登录"));
        }
    }
    
    @Override
	protected void onPause() {
		AHUtil.checkRisk(context);
		super.onPause();
	}
    
    /**
     * 获取动态密码
     * 
     *
     */
    class dynamicPwdListener implements View.OnClickListener {
    	
    	public void onClick(View v) {
    		// Stored in a field because the worker thread sends it, and handler case 0 saves it.
    		userPhone = userPhoneEdt.getText().toString();
    		// Accepts exactly 11 digits starting with 1, checked on the trimmed text. For example,
    		// "13800000000" passes, but a 10-digit number or one starting with 2 fails.
    		String reg="^1\\d{10}$";
    		
            /* 判断输入内容是否合理 */
            if (userPhone == null || "".equals(userPhone.trim())) {
                userPhoneEdt.setError("请输入手机号!");
                userPhoneEdt.requestFocus();
            } else if (!userPhone.trim().matches(reg)) {
                userPhoneEdt.setError("请输入正确的手机号!");
                userPhoneEdt.requestFocus();
            } else {
			progressDialog = ProgressDialog.show(context, null, getResources().getText(R.string.tip_dynamic_pwd_wait),true, true);
			// These calls override the cancelable flag passed to show, so the dialog stays up
			// until the handler dismisses it.
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
					
			new Thread() { 			
				@Override
				public void run() {	
					// Three outcomes are possible. A null result posts 3, the same toast as a
					// failed login. Status 3 posts 4, which starts the countdown. Any other status
					// posts 7, which shows the service's description.
					dynamicResult = WebServiceUtil.getDynamicPwd(context,userPhone);
					
					if (dynamicResult == null) {
						// 接口调用失败
						handler.sendEmptyMessage(3);
					} else if (dynamicResult.getStatus() == 3) {
						handler.sendEmptyMessage(4);
					} else {
						handler.sendEmptyMessage(7);
					}
				}
			}.start();
            } 
    	} 
    }

    /**
     * Fields are checked in order (phone, then password, then dynamic code); the first one that is
     * empty after trimming gets the error and focus. The phone format is not checked here.
     */
    class onClickListenerImpl implements View.OnClickListener {
        public void onClick(View arg0) {
            userPhone = userPhoneEdt.getText().toString();
            userPwd = userPassWordEdt.getText().toString();
            dynamicPwd = dynamicPwdEdt.getText().toString();
            /* 判断输入内容是否合理 */
            if (userPhone == null || "".equals(userPhone.trim())) {
                userPhoneEdt.setError("请输入手机号!");
                userPhoneEdt.requestFocus();
            } else if (userPwd == null || "".equals(userPwd.trim())) {
                userPassWordEdt.setError("请输入密码!");
                userPassWordEdt.requestFocus();
            } else if (dynamicPwd == null || "".equals(dynamicPwd.trim())) {
                dynamicPwdEdt.setError("请输入动态验证码!");
                dynamicPwdEdt.requestFocus();
            } else {

                // This dialog remains cancelable, so backing out of it leaves the login thread
                // running, and the handler still acts on its result.
                progressDialog = ProgressDialog.show(context, null, getResources().getText(R.string.alert_login_waiting), true, true);

                new Thread() {
                    public void run() {
                        result = WebServiceUtil.login(context, userPhone, userPwd, dynamicPwd);
                        if (result == null) {
                            // 接口调用失败
                            handler.sendEmptyMessage(3);
                        } else {
                            // The service status is passed straight through as the message code,
                            // so login statuses share the switch below with the dynamic-code
                            // flow's codes.
                            handler.sendEmptyMessage(result.getStatus());
                        }
                    }
                }.start();
            }

        }

    }

    /**
     * Created in case 4 and cancelled in case 6.
     */
    Timer timer = null;
    /**
     * Seconds left before the dynamic-code button is enabled again; the timer thread decrements it
     * and case 6 resets it to 60.
     */
    private int surplusTime = 60;
    /**
     * Created with the activity's field initialisation on the main thread, so handleMessage runs
     * on the UI thread even though worker and timer threads post to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Runs for every code, including the countdown ticks 5 and 6.
            if (progressDialog != null)
                progressDialog.dismiss();

            switch (msg.what) {

                case 0:
                    LX100Utils.saveValueToPref(context, LX100Constant.PREF_USER_PHONE, userPhone);
                    LX100Utils.saveValueToPref(context, LX100Constant.PREF_USER_PWD, userPwd);
                    // The login day is saved as digits in year-month-day order with no separators,
                    // matching the tip that no repeat login is needed the same day.
                    LX100Utils.saveValueToPref(context, LX100Constant.PREF_USER_LOGIN_TIME, LX100Utils.gainDateFormat("yyyyMMdd"));
                    LX100Utils.saveValueToPref(context, LX100Constant.PREF_USER_LOGIN_CITYID, result.getCityId());
                    LX100Utils.saveValueToPref(context, LX100Constant.PREF_USER_LOGIN_CITYNAME, result.getCityName());

                    Class<Activity> clazz = null;
                    // For "mainActivity" no new screen is started; the login screen just closes.
                    if (!activity.equals("mainActivity")) {
                        // For example, "TaoKaActivity" becomes LX100Constant.PACKAGE_NAME followed
                        // by ".TaoKaActivity".
                        String className = LX100Constant.PACKAGE_NAME + "." + activity;
                        try {
                            clazz = (Class<Activity>) Class.forName(className);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }

                        // If the class cannot be loaded, the screen closes without opening
                        // anything.
                        if (clazz == null) {
                            finish();
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setClass(context, clazz);
                        startActivity(intent);
                    }
                    // Closing after startActivity means pressing back from the target screen skips
                    // this login screen.
                    finish();
                    
                    break;
                case 1:
                    // Reads the description from the login result, which is the last one stored by
                    // the login thread.
                    LX100Utils.showToast(context, result.getLoginDesc());
                    break;
                case 2:
                    Toast.makeText(context, R.string.alert_login_error, 2000).show();
                    break;
                case 3:
                    // Code 3 is also posted when either web service call returns null.
                    Toast.makeText(context, R.string.alert_login_err, 2000)
                            .show();
                    break;
                case 4:
                    LX100Utils.showToast(context, R.string.dynamic_pwd_succ);
                    // Blocks a second code request while the countdown runs.
                    dynamicPwdBtn.setClickable(false);
                    
                    timer = new Timer();
                    // The first tick runs immediately and then one runs every 1000 ms. So the
                    // button shows 59 at once, and after 60 ticks surplusTime reaches 0 and code 6
                    // restores it.
                    timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							surplusTime--;
							if (surplusTime == 0) {
								// 发送消息 用于恢复获取动态密码按钮的状态
								handler.sendEmptyMessage(6);
							} else {
								handler.sendEmptyMessage(5);
							}
						}
					}, 0, 1000);
                  
                    break;
                case 5:
                    // For example, a count of 42 shows "42秒".
                    String showText = surplusTime + "秒";
					dynamicPwdBtn.setText(showText);
                    break;
                case 6:
                    // Stops the ticks and resets the count to 60, so the next request starts a
                    // full countdown.
                    timer.cancel();
                    surplusTime = 60;
                    dynamicPwdBtn.setClickable(true);
					dynamicPwdBtn.setText(R.string.tip_dynamic_pwd_btn);
					break;
                case 7:
                	// Shows the description from the dynamic-code result and moves focus to the
                	// phone field.
                	userPhoneEdt.requestFocus();
                	LX100Utils.showToast(context, dynamicResult.getLoginDesc());
                	break;
            }
        }
    };
}
