/*
 * Collects a customer mobile number and an optional fixed-line number, checks them the same way as
 * the pre-verify screen, and submits them with the operator's stored phone through
 * WebServiceUtil.submitRealName on a background thread. The thread keeps the reply in verifyInfo
 * and posts a message code that handler turns into a success toast and finish, a toast with the
 * service's description, or a fixed error toast. The contacts button fills the mobile field from
 * ContactsSelectActivity, and AHUtil is set up in onCreate and called again on each pause.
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
import com.lx100.cmop.pojo.VerifyInfo;
import com.lx100.cmop.util.LX100Constant;
import com.lx100.cmop.util.LX100Utils;
import com.lx100.cmop.util.WebServiceUtil;

public class CustPhoneVerifyActivity extends Activity {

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
     * Set by the submit thread before it posts a message; the handler reads it only for code 1.
     */
    private VerifyInfo verifyInfo;

    private ProgressDialog progressDialog = null;

    private LinearLayout titleLeftLayout;
    private Button backBtn;
    private TextView titleTextView;

    private LinearLayout titleRightLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cust_phone_verify);

        AHUtil.initSDK(context);

        custPhoneEdt = (EditText) this.findViewById(R.id.custPhone);
        telPhoneEdt = (EditText) this.findViewById(R.id.tel_phone_edt);
        titleRightLayout = (LinearLayout) this.findViewById(R.id.title_right_layout);
        titleRightLayout.setVisibility(View.VISIBLE);
        custPhoneVerifyBtn = (Button)findViewById(R.id.title_right_btn);
        custPhoneVerifyBtn.setText(R.string.btn_commit);
        contactsBtn = (Button)findViewById(R.id.btnContacts);

        titleLeftLayout = (LinearLayout) this.findViewById(R.id.title_left_layout);
        titleLeftLayout.setVisibility(View.VISIBLE);
        backBtn = (Button) this.findViewById(R.id.title_left_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                CustPhoneVerifyActivity.this.finish();

            }

        });
        titleTextView = (TextView) this.findViewById(R.id.top_textview);
        titleTextView.setText(R.string.label_real_name_reg);

        contactsBtn = (Button)findViewById(R.id.btnContacts);
        contactsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ContactsSelectActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        custPhoneVerifyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Exactly 11 digits beginning with 1; for example "13812345678" passes and "12345"
                // fails.
                String phoneReg = "^1[0-9]{10}$";//手机号码的正则表达式
                custPhone = custPhoneEdt.getText().toString().trim();
                if (!custPhone.matches(phoneReg)) {
                    custPhoneEdt.setError("号码有误，请重新输入!");
                    custPhoneEdt.requestFocus();
                    return;
                }
                telPhone = telPhoneEdt.getText().toString().trim();
                String telReg = "^[0-9]{6,11}$";
                // An empty fixed-line field is replaced by the mobile number before submitting.
                if (telPhone == null || "".equals(telPhone)) {
                    telPhone = custPhone;//如果固定电话为空，使用客户手机号码
                }else {
                    // Accepts 6 to 11 digits only; the LX100Utils checks below run only on a value
                    // that passed this.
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



                final String opPhone = LX100Utils.getValueFromPref(context, LX100Constant.PREF_USER_PHONE);

                // Cancelable, so the user can close it while the submit thread goes on and still
                // posts its result.
                progressDialog = ProgressDialog.show(
                        context, null, getResources().getText(R.string.alert_submit_waiting), true, true);
                new Thread() {
                    public void run() {
                        // The argument order here is customer phone, operator phone, fixed line,
                        // unlike the pre-verify query, which takes the operator phone first.
                        verifyInfo = WebServiceUtil.submitRealName(context, custPhone, opPhone, telPhone);
                        if (verifyInfo == null) {
                            handler.sendEmptyMessage(2);
                        }else {
                            // Status 0 is the only success; a null reply gives code 2 and any
                            // other status gives code 1.
                            if (verifyInfo.getStatus().intValue()==0) {
                                handler.sendEmptyMessage(0);
                            }else {
                                handler.sendEmptyMessage(1);
                            }
                        }
                    }
                }.start();

            }
        });

    }

    /**
     * Built during activity construction on the main thread, so its toasts and finish run on that
     * thread.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (progressDialog!=null) {
                progressDialog.dismiss();
            }

            switch (msg.what) {
                // On success the form closes right after the toast, so the user cannot submit the
                // same numbers again from it.
                case 0:
                    //success
                    Toast.makeText(context, "数据提交成功!", Toast.LENGTH_SHORT).show();
                    CustPhoneVerifyActivity.this.finish();
                    break;

                case 1:
                    //failure
                    Toast.makeText(context, verifyInfo.getStatusDesc(), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    //login error
                    Toast.makeText(context, R.string.alert_login_err, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }

        };
    };

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // Only an OK result from the contacts picker changes the field; the number is validated on
        // the next submit.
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
        // Called before super.onPause on every pause, matching the initSDK call in onCreate.
        AHUtil.checkRisk(context);
        super.onPause();
    }
}
