/*
 * Lets the user recommend an app entry to a phone number by SMS, or open its download address. The
 * entry comes from the busiInfo extra: its name fills the title and the name field, its
 * description fills the description field, and its busiMoney is used as the download URI. The
 * phone field can be typed in or filled from ContactsSelectActivity, whose result comes back
 * through onActivityResult under REQUEST_CODE.
 */
package com.lx100.cmop.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.misarel.ahsdk.AHUtil;
import com.lx100.cmop.pojo.BusiInfo;
import com.lx100.cmop.util.LX100Utils;

public class BusiAppRecommendActivity extends Activity {

    /**
     * Tags the contact-picker request so that onActivityResult can recognise its result.
     */
    private static final int REQUEST_CODE = 0x026A;
    private Context context = this;

    private BusiInfo busiInfo = null;
    private TextView titleView;
    private Button backButton;

    private EditText userPhonEditText;
    private EditText appNamEditText;
    private EditText appDescEditText;
    private Button btnContacts = null;

    private Button shareFriendButton;
    private Button appDownloadButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.busi_app_recommend);

        // AntiHook init SDK
        AHUtil.initSDK(context);

        // The screen assumes this extra is present; it is read straight away for the title and the
        // prefilled fields.
        busiInfo = (BusiInfo) getIntent().getSerializableExtra("busiInfo");
        titleView = (TextView) findViewById(R.id.top_textview);
        titleView.setText(busiInfo.getBusiName());
        backButton = (Button) findViewById(R.id.title_left_btn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        userPhonEditText = (EditText) findViewById(R.id.userPhone);

        // 回显联系人
        btnContacts = (Button) findViewById(R.id.btnContacts);
        // The picked number is not read here; it arrives later in onActivityResult.
        btnContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ContactsSelectActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        appNamEditText = (EditText) findViewById(R.id.app_name);
        appNamEditText.setText(busiInfo.getBusiName());

        appDescEditText = (EditText) findViewById(R.id.app_busc);
        appDescEditText.setText(busiInfo.getBusiDesc());

        // 立即下载
        appDownloadButton = (Button) findViewById(R.id.app_download);
        appDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开浏览器下载地址是busiMoney
                Uri uri = Uri.parse(busiInfo.getBusiMoney());
                // ACTION_VIEW lets the system choose which installed app handles the URI.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        // 分享给好友
        shareFriendButton = (Button) findViewById(R.id.share_friend);
        shareFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptiness is checked on the trimmed text, but the untrimmed text is what gets
                // validated and put into the message.
                String userPhone = userPhonEditText.getText().toString();
                if (!"".equals(userPhone.trim())) {
                    if (LX100Utils.isValidPhoneNumber(userPhone)) {
                        LX100Utils.sendSMS(context, LX100Utils.SMS_PORT,
                                new StringBuilder(LX100Utils.TERM_ID_PREFIX_APP).append(userPhone).append("#").append(busiInfo.getBusiCode()).toString());
                        LX100Utils.showToast(context, R.string.validation_succ_send);
                        // After a successful send the screen closes, so the user returns to the
                        // app grid.
                        finish();
                    } else {
                        // A number that fails isValidPhoneNumber gets a rule error on the field;
                        // an empty one gets the separate empty-number error below.
                        userPhonEditText.setError(getString(R.string.validation_error_custphone_rule));
                        userPhonEditText.requestFocus();
                    }
                } else {
                    userPhonEditText.setError(getString(R.string.validation_empty_custphone));
                    userPhonEditText.requestFocus();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Cancelled or failed picks are ignored, and the phone field keeps whatever it already
        // held.
        if (resultCode == Activity.RESULT_OK) {
            switch (reqCode) {
                case REQUEST_CODE:
                    // The contact picker is expected to return the number in the phone extra, and
                    // that value replaces the field's text.
                    String phone = data.getStringExtra("phone");
                    userPhonEditText.setText(phone);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * AHUtil.checkRisk runs before the framework's own onPause handling.
     */
    @Override
    protected void onPause() {
        // AntiHook onPause
        AHUtil.checkRisk(context);
        super.onPause();
    }
}
