/*
 * Drives MainActivity's tab host through start-up, data and APK updates, update checks, notices
 * and the top-app warning, with answers from the shared server object and its data. launch stores
 * a data version and waits for the home tab; current() and tab() use the MainActivity it keeps, so
 * they work only after launch. dialog() and click() both act on the latest alert dialog: dialog()
 * waits for a showing one with a given text, and click() presses one of its buttons on the
 * dialog's own thread. Tests that change server.ops or server.data set a value back in a finally
 * block.
 */
package com.lx100.cmop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lx100.cmop.activity.BusiActivity;
import com.lx100.cmop.activity.HomeActivity;
import com.lx100.cmop.activity.MainActivity;
import com.lx100.cmop.activity.MoreActivity;
import com.lx100.cmop.activity.MyLX100Activity;
import com.lx100.cmop.activity.R;
import com.lx100.cmop.activity.UpdateActivity;
import com.lx100.cmop.application.LX100Application;
import com.lx100.cmop.db.DBUtil;
import com.lx100.cmop.pojo.BusiInfo;
import com.lx100.cmop.pojo.PublicInfo;
import com.lx100.cmop.stub.StubServer;
import com.lx100.cmop.util.LX100Constant;
import com.lx100.cmop.util.LX100Utils;
import com.misarel.ahsdk.AHBaseActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

	/** The data version the stand-in serves: no update dialog. */
	private static final String LOADED = "201611200000";
	/**
	 * The toast text the top-app checks are expected to show when another package is in front.
	 */
	private static final String WARNING = "疑似非本应用界面，请小心使用！";

	/**
	 * Set by launch; stays null in tests that never call it, so current() and tab() must not be
	 * used there.
	 */
	private MainActivity main;

	/** Launches the app with the given business data version stored ("" on a first start). */
	private void launch(String dataVersion) throws Exception {
		// Saved before MainActivity is built, so the value is already in place when it starts. The
		// tests pass "" to get the data update dialog and LOADED to avoid it.
		LX100Utils.saveValueToPref(context(), LX100Constant.PREF_DATA_VERSION, dataVersion);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The wait condition is that the tab host's current child is a HomeActivity, so every
		// launched test starts on the home tab.
		waitFor(() -> current() instanceof HomeActivity);
	}

	private Activity current() {
		// Goes through MainActivity's LocalActivityManager, so the result changes after each tab()
		// call.
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** Taps a tab; the tab host then shows that tab's screen. */
	private Activity tab(int radioId) {
		main.findViewById(radioId).performClick();
		// Runs the main looper's queued tasks, so any work the click queued is done before the
		// check below.
		shadowOf(Looper.getMainLooper()).idle();
		// Confirms that the tab content's first child is the decor view of the current activity,
		// that is, the screen really switched.
		assertEquals(current().getWindow().getDecorView(), ((ViewGroup) main.findViewById(android.R.id.tabcontent)).getChildAt(0));
		return current();
	}

	/** Waits for the showing alert dialog whose title or message is the given string. */
	private static AlertDialog dialog(int textId) throws Exception {
		String text = context().getString(textId);
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// String.valueOf turns a null title or message into "null" rather than throwing. A
			// dialog therefore matches on either its title or its message.
			return d != null && d.isShowing() && (text.equals(String.valueOf(shadowOf(d).getTitle()))
					|| text.equals(String.valueOf(shadowOf(d).getMessage())));
		});
		// Returns the latest dialog again, which is the matched one unless another dialog showed
		// in between.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Clicks a dialog button on the thread that shows the dialog, which then closes it. */
	private static void click(AlertDialog d, int which) throws Exception {
		Button b = d.getButton(which);
		// post needs the button attached to a window. The click then runs on the looper that owns
		// the dialog's window, and the last wait holds until the dialog has closed.
		waitFor(b::isAttachedToWindow);
		b.post(b::performClick);
		waitFor(() -> !d.isShowing());
	}

	private static UpdateActivity checkByHand() {
		// Builds UpdateActivity on its own, with no MainActivity or launch, and starts a check by
		// tapping update_check.
		UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, new Intent(context(), UpdateActivity.class)).setup().get();
		update.findViewById(R.id.update_check).performClick();
		return update;
	}

	@Test
	public void opensOnHomeWithFourTabsAndSwitches() throws Exception {
		launch(LOADED);
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_tab_group);
		assertEquals(4, tabs.getChildCount());
		assertEquals(R.id.main_tab_home, tabs.getCheckedRadioButtonId());
		assertTrue(tab(R.id.main_tab_phone) instanceof BusiActivity);
		assertTrue(tab(R.id.main_tab_cart) instanceof MyLX100Activity);
		assertTrue(tab(R.id.main_tab_more) instanceof MoreActivity);
		assertTrue(tab(R.id.main_tab_home) instanceof HomeActivity);
	}

	@Test
	public void firstStartLoadsCatalogueAndReloadsTabs() throws Exception {
		launch("");
		// Kept to compare identity after the data load.
		Activity busi = tab(R.id.main_tab_phone);
		tab(R.id.main_tab_home);
		click(dialog(R.string.title_update_data), AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> context().getString(R.string.alert_update_succ).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(LOADED, LX100Utils.getValueFromPref(context(), LX100Constant.PREF_DATA_VERSION));
		assertTrue(((LX100Application) context()).isUpdateDataFlag());

		// A reference comparison: a different BusiActivity instance means the tab was created
		// again after the load.
		assertTrue(tab(R.id.main_tab_phone) != busi);
		GridView grid = (GridView) current().findViewById(R.id.gridview);
		assertEquals(15, grid.getAdapter().getCount());
		assertEquals("我的收藏", ((BusiInfo) grid.getAdapter().getItem(0)).getBusiName());

		Activity home = tab(R.id.main_tab_home);
		// The expected count comes from server.data rather than a fixed number, so it follows
		// whatever busi_info rows the server holds.
		assertEquals(rowsUnder(-100), ((GridView) home.findViewById(R.id.common_recommend_grid_view)).getAdapter().getCount());
		GridView quick = (GridView) home.findViewById(R.id.quick_order_grid_view);
		assertEquals("B2B商城", ((BusiInfo) quick.getAdapter().getItem(0)).getBusiName());
	}

	/**
	 * Counts busi_info rows whose parentId equals the argument. Rows with parentIds -100, -100 and
	 * 5 give 2 for -100. getAsInt throws if a row has no numeric parentId.
	 */
	private static int rowsUnder(int parentId) {
		int n = 0;
		for (JsonElement row : server.data.getAsJsonArray("busi_info")) {
			n += row.getAsJsonObject().get("parentId").getAsInt() == parentId ? 1 : 0;
		}
		return n;
	}

	@Test
	public void noCatalogueRowsShowsErrorToast() throws Exception {
		// put returns the previous handler, which the finally block restores. Until then the
		// catalogue query answers an empty array.
		StubServer.Op rows = server.ops.put("queryBusiInfo3desForNew", p -> new JsonArray());
		try {
			launch("");
			click(dialog(R.string.title_update_data), AlertDialog.BUTTON_POSITIVE);
			waitFor(() -> context().getString(R.string.alert_login_error).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			server.ops.put("queryBusiInfo3desForNew", rows);
		}
		// After the failed load, the local business table is still empty.
		assertTrue(DBUtil.queryAllBusiInfo(context()).isEmpty());
	}

	@Test
	public void newApkIsDownloadedAndInstalled() throws Exception {
		// Raises the served client versionCode so start-up offers an APK update. The finally block
		// sets it back to 1.0.1.
		JsonObject client = server.data.getAsJsonObject("versions").getAsJsonObject("client");
		client.addProperty("versionCode", "1.0.2");
		try {
			// Marks external storage as mounted before launch.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			launch("");
			click(dialog(R.string.title_update_apk), AlertDialog.BUTTON_POSITIVE);
			waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		} finally {
			client.addProperty("versionCode", "1.0.1");
		}
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file behind the install intent must hold exactly the bytes the server serves for
		// /apk/cmop.apk, so the intent points at what the download wrote.
		assertEquals("file /apk/cmop.apk", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath())));
	}

	@Test
	public void moreCheckUpdateSaysNewest() throws Exception {
		launch(LOADED);
		PreferenceActivity more = (PreferenceActivity) tab(R.id.main_tab_more);
		ListView prefs = more.getListView();
		// Clicks every list item keyed settings_update. If none matches, nothing is clicked and
		// the next started activity is null, so the following lines throw.
		for (int i = 0; i < prefs.getAdapter().getCount(); i++) {
			if ("settings_update".equals(((Preference) prefs.getAdapter().getItem(i)).getKey())) {
				prefs.performItemClick(null, i, i);
			}
		}
		// The shadow only records the intent; the test builds UpdateActivity from it itself.
		Intent intent = shadowOf(more).getNextStartedActivity();
		assertEquals(UpdateActivity.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildActivity(UpdateActivity.class, intent).setup().get().findViewById(R.id.update_check).performClick();
		click(dialog(R.string.alert_is_new_version), AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> !threadRunning(UpdateActivity.class.getName(), true));
	}

	@Test
	public void noNetworkOffersNetworkSettings() throws Exception {
		offline();
		UpdateActivity update = checkByHand();
		// The positive button of the network error dialog is expected to open the wireless
		// settings screen, checked below.
		click(dialog(R.string.body_error_network), AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> shadowOf(update).peekNextStartedActivity() != null);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(update).getNextStartedActivity().getAction());
	}

	@Test
	public void noAnswerShowsError() throws Exception {
		// With the version query's handler removed, the manual check gets no answer and the
		// version-check error dialog is expected. The handler is put back in finally.
		StubServer.Op op = server.ops.remove("queryVersionInfo3desForNew");
		try {
			checkByHand();
			click(dialog(R.string.alert_error_version_check), AlertDialog.BUTTON_POSITIVE);
		} finally {
			server.ops.put("queryVersionInfo3desForNew", op);
		}
	}

	@Test
	public void firstEntryFetchesNoticesAndShowsTwo() throws Exception {
		launch(LOADED);
		ListView notices = (ListView) current().findViewById(R.id.public_list_view);
		// Two notices are listed while three are stored locally, checked below.
		waitFor(() -> notices.getAdapter() != null && notices.getAdapter().getCount() == 2);
		assertEquals("关于4G优享套餐资费调整的通知", ((PublicInfo) notices.getAdapter().getItem(0)).getTitle());
		assertEquals(3, DBUtil.queryPublicInfo(context()).size());
	}

	@Test
	public void riskCheckWarnsOnlyWhenAnotherAppIsOnTop() throws Exception {
		launch(LOADED);
		tab(R.id.main_tab_phone);
		// No toast at all while this app is on top.
		assertNull(ShadowToast.getTextOfLatestToast());
		setTopPackage("com.example.other");
		// The next tab switch is then expected to raise WARNING.
		tab(R.id.main_tab_more);
		assertEquals(WARNING, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void baseActivityWarnsOnlyWhenAnotherAppIsOnTop() {
		// Each AHBaseActivity is built, resumed and then paused, once before and once after
		// another package is set on top.
		Robolectric.buildActivity(AHBaseActivity.class).setup().pause();
		assertNull(ShadowToast.getTextOfLatestToast());
		setTopPackage("com.example.other");
		Robolectric.buildActivity(AHBaseActivity.class).setup().pause();
		assertEquals(WARNING, ShadowToast.getTextOfLatestToast());
	}
}
