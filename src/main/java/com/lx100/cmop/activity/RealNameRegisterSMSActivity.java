/*
 * Collects a customer's real-name registration details on one screen and checks them field by
 * field when the title bar's right button is pressed. If every check passes, it sends them as two
 * text messages built from LX100Constant format strings, then closes. onCreate wires the input
 * views and the two title buttons. The nested listener reads the spinner's label and maps it
 * through LX100Constant.getIdType() to an ID type code, and that code picks which name, ID number
 * and address rules apply. The first failing check marks its field with setError, moves focus
 * there and stops, so nothing is sent. The type and idCode fields are rewritten on every press and
 * feed the message text.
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
import android.widget.Toast;

import com.misarel.ahsdk.AHUtil;
import com.lx100.cmop.util.LX100Constant;
import com.lx100.cmop.util.LX100Utils;

public class RealNameRegisterSMSActivity extends Activity {

    /**
     * Holds the activity itself so the inner listener, the AHUtil calls and the Toast all use the
     * same Context.
     */
    private Context context = this;
    private Button leftBut = null;
    private Button rightBut = null;
    private TextView titleView = null;
    private EditText custPhoneEdt = null;
    private EditText custNameEdt = null;
    private Spinner idTypeSpinner = null;
    private EditText idCodeEdt = null;
    private EditText addressInfoEdt = null;
    private EditText telPhoneEdt = null;
    private LinearLayout titleLeftLayout;
    private LinearLayout titleRightLayout;
    /**
     * ID type code looked up from the spinner label on each submit. If the label has no entry in
     * the map it is null, and since every comparison is written as a literal's equals, a null code
     * falls to the default branch of each type-specific check.
     */
    private String type;
    /**
     * Trimmed ID number from the latest submit. For type 13 it is stored uppercased, and this
     * stored form is what the first message carries.
     */
    private String idCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.real_name_register_sms);
        // AHUtil is initialised with this activity before any view is looked up; onPause later
        // calls checkRisk with the same context.
        AHUtil.initSDK(context);
        this.custPhoneEdt = (EditText) this.findViewById(R.id.userPhone);
        this.custNameEdt = (EditText) this.findViewById(R.id.custName);
        this.idTypeSpinner = (Spinner) this.findViewById(R.id.idType);
        this.idCodeEdt = (EditText) this.findViewById(R.id.idCode);
        this.addressInfoEdt = (EditText) this.findViewById(R.id.addressInfo);
        this.telPhoneEdt = (EditText) this.findViewById(R.id.telPhone);

        titleLeftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
        // The left title slot is shown and turned into a back button that only finishes the
        // activity, discarding whatever was typed.
        titleLeftLayout.setVisibility(View.VISIBLE);
        leftBut = (Button) this.findViewById(R.id.title_left_btn);
        leftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                RealNameRegisterSMSActivity.this.finish();
            }
        });
        titleView = (TextView) this.findViewById(R.id.top_textview);
        titleView.setText(R.string.real_name_register);

        titleRightLayout = (LinearLayout) findViewById(R.id.title_right_layout);
        titleRightLayout.setVisibility(View.VISIBLE);
        rightBut = (Button) this.findViewById(R.id.title_right_btn);
        // The right title slot becomes the submit button; all validation and sending happen in its
        // listener.
        rightBut.setText(R.string.btn_commit);
        rightBut.setOnClickListener(new onClickListenerImpl());

    }

    @Override
    protected void onPause() {
        // checkRisk runs before super.onPause on every pause, including the one that follows
        // finish() after a send or a back press.
        AHUtil.checkRisk(context);
        super.onPause();
    }

    /**
     * Runs the whole submit flow. Checks go in the order phone, name, ID number, address, contact
     * phone, and each stage sits inside the previous one's success path, so a later field is never
     * checked while an earlier one is wrong.
     */
    private class onClickListenerImpl implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            // The selected item's text is the key into the ID type map, so the spinner entries and
            // the map keys must match; the resulting code drives every branch below.
            String idType = RealNameRegisterSMSActivity.this.idTypeSpinner.getSelectedItem().toString();
            RealNameRegisterSMSActivity.this.type = LX100Constant.getIdType().get(idType);
            // *****************************开始验证**********************************//
            String phoneReg = "^1[0-9]{10}$";
            // The phone must be exactly 11 digits starting with 1: "1" followed by ten digits
            // passes, while a 10-digit number or one starting with 2 is marked on the phone field.
            String custPhone = RealNameRegisterSMSActivity.this.custPhoneEdt.getText().toString().trim();
            if (!custPhone.matches(phoneReg)) {
                RealNameRegisterSMSActivity.this.custPhoneEdt.setError("号码有误，请重新输入!");
                RealNameRegisterSMSActivity.this.custPhoneEdt.requestFocus();
            } else {
                String custName = RealNameRegisterSMSActivity.this.custNameEdt.getText().toString().trim();
                // A name made only of spaces trims to empty and is rejected here.
                if (custName == null || "".equals(custName)) {
                    RealNameRegisterSMSActivity.this.custNameEdt.setError("请输入客户姓名!");
                    RealNameRegisterSMSActivity.this.custNameEdt.requestFocus();
                } else {
                    // Both the ASCII '#' and the full-width '＃' are refused; the address later
                    // gets the same pair of checks.
                    if(custName.indexOf('#') >= 0 || custName.indexOf('＃') >= 0){
                        RealNameRegisterSMSActivity.this.custNameEdt.setError("请不要输入特殊字符“#”或“＃”!");
                        RealNameRegisterSMSActivity.this.custNameEdt.requestFocus();
                        return;
                    }
                    // Two LX100Utils screens run in turn, sensitive characters and then special
                    // characters, and both report the same message on the name field.
                    boolean flag = LX100Utils.isContainSensitiveCharacter(custName);
                    if (flag) {
                        RealNameRegisterSMSActivity.this.custNameEdt.setError("请输入正确的客户名称!");
                        RealNameRegisterSMSActivity.this.custNameEdt.requestFocus();
                        return;
                    }

                    flag = LX100Utils.isContainSpecialChar(custName);
                    if (flag) {
                        RealNameRegisterSMSActivity.this.custNameEdt.setError("请输入正确的客户名称!");
                        RealNameRegisterSMSActivity.this.custNameEdt.requestFocus();
                        return;
                    }

                    // Type 2 applies three rules: the name is not all digits, it is longer than 3
                    // characters, and it contains only ASCII letters, digits and CJK characters.
                    if ("2".equals(RealNameRegisterSMSActivity.this.type)) {
                        String numReg = "^\\d+$";
                        if (custName.matches(numReg)) {
                            RealNameRegisterSMSActivity.this.custNameEdt.setError("姓名信息有误，请重新输入!");
                            RealNameRegisterSMSActivity.this.custNameEdt.requestFocus();
                            return;
                        }

                        // length() counts chars, so "Tom" (3) fails while "Anna" (4) passes.
                        if (custName.length() <= 3) {
                            RealNameRegisterSMSActivity.this.custNameEdt.setError("姓名信息长度须大于3位，请重新输入!");
                            RealNameRegisterSMSActivity.this.custNameEdt.requestFocus();
                            return;
                        }

                        // The character class covers ASCII letters, digits and the basic CJK range
                        // U+4E00 to U+9FA5 with no space, so "John Smith" fails and "JohnSmith"
                        // passes.
                        String nameReg = "^[0-9a-zA-Z\u4e00-\u9fa5]*$";// 全英文或英文汉字的组合
                        if (!custName.matches(nameReg)) {
                            RealNameRegisterSMSActivity.this.custNameEdt.setError("姓名信息有误，请重新输入全英文的组合，或是英文汉字等组合!");
                            RealNameRegisterSMSActivity.this.custNameEdt.requestFocus();
                            return;
                        }
                    } else if ("12".equals(RealNameRegisterSMSActivity.this.type)) {
                        // 名字不能全为数字
                        String numReg = "^\\d+$";
                        // For type 12 only an all-digit name is refused: "12345" fails, "A123"
                        // passes.
                        if (custName.matches(numReg)) {
                            RealNameRegisterSMSActivity.this.custNameEdt.setError("姓名信息有误，请重新输入!");
                            RealNameRegisterSMSActivity.this.custNameEdt.requestFocus();
                            return;
                        }
                    } else {
                        // Every other code, including a null one, needs at least two characters
                        // counted by LX100Utils.chineseNumber before the pattern below is tried.
                        int number = LX100Utils.chineseNumber(custName);
                        if (number < 2) {
                            RealNameRegisterSMSActivity.this.custNameEdt.setError("信息必须包含不少于2个汉字，请重新输入!");
                            RealNameRegisterSMSActivity.this.custNameEdt.requestFocus();
                            return;
                        }
                        String nameReg = "^[\u4e00-\u9fa5]*\\.*[\u4e00-\u9fa5]*(\\(|\\（)*.*(\\)|\\）)*";
                        if (!custName.matches(nameReg)) {
                            RealNameRegisterSMSActivity.this.custNameEdt.setError("姓名信息有误，请重新输入!");
                            RealNameRegisterSMSActivity.this.custNameEdt.requestFocus();
                            return;
                        }
                    }
                    // Kept in the field rather than a local so the type-13 uppercasing and the
                    // message formatting use the same value.
                    RealNameRegisterSMSActivity.this.idCode = RealNameRegisterSMSActivity.this.idCodeEdt.getText().toString().trim();

                    // An empty ID number only sets the error; everything after it lives in the
                    // else branch, so nothing else runs.
                    if (RealNameRegisterSMSActivity.this.idCode == null || "".equals(RealNameRegisterSMSActivity.this.idCode)) {
                        RealNameRegisterSMSActivity.this.idCodeEdt.setError("号码有误，请重新输入!");
                        RealNameRegisterSMSActivity.this.idCodeEdt.requestFocus();
                    } else {
                        // Types 1 and 9 run the same three steps: an 18-character shape check (17
                        // digits, then a digit or X/x), then LX100Utils.checkIdCard, then
                        // checkCardBirthday, all reporting one message. Seventeen digits followed
                        // by 'x' pass the shape check; followed by 'Y' they fail it.
                        if ("1".equals(RealNameRegisterSMSActivity.this.type)) {
                            String reg = "^\\d{17}([0-9]|X|x)$";
                            if (!RealNameRegisterSMSActivity.this.idCode.matches(reg)) {
                                RealNameRegisterSMSActivity.this.idCodeEdt.setError("号码有误，请重新输入18位身份证!");
                                RealNameRegisterSMSActivity.this.idCodeEdt.requestFocus();
                                return;
                            }
                            if (!LX100Utils.checkIdCard(RealNameRegisterSMSActivity.this.idCode)) {
                                RealNameRegisterSMSActivity.this.idCodeEdt.setError("号码有误，请重新输入18位身份证!");
                                RealNameRegisterSMSActivity.this.idCodeEdt.requestFocus();
                                return;
                            }
                            if (!LX100Utils.checkCardBirthday(RealNameRegisterSMSActivity.this.idCode)) {
                                RealNameRegisterSMSActivity.this.idCodeEdt.setError("号码有误，请重新输入18位身份证!");
                                RealNameRegisterSMSActivity.this.idCodeEdt.requestFocus();
                                return;
                            }
                        } else if ("9".equals(RealNameRegisterSMSActivity.this.type)) {
                            String reg = "^\\d{17}([0-9]|X|x)$";
                            if (!RealNameRegisterSMSActivity.this.idCode.matches(reg)) {
                                RealNameRegisterSMSActivity.this.idCodeEdt.setError("号码有误，请重新输入18位身份证!");
                                RealNameRegisterSMSActivity.this.idCodeEdt.requestFocus();
                                return;
                            }
                            if (!LX100Utils.checkIdCard(RealNameRegisterSMSActivity.this.idCode)) {
                                RealNameRegisterSMSActivity.this.idCodeEdt.setError("号码有误，请重新输入18位身份证!");
                                RealNameRegisterSMSActivity.this.idCodeEdt.requestFocus();
                                return;
                            }
                            if (!LX100Utils.checkCardBirthday(RealNameRegisterSMSActivity.this.idCode)) {
                                RealNameRegisterSMSActivity.this.idCodeEdt.setError("号码有误，请重新输入18位身份证!");
                                RealNameRegisterSMSActivity.this.idCodeEdt.requestFocus();
                                return;
                            }
                        } else if ("13".equals(RealNameRegisterSMSActivity.this.type)) {
                            // The value is uppercased before matching, so "h12345678" becomes
                            // "H12345678" and passes. Nine digits after the letter fail, since
                            // only 8 or 10 are accepted.
                            RealNameRegisterSMSActivity.this.idCode = RealNameRegisterSMSActivity.this.idCode.toUpperCase();
                            String codeReg = "^(H|M)([0-9]{8}|[0-9]{10})$";
                            if (!RealNameRegisterSMSActivity.this.idCode.matches(codeReg)) {
                                RealNameRegisterSMSActivity.this.idCodeEdt.setError("号码有误，请输入请输入H或M开头跟上8-10位数字!");
                                RealNameRegisterSMSActivity.this.idCodeEdt.requestFocus();
                                return;
                            }
                        } else if ("14".equals(RealNameRegisterSMSActivity.this.type)) {
                            // Because matches() must cover the whole input, this accepts either 10
                            // digits followed by one letter or digit in ASCII or full-width
                            // brackets, as in "1234567890(5)", or exactly 8 digits.
                            String codeReg = "^([0-9]{10}(\\(|\\（)[0-9a-zA-Z]{1}(\\)|\\）))|[0-9]{8}$";
                            if (!RealNameRegisterSMSActivity.this.idCode.matches(codeReg)) {
                                RealNameRegisterSMSActivity.this.idCodeEdt.setError("号码有误，请输入请输入10位数字()如:1234567890(5)或8位数字!");
                                RealNameRegisterSMSActivity.this.idCodeEdt.requestFocus();
                                return;
                            }
                        } else {
                            if ("12".equals(RealNameRegisterSMSActivity.this.type)) {
                                // Type 12 allows 1 to 18 ASCII letters or digits: "AB12345"
                                // passes, "AB-123" fails, and 19 characters fail.
                                String idReg = "^[0-9A-Za-z]{1,18}$";

                                if (!RealNameRegisterSMSActivity.this.idCode.matches(idReg)) {
                                    RealNameRegisterSMSActivity.this.idCodeEdt.setError("号码有误，请重新输入!");
                                    RealNameRegisterSMSActivity.this.idCodeEdt.requestFocus();
                                    return;
                                }
                            } else {
                                // Any remaining code, null included, only needs 6 or more
                                // characters of any kind.
                                if (RealNameRegisterSMSActivity.this.idCode.length() < 6) {
                                    RealNameRegisterSMSActivity.this.idCodeEdt.setError("号码长度少于6位，请重新输入!");
                                    RealNameRegisterSMSActivity.this.idCodeEdt.requestFocus();
                                    return;
                                }

                            }

                        }

                        // The address is mandatory; an empty one is handled by the final else,
                        // which sets the error instead of sending.
                        String addressInfo = RealNameRegisterSMSActivity.this.addressInfoEdt.getText().toString().trim();
                        if (addressInfo != null && !"".equals(addressInfo)) {
                            if (addressInfo.indexOf('#') >= 0 || addressInfo.indexOf('＃') >= 0) {
                                RealNameRegisterSMSActivity.this.addressInfoEdt.setError("请不要输入特殊字符“#”或“＃”!");
                                RealNameRegisterSMSActivity.this.addressInfoEdt.requestFocus();
                                return;
                            }
                            // The special-character check here uses the same LX100Utils routine as
                            // the name, with a message naming examples such as '&' and '='.
                            flag = LX100Utils.isContainSpecialChar(addressInfo);
                            if (flag) {
                                RealNameRegisterSMSActivity.this.addressInfoEdt.setError("请不要输入特殊字符,如:“&”、“=”等!");
                                RealNameRegisterSMSActivity.this.addressInfoEdt.requestFocus();
                                return;
                            }
                            // The minimum number of Chinese characters depends on the type: 2 for
                            // type 2, 3 for type 14, a pattern for type 12, and 8 for all others.
                            if ("2".equals(RealNameRegisterSMSActivity.this.type)) {
                                int number = LX100Utils.chineseNumber(addressInfo);
                                if (number < 2) {
                                    RealNameRegisterSMSActivity.this.addressInfoEdt.setError("不能低于2个汉字，请重新输入!");
                                    RealNameRegisterSMSActivity.this.addressInfoEdt.requestFocus();
                                    return;
                                }
                            } else if ("14".equals(RealNameRegisterSMSActivity.this.type)) {
                                int number = LX100Utils.chineseNumber(addressInfo);
                                if (number < 3) {
                                    RealNameRegisterSMSActivity.this.addressInfoEdt.setError("不能低于3个汉字，请重新输入!");
                                    RealNameRegisterSMSActivity.this.addressInfoEdt.requestFocus();
                                    return;
                                }
                            } else if ("12".equals(RealNameRegisterSMSActivity.this.type)) {
                                // 检验地址是否有效
                                String reg = "^[\u4e00-\u9fa5]{1,20}.{0,10}$";
                                // The address must be a run of 1 to 20 CJK characters followed by
                                // at most 10 characters of anything. One that starts with a digit
                                // fails, and 5 CJK characters followed by 11 digits fail because
                                // 11 exceeds the 10 allowed.
                                if (!addressInfo.matches(reg)) {
                                    RealNameRegisterSMSActivity.this.addressInfoEdt.setError("您输入的地址有误，请重新输入!");
                                    RealNameRegisterSMSActivity.this.addressInfoEdt.requestFocus();
                                    return;
                                }
                            } else {
                                // The default, including a null type, needs at least 8 Chinese
                                // characters as counted by chineseNumber.
                                int number = LX100Utils.chineseNumber(addressInfo);
                                if (number < 8) {
                                    RealNameRegisterSMSActivity.this.addressInfoEdt.setError("不能低于8个汉字，请重新输入!");
                                    RealNameRegisterSMSActivity.this.addressInfoEdt.requestFocus();
                                    return;
                                }
                            }

                            // The contact phone is optional; when it is given, it must pass three
                            // checks in order.
                            String telPhone = RealNameRegisterSMSActivity.this.telPhoneEdt.getText().toString().trim();
                            // 6 to 11 digits only: "12345" fails for being too short and a
                            // 12-digit number fails for being too long.
                            String telReg = "^[0-9]{6,11}$";
                            if (telPhone != null && !"".equals(telPhone)) {
                                if (!telPhone.matches(telReg)) {
                                    RealNameRegisterSMSActivity.this.telPhoneEdt.setError("请输入至少6位数字!");
                                    RealNameRegisterSMSActivity.this.telPhoneEdt.requestFocus();
                                    return;
                                }

                                // The LX100Utils checks here and below run after the length check;
                                // their error texts name repeated-digit and sequential-digit
                                // numbers.
                                if (LX100Utils.isSameNumber(telPhone)) {
                                    RealNameRegisterSMSActivity.this.telPhoneEdt.setError("输入号码有误，不能为同一数字，请重新输入!");
                                    RealNameRegisterSMSActivity.this.telPhoneEdt.requestFocus();
                                    return;
                                }
                                if (LX100Utils.isOrderNumber(telPhone)) {
                                    RealNameRegisterSMSActivity.this.telPhoneEdt.setError("输入号码有误，不能为顺序数字，请重新输入!");
                                    RealNameRegisterSMSActivity.this.telPhoneEdt.requestFocus();
                                    return;
                                }
                            } else {
                                // With no contact phone the customer phone is used, so the first
                                // message always carries a value in that slot.
                                telPhone = custPhone;
                            }
                            // Part one carries the phone, name, type code, ID number and contact
                            // phone in that argument order, and part two the phone and address.
                            // Both format strings must take their placeholders in this order.
                            String smsContent1 = String.format(LX100Constant.SMS_CONTENT_PART1, custPhone, custName, RealNameRegisterSMSActivity.this.type, RealNameRegisterSMSActivity.this.idCode, telPhone);
                            String smsContent2 = String.format(LX100Constant.SMS_CONTENT_PART2, custPhone, addressInfo);
                            // Part one is sent before part two, both through LX100Utils.sendMMS to
                            // LX100Utils.SMS_PORT.
                            LX100Utils.sendMMS(RealNameRegisterSMSActivity.this.context, LX100Utils.SMS_PORT, smsContent1);
                            LX100Utils.sendMMS(RealNameRegisterSMSActivity.this.context, LX100Utils.SMS_PORT, smsContent2);
                            // The success toast and finish() follow straight after both sends,
                            // with no result from them inspected.
                            Toast.makeText(RealNameRegisterSMSActivity.this.context, R.string.real_name_register_success, 2000).show();
                            RealNameRegisterSMSActivity.this.finish();
                        } else {
                            // Reached only when the trimmed address is empty; it marks the address
                            // field and sends nothing.
                            RealNameRegisterSMSActivity.this.addressInfoEdt.setError("地址信息不能为空，请输入地址信息!");
                            RealNameRegisterSMSActivity.this.addressInfoEdt.requestFocus();
                            return;
                        }
                    }
                }
            }

        }

    }

}
