/*
 * Starts MainActivity with its tabs and drives the home tab, the business tab and the catalogue
 * screens they open. The catalogue is fetched from the test server through WebServiceUtil and
 * stored through DBUtil. Navigation is checked by popping each started intent from the
 * application's shadow, and, where the next screen matters, by building that screen from the
 * intent. Login and city live in preferences, so tests log in or pick a city by writing them. The
 * main looper is idled after each click so that posted work lands before the assertions; the size
 * qualifier gives the lists room to lay out the rows that the clicks need.
 */
package com.lx100.cmop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lx100.cmop.activity.B2bShopActivity;
import com.lx100.cmop.activity.BusiActivity;
import com.lx100.cmop.activity.BusiAppActivity;
import com.lx100.cmop.activity.BusiAppRecommendActivity;
import com.lx100.cmop.activity.BusiListActivity;
import com.lx100.cmop.activity.BusiRecommendActivity;
import com.lx100.cmop.activity.ChargingActivity;
import com.lx100.cmop.activity.CitySelectActivity;
import com.lx100.cmop.activity.ClickToActivateActivity;
import com.lx100.cmop.activity.CustPhonePreVerifyActivity;
import com.lx100.cmop.activity.CustPhoneVerifyActivity;
import com.lx100.cmop.activity.HomeActivity;
import com.lx100.cmop.activity.LoginActivity;
import com.lx100.cmop.activity.MainActivity;
import com.lx100.cmop.activity.MyFunctionActivity;
import com.lx100.cmop.activity.PayRevokeActivity;
import com.lx100.cmop.activity.PublicInfoActivity;
import com.lx100.cmop.activity.PublicListActivity;
import com.lx100.cmop.activity.QueryBalanceActivity;
import com.lx100.cmop.activity.QueryRecommendActivity;
import com.lx100.cmop.activity.R;
import com.lx100.cmop.activity.RealNameCancelActivity;
import com.lx100.cmop.activity.RealNameRegisterSMSActivity;
import com.lx100.cmop.activity.RecommendToRegisterActivity;
import com.lx100.cmop.activity.SearchResultActivity;
import com.lx100.cmop.activity.ShowBusiActivity;
import com.lx100.cmop.activity.TaoKaActivity;
import com.lx100.cmop.activity.UserLoginActivity;
import com.lx100.cmop.activity.WebRegisterActivity;
import com.lx100.cmop.application.LX100Application;
import com.lx100.cmop.db.DBUtil;
import com.lx100.cmop.pojo.BusiInfo;
import com.lx100.cmop.pojo.PublicInfo;
import com.lx100.cmop.util.LX100Constant;
import com.lx100.cmop.util.LX100Utils;
import com.lx100.cmop.util.WebServiceUtil;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

/** The home and business tabs, the catalogue's screens and the notices, on the stand-in's data. */
@Config(qualifiers = "w360dp-h640dp")
public class HomeTest extends AppTestBase {

	/**
	 * This is the phone that logIn saves and that the login drop-down must show.
	 */
	private static final String PHONE = "13877100001";

	/** The business tab's screen for each is_leaf kind (the index). */
	private static final Class<?>[] KINDS = { BusiListActivity.class, BusiRecommendActivity.class,
			ChargingActivity.class, RealNameRegisterSMSActivity.class, TaoKaActivity.class,
			CustPhoneVerifyActivity.class, RealNameCancelActivity.class, PayRevokeActivity.class,
			QueryRecommendActivity.class, ClickToActivateActivity.class, QueryBalanceActivity.class,
			CustPhonePreVerifyActivity.class };
	/**
	 * These kinds need a login. While logged out, their rows open the user login screen, which
	 * receives the target screen's simple name in the activity extra.
	 */
	private static final List<Integer> LOGIN_KINDS = Arrays.asList(4, 5, 6, 7, 8, 11);

	/**
	 * The controller is kept so tests can pause and resume the main screen and read its current
	 * tab.
	 */
	private ActivityController<MainActivity> main;

	/** The stand-in's catalogue, fetched and stored as the app's data update does. */
	private static void loadCatalogue() {
		// Without this call the database holds no catalogue. Tests that only need the notices skip
		// it.
		DBUtil.updateBusiInfo(context(), WebServiceUtil.queryBusiInfo(context()));
	}

	/** Starts the app with the served data version stored, once the home tab has its notices. */
	private HomeActivity launch() throws Exception {
		// The version is read from the server's own data under versions, data, versionCode, so the
		// stored value matches what the server serves.
		LX100Utils.saveValueToPref(context(), LX100Constant.PREF_DATA_VERSION, server.data.getAsJsonObject("versions")
				.getAsJsonObject("data").get("versionCode").getAsString());
		main = Robolectric.buildActivity(MainActivity.class).setup();
		// MainActivity hosts its tabs through a LocalActivityManager, and the home tab exists only
		// once its start has run on the looper.
		waitFor(() -> main.get().getLocalActivityManager().getCurrentActivity() instanceof HomeActivity);
		HomeActivity home = (HomeActivity) main.get().getLocalActivityManager().getCurrentActivity();
		// The notices arrive from a worker thread, and the moment their adapter is set marks the
		// home tab as loaded.
		waitFor(() -> ((AdapterView<?>) home.findViewById(R.id.public_list_view)).getAdapter() != null);
		return home;
	}

	private BusiActivity businessTab() {
		main.get().findViewById(R.id.main_tab_phone).performClick();
		// The tab switch is posted, so the looper is idled before the current activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		return (BusiActivity) main.get().getLocalActivityManager().getCurrentActivity();
	}

	private static void logIn() {
		LX100Utils.saveValueToPref(context(), LX100Constant.PREF_USER_PHONE, PHONE);
		// No city is saved here; the city tests set cityCode separately.
		LX100Utils.saveValueToPref(context(), LX100Constant.PREF_USER_LOGIN_TIME, LX100Utils.gainDateFormat("yyyyMMdd"));
	}

	private static BusiInfo row(int id) {
		// Every stored row is scanned, so any id from loadCatalogue can be found, including -1,
		// the favourites folder.
		for (BusiInfo b : DBUtil.queryAllBusiInfo(context())) {
			if (b.getId() == id) {
				return b;
			}
		}
		throw new AssertionError("no row " + id);
	}

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		// Idling after setup lets work the screen posted while starting run before the caller
		// looks at it. This is the difference from CardsTest.start.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static <T extends Activity> T open(Class<T> cls, BusiInfo busiInfo) {
		// The catalogue screens read their row from the busiInfo extra.
		return start(cls, new Intent(context(), cls).putExtra("busiInfo", busiInfo));
	}

	private static void click(AdapterView<?> list, int position) {
		// getChildAt counts from the first visible row, so the position is shifted. For example,
		// with row 3 at the top, position 5 is child 2.
		View item = list.getChildAt(position - list.getFirstVisiblePosition());
		assertNotNull("row " + position + " is on screen", item);
		list.performItemClick(item, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses the row until its menu opens, releases it, which must open nothing, and picks the menu's first item. */
	private static void longClick(AdapterView<?> list, int position) {
		// Unlike click, the position is used directly as the child index, so it holds only while
		// the list's first row is at the top.
		View item = list.getChildAt(position);
		// The touch lands in the vertical middle of the row, 10 pixels in from the left.
		float y = item.getTop() + item.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
		// Holding past the tap timeout and the long-press timeout, plus 100 ms, lets the list's
		// pending long-press check fire while the finger is still down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// A release after a long press must not count as a click, so no screen may have started.
		assertNull(started());
		// The long press opens a menu dialog, and its first item is the action under test:
		// collect, cancel, or open a link.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
	}

	private static int position(AdapterView<?> list, int id) {
		// Scanning by adapter position rather than by child view finds rows that are off screen.
		for (int i = 0; i < list.getCount(); i++) {
			if (((BusiInfo) list.getItemAtPosition(i)).getId() == id) {
				return i;
			}
		}
		throw new AssertionError("no row " + id);
	}

	private static String codes(AdapterView<?> list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			// Codes are joined in list order; for example, two rows give "ST0062,ST0063".
			s.append(i == 0 ? "" : ",").append(((BusiInfo) list.getItemAtPosition(i)).getBusiCode());
		}
		return s.toString();
	}

	/** The next activity the app started, if any. */
	private static Intent started() {
		// Popping from the application's shadow catches starts from any activity, including the
		// tabs hosted in MainActivity. Each call removes one intent, so a second call sees the
		// next start, or null if there is none.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The next activity the app started, which must be of the given class. */
	private static Intent next(Class<?> expected) {
		Intent intent = started();
		// The assert fails on a null intent as well as on the wrong screen.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static BusiInfo sent(Class<?> expected) {
		return (BusiInfo) next(expected).getSerializableExtra("busiInfo");
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String pref(String key) {
		return LX100Utils.getValueFromPref(context(), key);
	}

	/**
	 * Home shows two notices, newest first. The more button lists all three, and each row opens
	 * that notice's detail screen.
	 */
	@Test
	public void homeNoticesOpenOneAndAllNewestFirst() throws Exception {
		HomeActivity home = launch();
		AdapterView<?> notices = home.findViewById(R.id.public_list_view);
		assertEquals(2, notices.getCount());
		click(notices, 0);
		PublicInfoActivity info = start(PublicInfoActivity.class, next(PublicInfoActivity.class));
		assertEquals("关于4G优享套餐资费调整的通知", text(info, R.id.public_title));
		assertEquals("作者：市场部", text(info, R.id.creator));
		assertEquals("发布于：2026-11-20 09:00:00", text(info, R.id.create_date));
		assertEquals("自12月1日起，4G优享套餐58元档国内流量调整为3GB。", text(info, R.id.content));

		home.findViewById(R.id.more_btn).performClick();
		PublicListActivity all = start(PublicListActivity.class, next(PublicListActivity.class));
		AdapterView<?> list = all.findViewById(R.id.public_list_view);
		assertEquals(3, list.getCount());
		assertEquals("关于4G优享套餐资费调整的通知", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
		// Row 2 of the three is the oldest notice.
		click(list, 2);
		assertEquals("营销助手新版本上线", text(start(PublicInfoActivity.class, next(PublicInfoActivity.class)), R.id.public_title));
	}

	@Test
	public void storedNoticesShowWhenTheTabsReload() throws Exception {
		// With the update flag set, the next return to the home tab builds a new home activity.
		// That new activity must show the stored notices in the same order.
		HomeActivity home = launch();
		((LX100Application) context()).setUpdateDataFlag(true);
		businessTab();
		main.get().findViewById(R.id.main_tab_home).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Activity rebuilt = main.get().getLocalActivityManager().getCurrentActivity();
		assertNotSame(home, rebuilt);
		AdapterView<?> notices = rebuilt.findViewById(R.id.public_list_view);
		assertEquals(2, notices.getCount());
		assertEquals("关于4G优享套餐资费调整的通知", ((PublicInfo) notices.getItemAtPosition(0)).getTitle());
		assertEquals("实名制登记工作要求", ((PublicInfo) notices.getItemAtPosition(1)).getTitle());
	}

	@Test
	public void storedNoticesStayWhenTheFetchGetsNoAnswer() throws Exception {
		launch();
		offline();
		// Offline, a home screen started with flag yes gets no answer to its fetch, yet the two
		// notices from the first launch must still show.
		HomeActivity again = start(HomeActivity.class, new Intent(context(), HomeActivity.class).putExtra("flag", "yes"));
		AdapterView<?> notices = again.findViewById(R.id.public_list_view);
		waitFor(() -> notices.getAdapter() != null);
		assertEquals(2, notices.getCount());
	}

	/** Types into the screen's search box and picks the one suggestion. */
	private static void pickSuggestion(Activity screen) throws Exception {
		AutoCompleteTextView search = screen.findViewById(R.id.search_view);
		search.setText("畅打");
		// Suggestions come from the stored catalogue, and exactly one row matches 畅打.
		waitFor(() -> search.getAdapter().getCount() == 1);
		// A device opens the drop-down itself; Robolectric keeps the app's window hidden from it.
		search.showDropDown();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
		// The picked leaf opens the recommend screen with its whole row: code, price and isLeaf 1.
		BusiInfo picked = sent(BusiRecommendActivity.class);
		assertEquals("ST0062", picked.getBusiCode());
		assertEquals("10元/月", picked.getBusiMoney());
		assertEquals(1, picked.getIsLeaf());
	}

	@Test
	public void suggestionsOpenRecommendOnEverySearchScreen() throws Exception {
		// Every search box must behave the same: on home, on the function screen of row 30, on the
		// show screen of row 31 and on the business tab.
		loadCatalogue();
		HomeActivity home = launch();
		pickSuggestion(home);
		pickSuggestion(open(MyFunctionActivity.class, row(30)));
		pickSuggestion(open(ShowBusiActivity.class, row(31)));
		pickSuggestion(businessTab());
	}

	@Test
	public void searchButtonOpensResultsAndABlankKeywordNothing() throws Exception {
		loadCatalogue();
		HomeActivity home = launch();
		TextView search = home.findViewById(R.id.search_view);
		// A keyword of spaces only counts as blank and starts nothing.
		search.setText("  ");
		home.findViewById(R.id.btn_search).performClick();
		assertNull(started());
		search.setText("畅");
		home.findViewById(R.id.btn_search).performClick();
		SearchResultActivity result = start(SearchResultActivity.class, next(SearchResultActivity.class));
		AdapterView<?> list = result.findViewById(R.id.list_view);
		// 畅 matches two leaves, ST0062 and then ST0063, and the description counts them.
		assertEquals("ST0062,ST0063", codes(list));
		assertEquals("共找到 2 条与“畅”相关的业务", text(result, R.id.result_desc));
		click(list, 1);
		assertEquals("ST0063", sent(BusiRecommendActivity.class).getBusiCode());
	}

	@Test
	public void searchWithNoMatchHidesTheList() {
		loadCatalogue();
		SearchResultActivity result = start(SearchResultActivity.class,
				new Intent(context(), SearchResultActivity.class).putExtra("keyWord", "不存在的业务"));
		// With no match, the list is hidden rather than shown empty.
		assertEquals(View.GONE, result.findViewById(R.id.list_view).getVisibility());
	}

	@Test
	public void homeGridsOpenTheirScreensThroughTheLoginCheck() throws Exception {
		loadCatalogue();
		HomeActivity home = launch();
		// Position 1 of the common grid is row 31, which opens directly. Position 0 of the quick
		// grid is row 40, which needs a login.
		click((AdapterView<?>) home.findViewById(R.id.common_recommend_grid_view), 1);
		assertEquals(31, sent(ShowBusiActivity.class).getId());
		AdapterView<?> quick = home.findViewById(R.id.quick_order_grid_view);
		click(quick, 0);
		// While logged out, the login screen is told by simple name which screen to open
		// afterwards.
		assertEquals("B2bShopActivity", next(UserLoginActivity.class).getStringExtra("activity"));
		logIn();
		click(quick, 0);
		assertEquals(40, sent(B2bShopActivity.class).getId());
	}

	/** Opens the business tab's folder at the given grid position and lists its rows. */
	private static String folder(BusiActivity busi, int position) {
		// The grid click starts a BusiListActivity, which is then built so its rows can be read.
		click((AdapterView<?>) busi.findViewById(R.id.gridview), position);
		return codes((AdapterView<?>) start(BusiListActivity.class, next(BusiListActivity.class)).findViewById(R.id.list_view));
	}

	@Test
	public void citiesChosenOnHomeOrBusinessTabFilterTheChildren() throws Exception {
		loadCatalogue();
		HomeActivity home = launch();
		home.findViewById(R.id.title_left_btn).performClick();
		// Pausing main before the city screen and resuming it afterwards matches the lifecycle on
		// a device, so the title is checked after a real resume.
		main.pause();
		CitySelectActivity cities = start(CitySelectActivity.class, next(CitySelectActivity.class));
		// Row 1 is the city with code 0772. Picking it saves the code and the name, then closes
		// the screen.
		click((AdapterView<?>) cities.findViewById(R.id.list_view), 1);
		assertEquals("0772", pref("cityCode"));
		assertEquals("柳州", pref("cityName"));
		assertTrue(cities.isFinishing());
		main.resume();
		assertEquals("柳州", ((Button) home.findViewById(R.id.title_left_btn)).getText().toString());

		BusiActivity busi = businessTab();
		// Under 0772, folder 2 holds ST0025 between the shared rows. Under 0771, ST0024 takes its
		// place.
		assertEquals("ST0020,ST0025,GX1004", folder(busi, 2));
		busi.findViewById(R.id.title_right_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The business tab picks the city from a dialog instead. Row 0 is 0771, and the dialog
		// closes on the pick.
		click((AdapterView<?>) dialog.findViewById(R.id.list_view), 0);
		assertFalse(dialog.isShowing());
		assertEquals("0771", pref("cityCode"));
		assertEquals("南宁", ((Button) busi.findViewById(R.id.title_right_btn)).getText().toString());
		assertEquals("ST0020,ST0024,GX1004", folder(busi, 2));
	}

	private static PopupWindow dropDown(HomeActivity home) {
		home.findViewById(R.id.title_right_btn).performClick();
		// The drop-down is a PopupWindow, so it is found through the application's shadow.
		PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup;
	}

	@Test
	public void loginDropDownOffersLoginAndRegister() throws Exception {
		HomeActivity home = launch();
		PopupWindow popup = dropDown(home);
		popup.getContentView().findViewById(R.id.login_text).performClick();
		// While logged out, the login entry names mainActivity as the screen to return to, and the
		// drop-down closes itself.
		assertEquals("mainActivity", next(UserLoginActivity.class).getStringExtra("activity"));
		assertFalse(popup.isShowing());
		dropDown(home).getContentView().findViewById(R.id.register_text).performClick();
		next(WebRegisterActivity.class);
	}

	@Test
	public void loginDropDownShowsThePhoneAndLogsOut() throws Exception {
		logIn();
		PopupWindow popup = dropDown(launch());
		assertEquals(PHONE, ((TextView) popup.getContentView().findViewById(R.id.login_phone)).getText().toString());
		// Logging out closes the drop-down and ends the login that logIn saved.
		popup.getContentView().findViewById(R.id.login_out).performClick();
		assertFalse(popup.isShowing());
		assertFalse(LX100Utils.isLogin(context()));
	}

	@Test
	public void miniShopButtonOpensItsLink() throws Exception {
		HomeActivity home = launch();
		home.findViewById(R.id.miniBtn).performClick();
		Intent view = started();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The link is the miniUrl string resource, opened as a view intent.
		assertEquals(home.getString(R.string.miniUrl), view.getDataString());
	}

	@Test
	public void businessGridOpensEachKindsScreenLoginKindsThroughTheLoginCheck() throws Exception {
		loadCatalogue();
		launch();
		AdapterView<?> grid = businessTab().findViewById(R.id.gridview);
		// seen is indexed by isLeaf, and the final assert needs each of the 12 kinds on the grid
		// at least once.
		boolean[] seen = new boolean[KINDS.length];
		for (int i = 0; i < grid.getCount(); i++) {
			BusiInfo row = (BusiInfo) grid.getItemAtPosition(i);
			int kind = row.getIsLeaf();
			seen[kind] = true;
			click(grid, i);
			// While logged out, login kinds go to the login screen, still carrying the row as
			// busiInfo. All other kinds go straight to their own screen.
			Intent intent = next(LOGIN_KINDS.contains(kind) ? UserLoginActivity.class : KINDS[kind]);
			assertEquals(row.getId(), ((BusiInfo) intent.getSerializableExtra("busiInfo")).getId());
			if (LOGIN_KINDS.contains(kind)) {
				assertEquals(KINDS[kind].getSimpleName(), intent.getStringExtra("activity"));
			}
		}
		assertEquals("[true, true, true, true, true, true, true, true, true, true, true, true]", Arrays.toString(seen));
		// Once logged in, the rows of login kinds open their own screens.
		logIn();
		for (int i = 0; i < grid.getCount(); i++) {
			int kind = ((BusiInfo) grid.getItemAtPosition(i)).getIsLeaf();
			if (LOGIN_KINDS.contains(kind)) {
				click(grid, i);
				next(KINDS[kind]);
			}
		}
	}

	private static void assertIcon(int drawable, AdapterView<?> grid, int position) {
		// A fresh row view is built with getView, so the icon check does not depend on layout.
		View item = grid.getAdapter().getView(position, null, grid);
		// The background's source resource id shows which drawable the row's icon name was mapped
		// to.
		assertEquals(drawable, shadowOf(((ImageView) item.findViewById(R.id.image)).getBackground()).getCreatedFromResId());
	}

	@Test
	public void gridIconsByNameWithTheirFallbacks() throws Exception {
		List<BusiInfo> rows = WebServiceUtil.queryBusiInfo(context());
		for (BusiInfo b : rows) {
			// Rows 3 and 30 get an icon name with no matching drawable, so the icons expected for
			// their cells are the fallbacks.
			if (b.getId() == 3 || b.getId() == 30) {
				b.setBusiIcon("busi_not_shipped");
			}
		}
		DBUtil.updateBusiInfo(context(), rows);
		HomeActivity home = launch();
		AdapterView<?> common = home.findViewById(R.id.common_recommend_grid_view);
		assertIcon(R.drawable.busi_pay_money, common, 0);
		assertIcon(R.drawable.busi_package, common, 1);
		assertIcon(R.drawable.busi_fee_change, (AdapterView<?>) home.findViewById(R.id.quick_order_grid_view), 3);
		AdapterView<?> grid = businessTab().findViewById(R.id.gridview);
		assertIcon(R.drawable.busi_favorite, grid, 0);
		assertIcon(R.drawable.busi_camp, grid, 3);
		assertIcon(R.drawable.busi_other, grid, 14);
	}

	@Test
	public void folderRowsRouteByIsLeaf() {
		loadCatalogue();
		AdapterView<?> list = open(BusiListActivity.class, row(2)).findViewById(R.id.list_view);
		// Folder 2 holds a folder row, ST0020, which opens another list, and a leaf, GX1004, which
		// opens the recommend screen.
		assertEquals("ST0020,GX1004", codes(list));
		click(list, 0);
		assertEquals(20, sent(BusiListActivity.class).getId());
		click(list, 1);
		assertEquals("GX1004", sent(BusiRecommendActivity.class).getBusiCode());
		// The first row of folder 14, ST0070, also opens the recommend screen.
		click((AdapterView<?>) open(BusiListActivity.class, row(14)).findViewById(R.id.list_view), 0);
		assertEquals("ST0070", sent(BusiRecommendActivity.class).getBusiCode());
	}

	@Test
	public void longPressCollectsWithItsAnswersAndLimit() {
		loadCatalogue();
		AdapterView<?> list = open(BusiListActivity.class, row(20)).findViewById(R.id.list_view);
		// The first long press collects the row, and the second finds it already collected.
		longClick(list, 0);
		assertEquals("“4G优享套餐58元”已收藏", ShadowToast.getTextOfLatestToast());
		longClick(list, 0);
		assertEquals("“4G优享套餐58元”已经收藏过了", ShadowToast.getTextOfLatestToast());
		// Fourteen more favourites make 15, the limit, so the long press on another row is
		// refused.
		for (int i = 1; i <= 14; i++) {
			BusiInfo b = new BusiInfo();
			b.setBusiCode("HMFAV" + i);
			DBUtil.saveCollectBusiInfo(context(), b);
		}
		longClick(list, 1);
		assertEquals("收藏已满，最多只能收藏 15 个业务", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void longPressOnAnAppOpensItsLink() {
		loadCatalogue();
		// In folder 14, the first item of the long-press menu opens the row's link as a view
		// intent.
		longClick((AdapterView<?>) open(BusiListActivity.class, row(14)).findViewById(R.id.list_view), 0);
		Intent view = started();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.operator.example/apps/wxcs.apk", view.getDataString());
	}

	@Test
	public void favouriteIsRemovedByLongPress() {
		loadCatalogue();
		DBUtil.saveCollectBusiInfo(context(), row(21));
		// Row -1 is the favourites folder, and its title button shows while the folder has rows.
		BusiListActivity favourites = open(BusiListActivity.class, row(-1));
		AdapterView<?> list = favourites.findViewById(R.id.list_view);
		assertEquals("GX1001", codes(list));
		assertEquals(View.VISIBLE, favourites.findViewById(R.id.title_right_btn).getVisibility());
		longClick(list, 0);
		// Cancelling the only favourite empties the list and hides the clear button.
		assertEquals("“4G优享套餐58元”已取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getCount());
		assertEquals(View.GONE, favourites.findViewById(R.id.title_right_btn).getVisibility());
	}

	@Test
	public void favouritesAreCleared() {
		loadCatalogue();
		DBUtil.saveCollectBusiInfo(context(), row(21));
		DBUtil.saveCollectBusiInfo(context(), row(22));
		BusiListActivity favourites = open(BusiListActivity.class, row(-1));
		// Clearing asks for confirmation first. The positive button empties both the list and the
		// stored favourites.
		favourites.findViewById(R.id.title_right_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((AdapterView<?>) favourites.findViewById(R.id.list_view)).getCount());
		assertEquals(0, DBUtil.queryColloctBusiInfo(context()).size());
	}

	@Test
	public void hotListComesFromBusiTop() {
		loadCatalogue();
		// Row 1 lists the four hot rows, in this order.
		assertEquals("GX1001,GX1002,GX1003,GX1004", codes(open(BusiListActivity.class, row(1)).findViewById(R.id.list_view)));
	}

	@Test
	public void showBusiGroupsOpenAndCloseAndRowsOpenTheirScreens() {
		loadCatalogue();
		// The show screen lists groups. A first click opens a group's child list and a second
		// click closes it.
		AdapterView<?> list = open(ShowBusiActivity.class, row(31)).findViewById(R.id.function_list_view);
		assertEquals("ST0060,ST0064,ST0066", codes(list));
		click(list, 0);
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.item_linear_layout).getVisibility());
		click((AdapterView<?>) list.getChildAt(0).findViewById(R.id.child_list_view), 0);
		assertEquals(61, sent(BusiListActivity.class).getId());
		click(list, 0);
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.item_linear_layout).getVisibility());
		// Position 2 opens the charging screen directly instead of expanding.
		click(list, 2);
		assertEquals(66, sent(ChargingActivity.class).getId());
	}

	@Test
	public void myFunctionGroupsOpenAndRowsOpenTheirScreensThroughTheLoginCheck() {
		loadCatalogue();
		AdapterView<?> list = open(MyFunctionActivity.class, row(30)).findViewById(R.id.function_list_view);
		// The group is found by its id, 54, because its position depends on the catalogue.
		int group = position(list, 54);
		click(list, group);
		View row = list.getChildAt(group);
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_linear_layout).getVisibility());
		AdapterView<?> children = row.findViewById(R.id.child_list_view);
		click(children, 0);
		assertEquals(55, sent(RecommendToRegisterActivity.class).getId());
		click(children, 1);
		// The second child needs a login and names B2bShopActivity, like row 40 on the quick grid.
		assertEquals("B2bShopActivity", next(UserLoginActivity.class).getStringExtra("activity"));
		click(list, group);
		assertEquals(View.GONE, row.findViewById(R.id.item_linear_layout).getVisibility());
		// Row -37 goes through a different login screen, LoginActivity, naming
		// ApplyOperatorActivity.
		click(list, position(list, -37));
		assertEquals("ApplyOperatorActivity", next(LoginActivity.class).getStringExtra("activity"));
	}

	@Test
	public void appFolderListsAppsForTheCity() throws Exception {
		loadCatalogue();
		// The city 0772 is written straight to cityCode before the home tab loads.
		LX100Utils.saveValueToPref(context(), "cityCode", "0772");
		click((AdapterView<?>) launch().findViewById(R.id.common_recommend_grid_view), 2);
		AdapterView<?> grid = start(BusiAppActivity.class, next(BusiAppActivity.class)).findViewById(R.id.gridview);
		// The app folder, reached from position 2 of the common grid, holds three apps for 0772 in
		// this order.
		assertEquals("ST0070,ST0072,ST0073", codes(grid));
		click(grid, 1);
		assertEquals("ST0072", sent(BusiAppRecommendActivity.class).getBusiCode());
	}
}
