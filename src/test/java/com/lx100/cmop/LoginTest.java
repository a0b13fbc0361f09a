/*
 * Drives the login, account and More-tab screens through Robolectric and checks each result
 * against the server's `data`, the toasts, the field errors, the preferences and the intents a
 * screen starts. The helpers do the setup and input: they build a screen with a target screen name
 * under the "activity" extra, type into views and click them by id, seed the login preferences,
 * and wait on conditions. Each test starts a screen, acts on it, and then reads what it left
 * behind. Tests that call `offline()` make their online checks first, so one form shows the
 * server's refusal and then the no-answer message.
 */
package com.lx100.cmop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.webkit.WebView;

import com.google.gson.reflect.TypeToken;
import com.lx100.cmop.activity.AboutLX100Activity;
import com.lx100.cmop.activity.ApplyOperatorActivity;
import com.lx100.cmop.activity.B2bShopActivity;
import com.lx100.cmop.activity.LoginActivity;
import com.lx100.cmop.activity.MainActivity;
import com.lx100.cmop.activity.ManualActivity;
import com.lx100.cmop.activity.MyBankDetailActivity;
import com.lx100.cmop.activity.MyFunctionActivity;
import com.lx100.cmop.activity.MyOpDetailActivity;
import com.lx100.cmop.activity.MyOpRecommentlActivity;
import com.lx100.cmop.activity.R;
import com.lx100.cmop.activity.UserLoginActivity;
import com.lx100.cmop.activity.UserModifyPwdActivity;
import com.lx100.cmop.db.DBUtil;
import com.lx100.cmop.pojo.BusiInfo;
import com.lx100.cmop.util.LX100Constant;
import com.lx100.cmop.util.LX100Utils;
import com.lx100.cmop.util.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The clerk's login, own account and the More tab's screens, against the stand-in server. */
public class LoginTest extends AppTestBase {

	/**
	 * Builds the screen and runs it through `setup()` (create, start, resume). The second argument
	 * goes under the "activity" extra and names the screen to go to after login. Tests pass null
	 * where the screen needs no target.
	 */
	private static <T extends Activity> T open(Class<T> screen, String loginActivity) {
		return Robolectric.buildActivity(screen, new Intent(context(), screen).putExtra("activity", loginActivity)).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Seeds the two preferences a login leaves without going through a form: the phone, and
	 * today's date as yyyyMMdd (for example 20261129).
	 */
	private static void loggedInAs(String phone) {
		LX100Utils.saveValueToPref(context(), LX100Constant.PREF_USER_PHONE, phone);
		LX100Utils.saveValueToPref(context(), LX100Constant.PREF_USER_LOGIN_TIME, LX100Utils.gainDateFormat("yyyyMMdd"));
	}

	/**
	 * Compares against the latest toast only, with exact text. If that toast already shows the
	 * text, the wait passes at once, even if it came from an earlier step.
	 */
	private static void waitForToast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Launches the app, waits for the home tab's notices to load, taps a tab; returns its screen. */
	private static Activity tab(int radioId) throws Exception {
		// Fixes the data version preference before `MainActivity` is built, so every launch starts
		// from the same value.
		LX100Utils.saveValueToPref(context(), LX100Constant.PREF_DATA_VERSION, "201611200000");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits until the latest dialog is no longer showing, which is the home tab's loading step
		// described in the comment above.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		main.findViewById(radioId).performClick();
		waitFor(() -> true);
		// The tabs are hosted in the main screen's `LocalActivityManager`, so the tapped tab's
		// screen is that manager's current activity and not `main` itself.
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** Loads the stand-in's catalogue, taps the row with this id in MyFunctionActivity; opens the login it starts. */
	private static LoginActivity applyThroughRow(int id) {
		// Parses the server's busi_info JSON into `BusiInfo` rows with its Gson and writes them to
		// the local DB before `MyFunctionActivity` is built, so its list shows those rows.
		DBUtil.updateBusiInfo(context(), server.gson.fromJson(server.data.get("busi_info"), new TypeToken<List<BusiInfo>>() {}.getType()));
		MyFunctionActivity functions = Robolectric.buildActivity(MyFunctionActivity.class).setup().get();
		ListView list = functions.findViewById(R.id.function_list_view);
		// Scans every row and clicks each one whose id matches. If none match, nothing is started
		// and the intent read below is null.
		for (int i = 0; i < list.getCount(); i++) {
			if (((BusiInfo) list.getItemAtPosition(i)).getId() == id) {
				list.performItemClick(null, i, i);
			}
		}
		// Builds the login screen from the intent the row click started, so the screen gets
		// whatever extras that row set.
		return Robolectric.buildActivity(LoginActivity.class, shadowOf(functions).getNextStartedActivity()).setup().get();
	}

	/**
	 * The server records the code it issued under the phone in `dynamic_pwds`. The entry exists
	 * only after `requestCode` has run for that phone.
	 */
	private static String issuedCode(String phone) {
		return server.data.getAsJsonObject("dynamic_pwds").get(phone).getAsString();
	}

	/** Asks for the code on a login form and waits for its countdown to start. */
	private static void requestCode(Activity a, String phone) throws Exception {
		// The phone must be typed first, because the code button checks it before asking the
		// server.
		type(a, R.id.userPhone, phone);
		click(a, R.id.dynamicPwdBtn);
		Button button = a.findViewById(R.id.dynamicPwdBtn);
		// The button text turns into a countdown ending in 秒 once a code has been issued. The
		// assertion below then checks that the button can't be tapped again during the countdown.
		waitFor(() -> button.getText().toString().endsWith("秒"));
		assertFalse(button.isClickable());
	}

	/**
	 * Cancels the screen's private `timer` through reflection, so the countdown started by
	 * `requestCode` stops ticking once the test is done with the screen.
	 */
	private static void stopCountdown(Activity a) {
		((Timer) ReflectionHelpers.getField(a, "timer")).cancel();
	}

	/**
	 * Renders each adapter row map as item=data, in adapter order. For example, a row with item
	 * 手机号码 and data 13877100001 becomes "手机号码=13877100001".
	 */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(i);
			rows.add(row.get("item") + "=" + row.get("data"));
		}
		return rows;
	}

	/**
	 * Collects the view and all its descendants depth-first, each parent before its children.
	 */
	private static void views(View v, List<View> out) {
		out.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				views(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Opens a month field's DateSlider, turns its year and month pickers and confirms. */
	private static void pickMonth(Activity a, int field, int year, int month) {
		// Tapping the month field opens the slider, which then is the latest dialog.
		click(a, field);
		Dialog dialog = ShadowDialog.getLatestDialog();
		List<View> all = new ArrayList<View>();
		views(dialog.getWindow().getDecorView(), all);
		List<NumberPicker> pickers = new ArrayList<NumberPicker>();
		Button ok = null;
		// Pickers are taken in tree order: the first is the year and the second the month. If
		// there are several buttons, the last one found wins as `ok`.
		for (View v : all) {
			if (v instanceof NumberPicker) {
				pickers.add((NumberPicker) v);
			} else if (v instanceof Button) {
				ok = (Button) v;
			}
		}
		// `setValueInternal` with true notifies the picker's listeners as a user scroll would,
		// which a plain `setValue` does not. The month is passed as shown, so 8 later reads as
		// "2026-08".
		ReflectionHelpers.callInstanceMethod(pickers.get(0), "setValueInternal", ClassParameter.from(int.class, year), ClassParameter.from(boolean.class, true));
		ReflectionHelpers.callInstanceMethod(pickers.get(1), "setValueInternal", ClassParameter.from(int.class, month), ClassParameter.from(boolean.class, true));
		ok.performClick();
	}

	/**
	 * The "B2bShopActivity" extra is the screen to start once login succeeds. The test checks that
	 * intent, the login flag, and the phone and city 南宁 saved for 13877100001.
	 */
	@Test
	public void dynamicCodeThenLoginSavesTheLoginAndOpensTheAskedScreen() throws Exception {
		UserLoginActivity a = open(UserLoginActivity.class, "B2bShopActivity");
		requestCode(a, "13877100001");
		type(a, R.id.userPwd, "123456");
		type(a, R.id.dynamicPwd, issuedCode("13877100001"));
		click(a, R.id.title_right_btn);
		waitFor(a::isFinishing);
		// The countdown from `requestCode` is still running after the screen finishes, so it is
		// cancelled here.
		stopCountdown(a);
		assertEquals(B2bShopActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(LX100Utils.isLogin(context()));
		assertEquals("13877100001", LX100Utils.getValueFromPref(context(), LX100Constant.PREF_USER_PHONE));
		assertEquals("南宁", LX100Utils.getValueFromPref(context(), LX100Constant.PREF_USER_LOGIN_CITYNAME));
	}

	/**
	 * Each check happens before any server call, so the errors are set by the time `click` returns
	 * and no wait is needed. The phone 2387710000 is refused as malformed, and the login then
	 * fails on the empty password.
	 */
	@Test
	public void loginFormRefusesEmptyFieldsAndAMalformedPhone() {
		UserLoginActivity a = open(UserLoginActivity.class, "mainActivity");
		click(a, R.id.dynamicPwdBtn);
		assertEquals("请输入手机号!", ((EditText) a.findViewById(R.id.userPhone)).getError().toString());
		type(a, R.id.userPhone, "2387710000");
		click(a, R.id.dynamicPwdBtn);
		assertEquals("请输入正确的手机号!", ((EditText) a.findViewById(R.id.userPhone)).getError().toString());
		click(a, R.id.title_right_btn);
		assertEquals("请输入密码!", ((EditText) a.findViewById(R.id.userPwd)).getError().toString());
	}

	@Test
	public void loginRefusesAnUnknownPhoneAWrongPasswordAndSaysWhenNoAnswer() throws Exception {
		UserLoginActivity a = open(UserLoginActivity.class, "mainActivity");
		type(a, R.id.userPhone, "13900000000");
		click(a, R.id.dynamicPwdBtn);
		waitForToast("该号码不是注册的直销员");
		type(a, R.id.userPhone, "13877200002");
		type(a, R.id.userPwd, "111111");
		type(a, R.id.dynamicPwd, "123456");
		click(a, R.id.title_right_btn);
		waitForToast("密码错误");
		offline();
		click(a, R.id.title_right_btn);
		waitForToast(context().getString(R.string.alert_login_err));
		assertFalse(LX100Utils.isLogin(context()));
	}

	@Test
	public void aType0ClerkApplyingAsOperatorIsToldHeIsOneAlready() throws Exception {
		LoginActivity a = applyThroughRow(-37);
		requestCode(a, "13877100001");
		type(a, R.id.userPwd, "123456");
		type(a, R.id.dynamicPwd, issuedCode("13877100001"));
		click(a, R.id.title_right_btn);
		waitForToast("13877100001已经是直销员,无需申请!");
		stopCountdown(a);
		assertEquals("13877100001", LX100Utils.getValueFromPref(context(), LX100Constant.PREF_APPLY_OP_PHONE));
		assertEquals("0771", LX100Utils.getValueFromPref(context(), LX100Constant.PREF_USER_LOGIN_CITYID));
	}

	@Test
	public void aType1ClerkApplyingAsOperatorGetsTheApplicationPage() throws Exception {
		LoginActivity a = applyThroughRow(-37);
		requestCode(a, "13877200002");
		type(a, R.id.userPwd, "654321");
		type(a, R.id.dynamicPwd, issuedCode("13877200002"));
		click(a, R.id.title_right_btn);
		waitFor(a::isFinishing);
		stopCountdown(a);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ApplyOperatorActivity.class.getName(), next.getComponent().getClassName());
		ApplyOperatorActivity apply = Robolectric.buildActivity(ApplyOperatorActivity.class, next).setup().get();
		assertEquals(String.format(LX100Constant.APPLY_OP_URL, "13877200002"), shadowOf((WebView) apply.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	@Test
	public void roleLoginRefusesAWrongCodeAndSaysWhenNoAnswer() throws Exception {
		LoginActivity a = applyThroughRow(-38);
		assertEquals("ApplyClerkActivity", a.getIntent().getStringExtra("activity"));
		type(a, R.id.userPhone, "13877200002");
		type(a, R.id.userPwd, "654321");
		type(a, R.id.dynamicPwd, "12345x");
		click(a, R.id.title_right_btn);
		waitForToast("动态验证码错误");
		offline();
		click(a, R.id.dynamicPwdBtn);
		waitForToast(context().getString(R.string.alert_login_err));
	}

	@Test
	public void myTabLogsInThenItsGridOpensTheThreeModules() throws Exception {
		Activity my = tab(R.id.main_tab_cart);
		type(my, R.id.user_phone, "13877100001");
		type(my, R.id.user_pwd, "123456");
		click(my, R.id.btn_login);
		GridView grid = my.findViewById(R.id.grid_view);
		waitFor(() -> grid.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, my.findViewById(R.id.layout).getVisibility());
		assertEquals("123456", LX100Utils.getValueFromPref(context(), LX100Constant.PREF_USER_PWD));
		Class<?>[] modules = { MyOpDetailActivity.class, MyBankDetailActivity.class, MyOpRecommentlActivity.class };
		for (int i = 0; i < modules.length; i++) {
			grid.performItemClick(null, i, i);
			assertEquals(modules[i].getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void myTabRefusesEmptyFieldsAWrongPasswordAndSaysWhenNoAnswer() throws Exception {
		Activity my = tab(R.id.main_tab_cart);
		click(my, R.id.btn_login);
		assertEquals(context().getString(R.string.validation_empty_phoneorpwd), ShadowToast.getTextOfLatestToast());
		type(my, R.id.user_phone, "13877200002");
		type(my, R.id.user_pwd, "111111");
		click(my, R.id.btn_login);
		waitForToast(context().getString(R.string.alert_login_fail));
		offline();
		click(my, R.id.btn_login);
		waitForToast(context().getString(R.string.alert_login_error));
		assertEquals(View.GONE, my.findViewById(R.id.grid_view).getVisibility());
	}

	@Test
	public void myDetailShowsTheCountyAndTheCityUnderTheirOwnLabels() throws Exception {
		loggedInAs("13877100001");
		MyOpDetailActivity a = open(MyOpDetailActivity.class, null);
		ListView list = a.findViewById(R.id.list_view);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("[手机号码=13877100001, 工号=100001, 姓名=黄明, 状态=正常, 类型=0, 区县=青秀区, 地市=南宁, 注册时间=2024-03-15]", rows(list).toString());
	}

	@Test
	public void myDetailSaysWhenNoAnswer() throws Exception {
		loggedInAs("13877100001");
		offline();
		open(MyOpDetailActivity.class, null);
		waitForToast(context().getString(R.string.alert_login_error));
	}

	@Test
	public void myBankAccountIsShown() throws Exception {
		loggedInAs("13877200002");
		MyBankDetailActivity a = open(MyBankDetailActivity.class, null);
		ListView list = a.findViewById(R.id.list_view);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("[开户人=韦丽, 开户银行=中国建设银行柳州分行, 银行账号=6217002230001234567, 登记时间=2025-01-09]", rows(list).toString());
	}

	@Test
	public void myBankAccountSaysWhenNoAnswer() throws Exception {
		loggedInAs("13877200002");
		offline();
		open(MyBankDetailActivity.class, null);
		waitForToast(context().getString(R.string.tip_common_error));
	}

	@Test
	public void myRecommendationsBetweenTwoPickedMonths() throws Exception {
		loggedInAs("13877100001");
		MyOpRecommentlActivity a = open(MyOpRecommentlActivity.class, null);
		pickMonth(a, R.id.month_min, 2026, 8);
		pickMonth(a, R.id.month_max, 2026, 10);
		assertEquals("2026-08", ((EditText) a.findViewById(R.id.month_min)).getText().toString());
		click(a, R.id.btn_query);
		ListView list = a.findViewById(R.id.list_view);
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		ListAdapter adapter = list.getAdapter();
		assertEquals(3, adapter.getCount());
		View first = adapter.getView(0, null, list);
		assertEquals("2026年08月", ((TextView) first.findViewById(R.id.text1)).getText().toString());
		assertEquals("总推荐量3笔， 成功2笔， 失败1笔", ((TextView) first.findViewById(R.id.text2)).getText().toString());
	}

	@Test
	public void myRecommendationsRefuseAStartAfterTheEndAndSayWhenNoneOrNoAnswer() throws Exception {
		loggedInAs("13877200002");
		MyOpRecommentlActivity a = open(MyOpRecommentlActivity.class, null);
		pickMonth(a, R.id.month_min, 2026, 1);
		pickMonth(a, R.id.month_max, 2026, 2);
		pickMonth(a, R.id.month_min, 2026, 3);
		assertEquals(context().getString(R.string.tip_error_startmonth), ShadowToast.getTextOfLatestToast());
		assertEquals("2026-01", ((EditText) a.findViewById(R.id.month_min)).getText().toString());
		click(a, R.id.btn_query);
		waitForToast(context().getString(R.string.alert_query_empty));
		offline();
		click(a, R.id.btn_query);
		waitForToast(context().getString(R.string.alert_login_error));
	}

	@Test
	public void modifyPasswordChangesTheStoredOne() throws Exception {
		UserModifyPwdActivity a = open(UserModifyPwdActivity.class, null);
		type(a, R.id.modifyPhoneEdt, "13877100001");
		type(a, R.id.oldPwdEdt, "123456");
		type(a, R.id.newPwdEdt, "hx5521ab");
		type(a, R.id.newPwdDoubleEdt, "hx5521ab");
		click(a, R.id.title_right_btn);
		waitFor(a::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, WebServiceUtil.login(context(), "13877100001", "hx5521ab", "").getStatus());
		// The server lives on for the other tests, which log in with the seed password.
		WebServiceUtil.modifyPwd(context(), "13877100001", "hx5521ab", "123456");
	}

	@Test
	public void modifyPasswordRefusesAShortOrWrongOldOneAndSaysWhenNoAnswer() throws Exception {
		UserModifyPwdActivity a = open(UserModifyPwdActivity.class, null);
		type(a, R.id.modifyPhoneEdt, "13877200002");
		type(a, R.id.oldPwdEdt, "65432");
		click(a, R.id.title_right_btn);
		assertEquals("登录密码至少6位！", ((EditText) a.findViewById(R.id.oldPwdEdt)).getError().toString());
		type(a, R.id.oldPwdEdt, "654320");
		type(a, R.id.newPwdEdt, "abc12345");
		type(a, R.id.newPwdDoubleEdt, "abc12345");
		click(a, R.id.title_right_btn);
		waitForToast("旧密码错误");
		offline();
		click(a, R.id.title_right_btn);
		waitForToast(context().getString(R.string.alert_login_err));
	}

	@Test
	public void aboutListsItsRowsAndOpensTheSmsAndLinkRows() {
		AboutLX100Activity a = open(AboutLX100Activity.class, null);
		ListView list = a.findViewById(R.id.help_list);
		assertEquals(6, list.getAdapter().getCount());
		assertFalse(list.getAdapter().isEnabled(2));
		list.performItemClick(null, 3, 3);
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:10658777", sms.getDataString());
		list.performItemClick(null, 5, 5);
		assertEquals(a.getString(R.string.lx100_url), shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void manualListsEachTitleAboveItsContent() {
		ManualActivity a = open(ManualActivity.class, null);
		ListAdapter adapter = ((ListView) a.findViewById(R.id.help_list)).getAdapter();
		String[] titles = a.getResources().getStringArray(R.array.help_lx100_title);
		assertEquals(titles.length * 2, adapter.getCount());
		assertEquals(titles[1], ((TextView) adapter.getView(2, null, null).findViewById(R.id.itemTitle)).getText().toString());
		assertFalse(adapter.isEnabled(2));
		assertTrue(adapter.isEnabled(3));
	}

	@Test
	public void shopLoadsTheClerksPageInTheWebView() throws Exception {
		loggedInAs("13877100001");
		B2bShopActivity a = open(B2bShopActivity.class, null);
		WebView web = a.findViewById(R.id.web_view);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals("http://www.operator.example/b2b/shop?opPhone=13877100001", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void shopShowsTheErrorPanelWhenRefusedOrNoAnswer() throws Exception {
		loggedInAs("13877200002");
		B2bShopActivity a = open(B2bShopActivity.class, null);
		TextView error = a.findViewById(R.id.error_text);
		waitFor(() -> a.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);
		assertEquals("该号码未开通商城", error.getText().toString());
		offline();
		B2bShopActivity b = open(B2bShopActivity.class, null);
		waitFor(() -> b.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);
		assertEquals(b.getString(R.string.alert_login_err), ((TextView) b.findViewById(R.id.error_text)).getText().toString());
	}

	@Test
	public void suggestionIsSavedByTheServer() {
		String suggestion = "{\"opPhone\":\"13877100001\",\"suggestType\":\"1\",\"suggestContent\":\"登录页加上记住密码\"}";
		assertEquals(0, WebServiceUtil.saveSuggest(context(), suggestion, "").getStatus());
		assertTrue(server.data.getAsJsonArray("suggests").toString().contains("登录页加上记住密码"));
	}
}
