/*
 * Collects a customer mobile number and an optional fixed-line number, validates both on the main
 * thread, then sends them with the operator's stored phone through
 * WebServiceUtil.queryPhoneNumRealPre on a background thread. The thread stores the reply in
 * realNamePreInfo and posts a message code to handler. The handler dismisses the progress dialog
 * and either opens RealNamePreActivity with the reply or shows a toast. The contacts button starts
 * ContactsSelectActivity for a result whose "phone" extra fills the mobile field, and AHUtil is
 * set up in onCreate and called again on each pause.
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
import com.lx100.cmop.pojo.RealNamePreInfo;
import com.lx100.cmop.util.LX100Constant;
import com.lx100.cmop.util.LX100Utils;
import com.lx100.cmop.util.WebServiceUtil;

public class CustPhonePreVerifyActivity extends Activity {

    /**
     * Tags the contacts-picker request so onActivityResult can pick out its result from any other.
     */
    private static final int REQUEST_CODE = 618;
    private Context context = this;
    private EditText custPhoneEdt;
    private EditText telPhoneEdt;
    private Button custPhoneVerifyBtn;
    private Button contactsBtn;
    private String custPhone; //客户电话
    private String telPhone; //固定电话
    /**
     * Written by the query thread and read by the handler on the main thread; it is assigned
     * before the message is sent, so the handler reads the reply of the query that sent it.
     */
    private RealNamePreInfo realNamePreInfo;

    private ProgressDialog progressDialog = null;

    private LinearLayout titleLeftLayout;
    private Button backBtn;
    private TextView titleTextView;

    private LinearLayout titleRightLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cust_phone_pre_verify);

        AHUtil.initSDK(context);

        custPhoneEdt = (EditText) this.findViewById(R.id.custPhone);
        telPhoneEdt = (EditText) this.findViewById(R.id.tel_phone_edt);

        titleLeftLayout = (LinearLayout) this.findViewById(R.id.title_left_layout);
        titleLeftLayout.setVisibility(View.VISIBLE);

        backBtn = (Button) this.findViewById(R.id.title_left_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                CustPhonePreVerifyActivity.this.finish();

            }

        });
        titleTextView = (TextView) this.findViewById(R.id.top_textview);
        titleTextView.setText(R.string.label_real_name_pre);

        contactsBtn = (Button)findViewById(R.id.btnContacts);
        contactsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ContactsSelectActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        titleRightLayout = (LinearLayout) this.findViewById(R.id.title_right_layout);
        titleRightLayout.setVisibility(View.VISIBLE);
        custPhoneVerifyBtn = (Button)findViewById(R.id.title_right_btn);
        custPhoneVerifyBtn.setText(R.string.btn_query);
        custPhoneVerifyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The mobile number must be exactly 11 digits starting with 1: "13812345678"
                // passes, while "1381234567" (10 digits) or "23812345678" fails, sets the field
                // error and stops the submit.
                String phoneReg = "^1[0-9]{10}$";//手机号码的正则表达式
                custPhone = custPhoneEdt.getText().toString().trim();
                if (!custPhone.matches(phoneReg)) {
                    custPhoneEdt.setError("号码有误，请重新输入!");
                    custPhoneEdt.requestFocus();
                    return;
                }
                telPhone = telPhoneEdt.getText().toString().trim();
                String telReg = "^[0-9]{6,11}$";
                // An empty fixed-line field is allowed; the mobile number is sent in its place, so
                // the query always gets a value for both numbers.
                if (telPhone == null || "".equals(telPhone)) {
                    telPhone = custPhone;//如果固定电话为空，使用客户手机号码
                }else {
                    // Only 6 to 11 plain digits pass, so "12345" or "0551-123456" is rejected
                    // before the two LX100Utils checks run.
                    if (!telPhone.matches(telReg)) {
                        telPhoneEdt.setError("请输入至少6位数字!");
                        telPhoneEdt.requestFocus();
                        return;
                    }

                    if (LX100Utils.isSameNumber(telPhone)) {
                        telPhoneEdt.setError("输入号码有误，不能为同一数字，请重新输入!");
                        telPhoneEdt.requestFocus();
                        return;
                    }

                    if (LX100Utils.isOrderNumber(telPhone)) {
                        telPhoneEdt.setError("输入号码有误，不能为顺序数字，请重新输入!");
                        telPhoneEdt.requestFocus();
                        return;
                    }
                }



                // Read on the main thread and held in a final local so the anonymous thread below
                // can use it.
                final String opPhone = LX100Utils.getValueFromPref(context, LX100Constant.PREF_USER_PHONE);

                // The dialog is indeterminate and cancelable, so Back can close it, but the thread
                // keeps running and the handler still acts on its result.
                progressDialog = ProgressDialog.show(
                        context, null, getResources().getText(R.string.tip_common_check), true, true);
                // The network call runs off the main thread, and its outcome reaches the UI only
                // as a message code.
                new Thread() {
                    public void run() {

                        realNamePreInfo = WebServiceUtil.queryPhoneNumRealPre(context,
                                opPhone, custPhone,
                                telPhone);
                        // Reply to message code: null gives 2, status 0 gives 4, status 1 gives 3,
                        // status 3 gives 1, and any other status (for example 2) gives 0, the only
                        // code that opens the next screen.
                        if (realNamePreInfo == null) {
                            handler.sendEmptyMessage(2);
                        }else if (realNamePreInfo.getStatus()==0) {
                            handler.sendEmptyMessage(4);
                        }else if (realNamePreInfo.getStatus()==1) {
                            handler.sendEmptyMessage(3);
                        }else if (realNamePreInfo.getStatus()==3) {
                            handler.sendEmptyMessage(1);
                        }else {
                            handler.sendEmptyMessage(0);
                        }
                    }
                }.start();

            }
        });

    }

    /**
     * Created in a field initializer while the activity is built on the main thread, so it is
     * bound to the main looper and its UI work runs there.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed for every code, including ones with no case below.
            if (progressDialog!=null) {
                progressDialog.dismiss();
            }

            switch (msg.what) {
                // Hands the validated mobile number and the whole reply to RealNamePreActivity,
                // then finishes so Back does not return to this form.
                case 0:
                    //success
                    Intent intent = new Intent();
                    intent.setClass(context, RealNamePreActivity.class);
                    intent.putExtra("custPhone", custPhone);
                    intent.putExtra("realNamePreInfo", realNamePreInfo);
                    startActivity(intent);
                    CustPhonePreVerifyActivity.this.finish();
                    break;
                case 1:
                    // For status 3 the toast shows the service's own description text rather than
                    // a fixed string resource.
                    Toast.makeText(context, realNamePreInfo.getStatusDesc(), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    //login error
                    Toast.makeText(context, R.string.alert_login_err, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(context, R.string.alert_login_error, Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    //query error
                    Toast.makeText(context, R.string.alert_query_error, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }

        };
    };

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // A cancelled pick leaves the field as it was; a picked number goes into the field
        // unchecked and is validated only when the query button is pressed.
        if (resultCode == Activity.RESULT_OK) {
            switch (reqCode) {
                case REQUEST_CODE:
                    String phone = data.getStringExtra("phone");
                    custPhoneEdt.setText(phone);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        // Runs before super.onPause on every pause, including when the contacts picker or the next
        // screen comes to the front.
        AHUtil.checkRisk(context);
        super.onPause();
    }
}
