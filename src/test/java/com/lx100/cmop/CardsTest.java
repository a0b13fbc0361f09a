/*
 * Drives the card-application screens end to end in a Robolectric sandbox against the test server.
 * A clerk's login is written straight into preferences, and each screen is built from the intent
 * the previous screen started. Every step polls the main looper while the app's worker threads
 * fetch data and post their results. The first test carries one application from brand to plan to
 * apply form, confirms it from the middle tab and finds it again on the report tab. The other
 * tests drive the amount and phone-number checks on their own, and page the report list by faking
 * a scroll to its end.
 */
package com.lx100.cmop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lx100.cmop.activity.R;
import com.lx100.cmop.activity.TaoKaActivity;
import com.lx100.cmop.activity.TaoKaAffirmActivity;
import com.lx100.cmop.activity.TaoKaApplyActivity;
import com.lx100.cmop.activity.TaoKaListActivity;
import com.lx100.cmop.pojo.DimCardInfo;
import com.lx100.cmop.pojo.DimCardType;
import com.lx100.cmop.pojo.TaoKaApply;
import com.lx100.cmop.util.LX100Constant;
import com.lx100.cmop.util.LX100Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Card applications: brands of the clerk's city, apply, confirm, report. */
public class CardsTest extends AppTestBase {

	/** Saves what the login screen saves for a clerk. */
	static void loginAs(String phone, String cityId, String cityName) {
		// The login time is written as today's date in yyyyMMdd form, computed when the test runs,
		// so the saved login is always dated the day of the run.
		LX100Utils.saveValueToPref(context(), LX100Constant.PREF_USER_PHONE, phone);
		LX100Utils.saveValueToPref(context(), LX100Constant.PREF_USER_LOGIN_TIME, LX100Utils.gainDateFormat("yyyyMMdd"));
		// City id and name are saved too, because the card screens work on the clerk's city, here
		// 0771.
		LX100Utils.saveValueToPref(context(), LX100Constant.PREF_USER_LOGIN_CITYID, cityId);
		LX100Utils.saveValueToPref(context(), LX100Constant.PREF_USER_LOGIN_CITYNAME, cityName);
	}

	/** The intent a catalogue row with is_login "1" builds for a logged-in clerk. */
	static Intent fromCatalogue(String showClass, Class<?> cls) {
		Intent intent = new Intent();
		// isLogin fills the intent in place. The assert fails if the intent points anywhere but
		// the requested screen, for example at a login screen.
		LX100Utils.isLogin(context(), intent, showClass, cls);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() takes the screen through create, start, resume and visible. When it returns, the
		// screen's data may still be loading on a worker thread, which is why callers wait
		// afterwards.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.list_view);
	}

	/** Waits for the list to show items of the given type, then returns item i. */
	static Object itemOnceLoaded(Activity a, Class<?> type, int i) throws Exception {
		ListView list = list(a);
		// The list fills asynchronously, so this polls until an adapter exists, holds more than i
		// rows and has a row i of the given type. The type test stops a tab switch from passing on
		// rows left over from the previous tab.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > i && type.isInstance(list.getAdapter().getItem(i)));
		return list.getAdapter().getItem(i);
	}

	static Intent click(Activity a, int position) {
		ListView list = list(a);
		// The row view is made with getView and no recycled view, so the click works whether or
		// not the list has been laid out. The next started intent is popped from this activity's
		// shadow, or null if nothing started.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return shadowOf(a).getNextStartedActivity();
	}

	static void submit(Activity a) throws Exception {
		// The title bar's right button is the submit button on both the apply screen and the
		// confirm screen.
		a.findViewById(R.id.title_right_btn).performClick();
	}

	static void scrollToEnd(ListView list) {
		// AbsListView keeps its scroll listener private, so the listener is read by reflection and
		// called by hand.
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
		int n = list.getAdapter().getCount();
		// With first visible 0, visible count n and total n, the last row counts as on screen. For
		// example, 10 loaded rows give onScroll(list, 0, 10, 10).
		l.onScroll(list, 0, n, n);
		// The idle state follows, as it would after a real fling. The paging test expects the next
		// page to load only after both calls.
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/**
	 * One application goes all the way through: brand list, plan list, apply with amount 2,
	 * confirm on the middle tab with two numbers, and the report tab shows it as received.
	 */
	@Test
	public void applyConfirmAndReport() throws Exception {
		loginAs("13877100001", "0771", "南宁");
		TaoKaActivity taoKa = start(TaoKaActivity.class, fromCatalogue("TaoKaActivity", TaoKaActivity.class));
		// Waiting for item 2 ensures all three brands have arrived before the count is checked.
		itemOnceLoaded(taoKa, DimCardType.class, 2);
		assertEquals(3, list(taoKa).getAdapter().getCount());
		// Row 1 is the second brand, and its DimCardType is passed to the plan list as the
		// dimCardType extra.
		Intent toList = click(taoKa, 1);
		assertEquals("青春卡", ((DimCardType) toList.getSerializableExtra("dimCardType")).getBrandName());

		TaoKaListActivity plans = start(TaoKaListActivity.class, toList);
		assertEquals("青春卡30元套卡", ((DimCardInfo) itemOnceLoaded(plans, DimCardInfo.class, 0)).getPlanName());
		TaoKaApplyActivity apply = start(TaoKaApplyActivity.class, click(plans, 0));
		((EditText) apply.findViewById(R.id.card_amount)).setText("2");
		submit(apply);
		// The application is sent off the main thread. The screen finishes only when the answer
		// comes back, and only then is the success toast shown.
		waitFor(apply::isFinishing);
		assertEquals(context().getString(R.string.submit_apply_success), ShadowToast.getTextOfLatestToast());

		// The middle tab lists the clerk's applications, with the one just made as the first row.
		taoKa.findViewById(R.id.radio_middle).performClick();
		TaoKaApply made = (TaoKaApply) itemOnceLoaded(taoKa, TaoKaApply.class, 0);
		assertEquals(2, made.getCardAmount());
		// In the test server's answer, an amount of 2 cards comes back with a pay money of 100.
		assertEquals(100, made.getPayMoney());
		TaoKaAffirmActivity affirm = start(TaoKaAffirmActivity.class, click(taoKa, 0));
		((EditText) affirm.findViewById(R.id.user_phone_list)).setText("13977100201#13977100202#");
		// Two numbers separated by # match the amount of 2, and the trailing # is accepted.
		submit(affirm);
		waitFor(affirm::isFinishing);
		assertEquals("确认收货成功!", ShadowToast.getTextOfLatestToast());

		taoKa.findViewById(R.id.radio_right).performClick();
		// The report tab writes its record count when its first page arrives, so that text is
		// awaited before the rows are read.
		waitFor(() -> ((TextView) taoKa.findViewById(R.id.res_records_textview)).getText().length() > 0);
		TaoKaApply reported = (TaoKaApply) itemOnceLoaded(taoKa, TaoKaApply.class, 0);
		// A matching apply id shows that the report's first row is the application made and
		// confirmed above.
		assertEquals(made.getApplyId(), reported.getApplyId());
		assertEquals("已收货", reported.getConfirmStatusDesc());
	}

	/**
	 * An empty amount and 0 are both caught on the field itself. 00 gets past that check and is
	 * refused by the submission's answer.
	 */
	@Test
	public void applyAmountChecks() throws Exception {
		loginAs("13877100001", "0771", "南宁");
		TaoKaListActivity plans = start(TaoKaListActivity.class, click(start(TaoKaActivity.class, fromCatalogue("TaoKaActivity", TaoKaActivity.class)), 0));
		itemOnceLoaded(plans, DimCardInfo.class, 0);
		TaoKaApplyActivity apply = start(TaoKaApplyActivity.class, click(plans, 0));
		EditText amount = (EditText) apply.findViewById(R.id.card_amount);
		submit(apply);
		// getError is set during the click, so no wait is needed here.
		assertEquals("请输入套卡数量!", amount.getError().toString());
		amount.setText("0");
		submit(apply);
		assertEquals("请输入正确的套卡数量!", amount.getError().toString());
		// 00 is not flagged on the field the way 0 is. The refusal arrives later as a toast, so it
		// is awaited.
		amount.setText("00");
		submit(apply);
		waitFor(() -> "申领数量有误!".equals(ShadowToast.getTextOfLatestToast()));
		// A refused application leaves the screen open for another try.
		assertFalse(apply.isFinishing());
	}

	@Test
	public void affirmNumberChecks() throws Exception {
		loginAs("13877100001", "0771", "南宁");
		TaoKaApply seeded = new TaoKaApply();
		seeded.setApplyId(5002);
		seeded.setCardAmount(2);
		// The confirm screen reads the seeded application, 5002 for 2 cards, from the taoKaApply
		// extra, so no list is needed to reach it.
		Intent intent = new Intent(context(), TaoKaAffirmActivity.class).putExtra("taoKaApply", seeded);
		TaoKaAffirmActivity affirm = start(TaoKaAffirmActivity.class, intent);
		EditText phones = (EditText) affirm.findViewById(R.id.user_phone_list);
		TextView hint = (TextView) affirm.findViewById(R.id.error_hint);
		// Each pair is an input and the hint it must produce: blank, a 10-digit number, a repeated
		// number, three numbers for 2 cards, and one number for 2 cards.
		String[][] mistakes = {
			{ " ", "请输入手机号!" },
			{ "13977100201#1397710020", "1397710020 号码有误!" },
			{ "13977100201#13977100201", "13977100201 重复输入!" },
			{ "13977100201#13977100202#13977100203", "输入手机号大于申领数量!" },
			{ "13977100201", "输入手机号小于申领数量!" } };
		for (String[] m : mistakes) {
			phones.setText(m[0]);
			submit(affirm);
			// The hint is written during the click, so it can be checked at once.
			assertEquals(m[1], hint.getText().toString());
		}
		// Two distinct 11-digit numbers pass every check above, so the request goes out. The test
		// server answers that 5002 is already confirmed, and that answer arrives as a toast.
		phones.setText("13977100201#13977100202");
		submit(affirm);
		waitFor(() -> "该申领单已确认收货!".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * The report list loads 10 rows at first and the rest when scrolled to its end. It reports
	 * when everything is loaded, and drops its footer when the fetch fails.
	 */
	@Test
	public void reportPagesAsTheListScrolls() throws Exception {
		loginAs("13877100001", "0771", "南宁");
		TaoKaActivity taoKa = start(TaoKaActivity.class, fromCatalogue("TaoKaActivity", TaoKaActivity.class));
		itemOnceLoaded(taoKa, DimCardType.class, 0);
		taoKa.findViewById(R.id.radio_right).performClick();
		TextView records = (TextView) taoKa.findViewById(R.id.res_records_textview);
		waitFor(() -> records.getText().toString().endsWith("已加载 10 条"));
		// The total is cut from the records text; for example, "共 13 条记录，已加载 10 条" gives 13.
		int total = Integer.parseInt(records.getText().toString().replaceAll("共 (\\d+) .*", "$1"));
		// A total between 11 and 20 means exactly one more page, so a single scroll must load all
		// of it.
		assertTrue(total > 10 && total <= 20);
		scrollToEnd(list(taoKa));
		waitFor(() -> records.getText().toString().equals("共 " + total + " 条记录，已加载 " + total + " 条"));
		// The text and the adapter are updated separately, so each is awaited on its own.
		waitFor(() -> list(taoKa).getAdapter().getCount() == total);
		// Scrolling again once everything is loaded only brings the all-loaded toast.
		scrollToEnd(list(taoKa));
		assertEquals("已全部加载!", ShadowToast.getTextOfLatestToast());
		// Going offline and then switching to the left tab and back to the right one makes the
		// report fetch again. The failure must show the login-error toast and leave no loading
		// footer on the list.
		offline();
		taoKa.findViewById(R.id.radio_left).performClick();
		taoKa.findViewById(R.id.radio_right).performClick();
		waitFor(() -> context().getString(R.string.alert_login_err).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, list(taoKa).getFooterViewsCount());
	}
}
