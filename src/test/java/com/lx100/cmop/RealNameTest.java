/*
 * Drives the real-name screens under Robolectric as a logged-in clerk. Each test checks what the
 * screen shows (toasts, field errors, dialogs, started intents) and what the submission left in
 * server.data. Every test opens its screen through open(), which picks the busi_info row by id and
 * lets LX100Utils.isLogin route the intent. open() keeps the controller in the static
 * openedController so stopCountdown can reach the screen after the test. Clicks whose answer
 * arrives later are read through toastAfterClick, which waits for a new toast. Stored customers
 * and issued codes are read back from the same JSON data the screens submitted to.
 */
package com.lx100.cmop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lx100.cmop.activity.CustPhonePreVerifyActivity;
import com.lx100.cmop.activity.CustPhoneVerifyActivity;
import com.lx100.cmop.activity.CustorToRealNameActivity;
import com.lx100.cmop.activity.CustorToRealNameUseMoneyActivity;
import com.lx100.cmop.activity.R;
import com.lx100.cmop.activity.RealNameCancelActivity;
import com.lx100.cmop.activity.RealNamePreActivity;
import com.lx100.cmop.activity.RealNameRegisterActivity;
import com.lx100.cmop.pojo.BusiInfo;
import com.lx100.cmop.pojo.RealNamePreInfo;
import com.lx100.cmop.util.LX100Constant;
import com.lx100.cmop.util.LX100Utils;
import com.lx100.cmop.util.WebServiceUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import java.util.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Real-name jobs: verification, pre-acceptance, the customer's code, registration with a photo, cancellation. */
public class RealNameTest extends AppTestBase {

	/**
	 * Operator phone written into the login preferences before each test; the logIn method stores
	 * it under PREF_USER_PHONE.
	 */
	private static final String CLERK = "13877100001";
	/**
	 * Package that installCollector registers and that the pre-acceptance screen must target,
	 * together with its IdentityAuthenticationActivity class name.
	 */
	private static final String COLLECTOR = "com.asiainfo.cm10085";

	@Before
	public void logIn() {
		// Runs before every test, so a test that calls logInAs again only changes the operator for
		// its own remaining steps.
		logInAs(CLERK);
		// Storage is reported as mounted because takePhoto expects the capture file to lie under
		// getExternalFilesDir.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void verifyCustomerNumber() throws Exception {
		// 801 selects the busi_info row whose catalogue entry leads to the customer-number
		// verification screen.
		Activity a = open(CustPhoneVerifyActivity.class, 801);
		type(a, R.id.custPhone, "13977100011");
		// A valid number is accepted: the success toast appears and the screen closes itself.
		assertEquals("数据提交成功!", toastAfterClick(a, R.id.title_right_btn));
		assertTrue(a.isFinishing());
		// The submitted record is found by a substring search of the realname_checks array's JSON
		// text, so field order inside the record does not matter.
		assertTrue(server.data.getAsJsonArray("realname_checks").toString().contains("\"linkPhone\":\"13977100011\""));
	}

	@Test
	public void verifyRefusalShowsTheServersReason() throws Exception {
		Activity a = open(CustPhoneVerifyActivity.class, 801);
		type(a, R.id.custPhone, "13977100012");
		// This number draws the server's refusal text as the toast, and the screen stays open for
		// another try.
		assertEquals("该号码已实名登记", toastAfterClick(a, R.id.title_right_btn));
		assertFalse(a.isFinishing());
	}

	@Test
	public void verifyFormChecks() throws Exception {
		Activity a = open(CustPhoneVerifyActivity.class, 801);
		// A valid number goes in first, so the later tel_phone_edt checks are not stopped by the
		// custPhone check; assertRefused restores it after its own case.
		type(a, R.id.custPhone, "13977100011");
		// Ten digits instead of eleven is refused on the number field itself.
		assertRefused(a, R.id.custPhone, "2397710001", "号码有误，请重新输入!");
		// The second phone field needs at least six digits, may not repeat one digit throughout,
		// and may not be a consecutive run such as 3456789.
		assertRefused(a, R.id.tel_phone_edt, "12345", "请输入至少6位数字!");
		assertRefused(a, R.id.tel_phone_edt, "777777", "输入号码有误，不能为同一数字，请重新输入!");
		assertRefused(a, R.id.tel_phone_edt, "3456789", "输入号码有误，不能为顺序数字，请重新输入!");
	}

	@Test
	public void preAcceptanceThroughTheCollectingApp() throws Exception {
		// With the package registered, the collect button starts that app for a result instead of
		// offering a download.
		installCollector();
		Activity a = preAccept("13977100031");
		a.findViewById(R.id.real_name_collect).performClick();
		// The request carries the customer number as billId and an account string that the test
		// compares exactly.
		ShadowActivity.IntentForResult collect = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(new ComponentName(COLLECTOR, COLLECTOR + ".IdentityAuthenticationActivity"), collect.intent.getComponent());
		assertEquals("13977100031", collect.intent.getStringExtra("billId"));
		assertEquals("GX0771A001", collect.intent.getStringExtra("account"));
		String idCard = "{\"name\":\"周杰\",\"cardNo\":\"450103198811020027\",\"address\":\"广西南宁市兴宁区民主路二十号\"}";
		// The toast count is taken before the result, so waitFor below waits for the submission's
		// toast and not an earlier one.
		int shown = ShadowToast.shownToastCount();
		// The collector answers with result=true and the identity as a JSON string extra named
		// idCard.
		shadowOf(a).receiveResult(collect.intent, Activity.RESULT_OK, new Intent().putExtra("result", true).putExtra("idCard", idCard));
		// The card number is copied into idCode as soon as the result arrives; the submission that
		// follows finishes later, hence the wait.
		assertEquals("450103198811020027", text(a, R.id.idCode));
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		assertEquals("预受理提交成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		// A successful pre-acceptance marks the customer as registered in the server data.
		assertTrue(customer("13977100031").get("registered").getAsBoolean());
	}

	@Test
	public void preAcceptanceWithoutTheCollectingAppOffersItsDownload() throws Exception {
		// No collector is installed here, so the collect button opens a dialog instead of starting
		// an activity.
		Activity a = preAccept("13977100032");
		a.findViewById(R.id.real_name_collect).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还没有安装10085客户端,是否下载安装？", shadowOf(dialog).getMessage().toString());
		// Confirming starts the install intent only after some delay, so the test polls until one
		// is queued.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent install = shadowOf(a).getNextStartedActivity();
		// The APK MIME type makes the started intent an install request.
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file named by the intent's data path must hold exactly this text, read as UTF-8.
		assertEquals("file /rnmsol/apk/10085.apk", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
	}

	@Test
	public void preAcceptanceNeedsACollection() throws Exception {
		installCollector();
		Activity a = preAccept("13977100033");
		a.findViewById(R.id.real_name_collect).performClick();
		ShadowActivity.IntentForResult collect = shadowOf(a).getNextStartedActivityForResult();
		// A collector answer with result=false shows the failure toast and fills nothing.
		shadowOf(a).receiveResult(collect.intent, Activity.RESULT_OK, new Intent().putExtra("result", false));
		assertEquals("身份信息采集失败!", ShadowToast.getTextOfLatestToast());
		// Submitting without a successful collection is refused with its own toast.
		a.findViewById(R.id.title_right_btn).performClick();
		assertEquals("请进行身份采集!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void preQueryAnswers() throws Exception {
		// 802 selects the pre-acceptance query screen.
		Activity a = open(CustPhonePreVerifyActivity.class, 802);
		type(a, R.id.custPhone, "13977100012");
		assertEquals("该号码已实名登记", toastAfterClick(a, R.id.title_right_btn));
		// The same screen is clicked again after switching to another operator phone; that
		// operator gets the alert_login_error text.
		logInAs("13877300003");
		assertEquals(a.getString(R.string.alert_login_error), toastAfterClick(a, R.id.title_right_btn));
		// After offline() the same click yields the different alert_login_err text.
		offline();
		assertEquals(a.getString(R.string.alert_login_err), toastAfterClick(a, R.id.title_right_btn));
	}

	@Test
	public void customersCodeThenPreAcceptance() throws Exception {
		// 803 selects the customer-code screen that leads on to pre-acceptance.
		Activity a = open(CustorToRealNameActivity.class, 803);
		type(a, R.id.custPhone, "13977100061");
		assertEquals(a.getString(R.string.dynamic_pwd_succ), toastAfterClick(a, R.id.dynamicPwdBtn));
		// After the code is sent, the button shows a countdown ending in 秒; stopCountdown cancels
		// its timer after the test.
		waitFor(() -> text(a, R.id.dynamicPwdBtn).endsWith("秒"));
		// The code the screen must accept is the one the server data recorded for this number.
		type(a, R.id.dynamicPwd, issuedCode("13977100061"));
		a.findViewById(R.id.title_right_btn).performClick();
		// On a correct code the screen finishes and starts RealNamePreActivity with the number and
		// a RealNamePreInfo whose status must be 2.
		waitFor(a::isFinishing);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(RealNamePreActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13977100061", next.getStringExtra("custPhone"));
		assertEquals(2, ((RealNamePreInfo) next.getSerializableExtra("realNamePreInfo")).getStatus());
	}

	@Test
	public void customersCodeChecks() throws Exception {
		Activity a = open(CustorToRealNameActivity.class, 803);
		// A ten-digit number is refused on the code request button, before any code is sent.
		assertRefused(a, R.id.custPhone, "1397710006", R.id.dynamicPwdBtn, "请输入正确的手机号!");
		type(a, R.id.custPhone, "13977100062");
		// A five-digit code is refused at submit, because the code must have six digits.
		assertRefused(a, R.id.dynamicPwd, "12345", R.id.title_right_btn, "请输入6位动态验证码!");
		toastAfterClick(a, R.id.dynamicPwdBtn);
		// A wrong code is made by adding one to the issued code modulo 1000000 and padding to six
		// digits: 123456 gives 123457, and 999999 gives 000000, so it always differs.
		type(a, R.id.dynamicPwd, String.format("%06d", (Integer.parseInt(issuedCode("13977100062")) + 1) % 1000000));
		assertEquals("动态验证码错误", toastAfterClick(a, R.id.title_right_btn));
	}

	@Test
	public void customersCodeThenUsePermit() throws Exception {
		// 804 selects the customer-code screen that grants the use permit.
		Activity a = open(CustorToRealNameUseMoneyActivity.class, 804);
		type(a, R.id.custPhone, "13977100022");
		assertEquals(a.getString(R.string.dynamic_pwd_succ), toastAfterClick(a, R.id.dynamicPwdBtn));
		type(a, R.id.dynamicPwd, issuedCode("13977100022"));
		assertEquals("数据提交成功!", toastAfterClick(a, R.id.title_right_btn));
		assertTrue(a.isFinishing());
		// A successful submit sets the customer's usePermit flag in the server data.
		assertTrue(customer("13977100022").get("usePermit").getAsBoolean());
	}

	@Test
	public void usePermitCodeRequestFailures() throws Exception {
		Activity a = open(CustorToRealNameUseMoneyActivity.class, 804);
		type(a, R.id.custPhone, "13900000001");
		// A number outside the network is refused at the code request with the server's text.
		assertEquals("该号码不是本网号码", toastAfterClick(a, R.id.dynamicPwdBtn));
		offline();
		// After a failed request the button must be clickable again and show its original label,
		// so no countdown is left running.
		assertEquals(a.getString(R.string.alert_login_err), toastAfterClick(a, R.id.dynamicPwdBtn));
		Button codeButton = a.findViewById(R.id.dynamicPwdBtn);
		assertTrue(codeButton.isClickable());
		assertEquals(a.getString(R.string.tip_dynamic_pwd_btn), codeButton.getText().toString());
	}

	@Test
	public void registerWithPhoto() throws Exception {
		// 805 selects the real-name registration screen with photo capture.
		Activity a = open(RealNameRegisterActivity.class, 805);
		fillRegisterForm(a, "13977100041", "张小燕");
		// This replaces the default card number that fillRegisterForm typed.
		type(a, R.id.idCode, "450107199506120048");
		takePhoto(a);
		assertEquals("实名登记成功!", toastAfterClick(a, R.id.title_right_btn));
		assertTrue(a.isFinishing());
		JsonObject customer = customer("13977100041");
		assertTrue(customer.get("registered").getAsBoolean());
		// The registered customer's record must hold the card number that was typed.
		assertEquals("450107199506120048", customer.get("certificateNum").getAsString());
	}

	@Test
	public void registerAnswers() throws Exception {
		Activity a = open(RealNameRegisterActivity.class, 805);
		fillRegisterForm(a, "13900000002", "王小五");
		File photo = takePhoto(a);
		// Each following step changes one field and reads the server's answer: a generic failure,
		// an already registered number, then a card number held by another customer.
		assertEquals("实名登记资料提交失败!", toastAfterClick(a, R.id.title_right_btn));
		type(a, R.id.userPhone, "13977100012");
		assertEquals("该号码已实名登记!", toastAfterClick(a, R.id.title_right_btn));
		type(a, R.id.userPhone, "13977100042");
		type(a, R.id.idCode, "450102198503152013");
		assertEquals("证件号码已登记在其他客户名下!", toastAfterClick(a, R.id.title_right_btn));
		// A network failure gives the alert_login_err toast, like the other screens.
		offline();
		assertEquals(a.getString(R.string.alert_login_err), toastAfterClick(a, R.id.title_right_btn));
		// Tearing the screen down through its controller must delete the photo file it captured.
		openedController.pause().stop().destroy();
		assertFalse(photo.exists());
	}

	@Test
	public void registerFormChecks() throws Exception {
		Activity a = open(RealNameRegisterActivity.class, 805);
		fillRegisterForm(a, "13977100042", "王小五");
		// Submitting with no photo is refused, and so is submitting after a cancelled capture.
		assertEquals("请对证件进行拍照!", toastAfterClick(a, R.id.title_right_btn));
		a.findViewById(R.id.btnTakePhone).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals("请对证件进行拍照!", toastAfterClick(a, R.id.title_right_btn));
		// Each line puts one bad value into one field and leaves the rest of the valid form in
		// place: empty name, a # in the name, fewer than two Chinese characters, and a bad check
		// digit (…0027 changed to …0028).
		assertRefused(a, R.id.custName, "", "请输入客户姓名!");
		assertRefused(a, R.id.custName, "王#五", "请不要输入特殊字符“#”或“＃”!");
		assertRefused(a, R.id.custName, "王a", "信息必须包含不少于2个汉字，请重新输入!");
		assertRefused(a, R.id.idCode, "450103198811020028", "号码有误，请重新输入18位身份证!");
		// Month 13 in the birth date part is refused with the same message as a bad check digit.
		assertRefused(a, R.id.idCode, "450103198813020020", "号码有误，请重新输入18位身份证!");
		// An address shorter than eight Chinese characters is refused, and so is a landline that
		// is one repeated digit.
		assertRefused(a, R.id.addressInfo, "南宁市民主路", "不能低于8个汉字，请重新输入!");
		assertRefused(a, R.id.telPhone, "888888", "输入号码有误，不能为同一数字，请重新输入!");
		((Spinner) a.findViewById(R.id.idType)).setSelection(4);
		assertRefused(a, R.id.idCode, "H1234567", "号码有误，请输入请输入H或M开头跟上8-10位数字!");
	}

	@Test
	public void cancelRegistration() throws Exception {
		// 806 selects the registration cancellation screen.
		Activity a = open(RealNameCancelActivity.class, 806);
		type(a, R.id.custPhone, "13977100051");
		// The query button loads the registration; the submit area becomes visible only once the
		// answer has arrived.
		a.findViewById(R.id.btnContacts).performClick();
		waitFor(() -> a.findViewById(R.id.title_right_layout).getVisibility() == View.VISIBLE);
		GridView grid = a.findViewById(R.id.real_name_grid);
		// Grid item 3 holds the registration's record number under the "data" key.
		assertEquals("RN201611010930000001", ((java.util.Map<?, ?>) grid.getAdapter().getItem(3)).get("data"));
		assertEquals(a.getString(R.string.submit_apply_success), toastAfterClick(a, R.id.title_right_btn));
		assertTrue(a.isFinishing());
		// A successful cancellation clears the customer's registered flag.
		assertFalse(customer("13977100051").get("registered").getAsBoolean());
	}

	@Test
	public void cancelQueryAnswers() throws Exception {
		Activity a = open(RealNameCancelActivity.class, 806);
		// A nine-digit number is refused on the query button.
		assertRefused(a, R.id.custPhone, "139771000", R.id.btnContacts, "号码有误，请重新输入!");
		type(a, R.id.custPhone, "13977100052");
		// A number with no registration gives text_null; a number outside the network gives
		// notice_hint_error.
		assertEquals(a.getString(R.string.text_null), toastAfterClick(a, R.id.btnContacts));
		type(a, R.id.custPhone, "13900000003");
		assertEquals(a.getString(R.string.notice_hint_error), toastAfterClick(a, R.id.btnContacts));
		// After failed queries the submit area stays invisible, so no cancellation can be sent.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.title_right_layout).getVisibility());
	}

	@Test
	public void cardTypesAnswerInTheRealNameEncoding() {
		// The card-type list comes back as JSON text, and the test looks for the ID-card entry
		// with certificateId "1" by substring.
		assertTrue(WebServiceUtil.findAllCardType(context()).contains("{\"certificateId\":\"1\",\"certificateName\":\"身份证\"}"));
	}

	/**
	 * Writes the four login preferences directly: the operator phone, today's date as yyyyMMdd for
	 * the login time, and a fixed city id and name.
	 */
	private static void logInAs(String opPhone) {
		LX100Utils.saveValueToPref(context(), LX100Constant.PREF_USER_PHONE, opPhone);
		LX100Utils.saveValueToPref(context(), LX100Constant.PREF_USER_LOGIN_TIME, LX100Utils.gainDateFormat("yyyyMMdd"));
		LX100Utils.saveValueToPref(context(), LX100Constant.PREF_USER_LOGIN_CITYID, "0771");
		LX100Utils.saveValueToPref(context(), LX100Constant.PREF_USER_LOGIN_CITYNAME, "南宁");
	}

	/** The customer-code screens' 60 s countdown would tick on into later tests. */
	@After
	public void stopCountdown() {
		// openedController is null until some test has called open(); being static, it can also
		// still hold an earlier test's screen.
		Activity opened = openedController == null ? null : openedController.get();
		if (opened instanceof CustorToRealNameActivity || opened instanceof CustorToRealNameUseMoneyActivity) {
			// The countdown timer is a private field of both screens, so it is read by reflection
			// under the name "timer".
			Timer timer = ReflectionHelpers.getField(opened, "timer");
			if (timer != null) {
				timer.cancel();
			}
		}
	}

	/** Opens the screen of a catalogue row as the clerk's function list does. */
	private static <T extends Activity> T open(Class<T> screen, int busiId) {
		// The loop keeps the last row with a matching id; if no row matches, busiInfo stays null
		// and getShowClass below throws.
		BusiInfo busiInfo = null;
		for (JsonElement row : server.data.getAsJsonArray("busi_info")) {
			if (row.getAsJsonObject().get("id").getAsInt() == busiId) {
				busiInfo = server.gson.fromJson(row, BusiInfo.class);
			}
		}
		Intent intent = new Intent().putExtra("busiInfo", busiInfo);
		// isLogin fills in the intent's component, and the assertion checks that it chose the
		// requested screen.
		LX100Utils.isLogin(context(), intent, busiInfo.getShowClass(), screen);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// setup() takes the screen through create, start and resume, and the controller is kept
		// for stopCountdown and for tests that tear the screen down.
		openedController = Robolectric.buildActivity(screen, intent).setup();
		return screen.cast(openedController.get());
	}

	private static ActivityController<? extends Activity> openedController;

	/** Runs the pre-acceptance query for the number and opens the screen it leads to. */
	private static Activity preAccept(String custPhone) throws Exception {
		// The query screen's intent is built through open(), but the returned pre-acceptance
		// screen is not, so openedController still points at the query screen.
		Activity query = open(CustPhonePreVerifyActivity.class, 802);
		type(query, R.id.custPhone, custPhone);
		query.findViewById(R.id.title_right_btn).performClick();
		// The query answers later, and it finishes its screen once it has started the next one.
		waitFor(query::isFinishing);
		// The next screen is built from the exact intent the query started, extras included.
		return Robolectric.buildActivity(RealNamePreActivity.class, shadowOf(query).getNextStartedActivity()).setup().get();
	}

	private static void installCollector() {
		// One package with one activity is enough for the package manager to resolve the
		// collector's component.
		PackageInfo app = new PackageInfo();
		app.packageName = COLLECTOR;
		ActivityInfo screen = new ActivityInfo();
		screen.packageName = COLLECTOR;
		screen.name = COLLECTOR + ".IdentityAuthenticationActivity";
		app.activities = new ActivityInfo[] { screen };
		shadowOf(context().getPackageManager()).installPackage(app);
	}

	/**
	 * Fills a form that passes every check except the photo; the tests then change one field at a
	 * time.
	 */
	private static void fillRegisterForm(Activity a, String custPhone, String custName) {
		type(a, R.id.userPhone, custPhone);
		type(a, R.id.custName, custName);
		// This card number must pass the form's check-digit and date checks, because
		// registerFormChecks relies on it.
		type(a, R.id.idCode, "450103198811020027");
		type(a, R.id.addressInfo, "广西壮族自治区南宁市兴宁区民主路二十号");
	}

	/** Plays the device's camera: writes a picture where the screen asked, in the app's own files, then answers the capture. */
	private static File takePhoto(Activity a) throws Exception {
		// The capture must be an ACTION_IMAGE_CAPTURE request whose EXTRA_OUTPUT Uri names a file
		// in the app's external files directory.
		a.findViewById(R.id.btnTakePhone).performClick();
		ShadowActivity.IntentForResult capture = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		File photo = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertTrue(photo.getPath().startsWith(a.getExternalFilesDir(null).getPath()));
		// A 640×480 RGB image is written as JPEG to that path before the result is delivered, so
		// the screen finds a real file.
		ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		// RESULT_OK comes with no data intent because the screen reads the file it named itself.
		shadowOf(a).receiveResult(capture.intent, Activity.RESULT_OK, null);
		// A successful capture makes the picture view visible.
		assertEquals(View.VISIBLE, a.findViewById(R.id.picture).getVisibility());
		return photo;
	}

	private static String issuedCode(String custPhone) {
		// Reads the code recorded for the number under realname_codes; a number with no code makes
		// this call throw.
		return server.data.getAsJsonObject("realname_codes").get(custPhone).getAsString();
	}

	private static JsonObject customer(String custPhone) {
		for (JsonElement e : server.data.getAsJsonArray("realname_customers")) {
			if (e.getAsJsonObject().get("custPhone").getAsString().equals(custPhone)) {
				return e.getAsJsonObject();
			}
		}
		// Returns null for an unknown number, so callers that chain get() fail on a missing
		// customer.
		return null;
	}

	private static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String toastAfterClick(Activity a, int button) throws Exception {
		// The count is taken before the click, so an older toast is never mistaken for this
		// click's answer.
		int shown = ShadowToast.shownToastCount();
		a.findViewById(button).performClick();
		// waitFor covers screens that answer later; once a new toast appears, the newest one is
		// returned.
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	private static void assertRefused(Activity a, int field, String value, String error) {
		// Most checks are triggered by the title bar's submit button.
		assertRefused(a, field, value, R.id.title_right_btn, error);
	}

	/** One mistake in one field: the click leaves the error on that field, and the field is put back. */
	private static void assertRefused(Activity a, int field, String value, int button, String error) {
		EditText edit = a.findViewById(field);
		String before = edit.getText().toString();
		edit.setText(value);
		// Clearing the error before the click means an error left by an earlier check cannot make
		// this one pass.
		edit.setError(null);
		a.findViewById(button).performClick();
		// String.valueOf turns a missing error into "null", so a field that shows no error fails
		// the comparison.
		assertEquals(error, String.valueOf(edit.getError()));
		// The field gets its old value back with no error, so the next check starts from a valid
		// form.
		edit.setText(before);
		edit.setError(null);
	}
}
