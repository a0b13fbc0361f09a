/*
 * Opens each SMS screen directly with a hand-built BusiInfo, fills its fields, clicks, and reads
 * Robolectric's record of the last text message to check its number and text. clearSms empties
 * that record before every test, so assertRefused can read a null as nothing sent. The Phones
 * provider answers the contact picker's query in the one contact test. The last tests check a
 * toast or a started intent as well as, or instead of, a message.
 */
package com.lx100.cmop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.lx100.cmop.activity.BusiAppRecommendActivity;
import com.lx100.cmop.activity.BusiRecommendActivity;
import com.lx100.cmop.activity.ChargingActivity;
import com.lx100.cmop.activity.ClickToActivateActivity;
import com.lx100.cmop.activity.ContactsSelectActivity;
import com.lx100.cmop.activity.MoreActivity;
import com.lx100.cmop.activity.QueryBalanceActivity;
import com.lx100.cmop.activity.R;
import com.lx100.cmop.activity.RealNameRegisterSMSActivity;
import com.lx100.cmop.activity.RecommendToRegisterActivity;
import com.lx100.cmop.activity.UserForgetPwdActivity;
import com.lx100.cmop.activity.UserSuggestActivity;
import com.lx100.cmop.pojo.BusiInfo;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** The SMS orders: each form sends what its code builds, and a mistake it checks sends nothing. */
public class SmsTest extends AppTestBase {

	/** The device's phone contacts, as the contacts provider answers for them. */
	public static class Phones extends ContentProvider {
		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Columns follow the caller's projection, and each row has four values, so the picker
			// must ask for exactly four columns or MatrixCursor.addRow throws.
			MatrixCursor c = new MatrixCursor(projection);
			// Selection and sort are ignored and both rows are always returned, so any narrowing
			// by the search box happens in the picker itself.
			c.addRow(new Object[] { "张三", "13800000001", "2", null });
			c.addRow(new Object[] { "李四", "13900000002", "2", null });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// Writes and type lookups answer null or 0; the picker only queries.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static ShadowSmsManager sms() {
		// The record belongs to the default SmsManager, which all the screens here send through.
		return shadowOf(SmsManager.getDefault());
	}

	@Before
	public void clearSms() {
		// Clearing before each test stops a message sent by an earlier test from passing a later
		// check.
		sms().clearLastSentTextMessageParams();
	}

	/**
	 * The id picks the screen's variant (686 adds a second number), the code ends up in the
	 * message, and busiMoney holds the APK link the app-recommend screen opens.
	 */
	private static BusiInfo busi(int id, int isLeaf, String code) {
		BusiInfo b = new BusiInfo();
		b.setId(id);
		b.setIsLeaf(isLeaf);
		b.setBusiCode(code);
		b.setBusiName("业务" + code);
		b.setBusiDesc("说明" + code);
		b.setBusiMoney("http://www.operator.example/apk/" + code + ".apk");
		return b;
	}

	private static <T extends Activity> T open(Class<T> c, BusiInfo b) {
		// busiInfo is added only when given; the suggestion, password and more screens open with
		// none.
		Intent intent = new Intent(context(), c);
		if (b != null) {
			intent.putExtra("busiInfo", b);
		}
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private static EditText type(Activity a, int id, String text) {
		EditText e = a.findViewById(id);
		e.setText(text);
		return e;
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void assertSent(String to, String text) {
		// Only the last message is compared, so a screen that sends several is checked on its
		// final one.
		ShadowSmsManager.TextSmsParams sent = sms().getLastSentTextMessageParams();
		assertEquals(to, sent.getDestinationAddress());
		assertEquals(text, sent.getText());
	}

	/**
	 * A refusal means three things: an error on the field, no message recorded, and the screen
	 * still open.
	 */
	private static void assertRefused(Activity a, EditText field) {
		assertNotNull(field.getError());
		assertNull(sms().getLastSentTextMessageParams());
		assertFalse(a.isFinishing());
	}

	@Test
	public void recommendsProductToPickedContact() {
		// Registers Phones under the contacts authority for this test only.
		Robolectric.setupContentProvider(Phones.class, ContactsContract.AUTHORITY);
		BusiRecommendActivity a = open(BusiRecommendActivity.class, busi(401, 1, "SM401"));
		click(a, R.id.btnContacts);
		// The pick intent the screen started is given straight to ContactsSelectActivity, standing
		// for the system starting it.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		ContactsSelectActivity c = Robolectric.buildActivity(ContactsSelectActivity.class, pick).setup().get();
		ListView list = c.findViewById(R.id.list_view);
		assertEquals(2, list.getAdapter().getCount());
		// Typing into the search view narrows the list to the first contact.
		type(c, R.id.search_view, "zs");
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		// The picker's result intent is handed back to the screen that asked, which fills
		// userPhone from it.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(c).getResultIntent());
		assertEquals("13800000001", ((EditText) a.findViewById(R.id.userPhone)).getText().toString());
		click(a, R.id.title_right_btn);
		// Product recommendation text is PHE_ plus the number, #, then the product code.
		assertSent("10658777", "PHE_13800000001#SM401");
		assertTrue(a.isFinishing());
	}

	@Test
	public void recommendsAppAsFriendRecommendation() {
		BusiRecommendActivity a = open(BusiRecommendActivity.class, busi(402, 3, "SM402"));
		type(a, R.id.userPhone, "13800000002");
		((Spinner) a.findViewById(R.id.friendRecommendSpinner)).setSelection(1);
		click(a, R.id.title_right_btn);
		assertSent("10658777", "PHE_HYTJ_APP#13800000002#SM402");
	}

	@Test
	public void recommendsProduct686WithSecondNumber() {
		BusiRecommendActivity a = open(BusiRecommendActivity.class, busi(686, 1, "SM686"));
		type(a, R.id.userPhone, "13800000003");
		// For id 686 the second number is appended after the product code.
		type(a, R.id.fukaPhone, "13800000004");
		click(a, R.id.title_right_btn);
		assertSent("10658777", "PHE_13800000003#SM686#13800000004");
	}

	@Test
	public void product686RefusesMalformedSecondNumber() {
		BusiRecommendActivity a = open(BusiRecommendActivity.class, busi(686, 1, "SM686"));
		type(a, R.id.userPhone, "13800000003");
		// A seven-digit second number is refused on its own field.
		EditText fuka = type(a, R.id.fukaPhone, "1380000");
		click(a, R.id.title_right_btn);
		assertRefused(a, fuka);
	}

	@Test
	public void appRecommendOpensDownloadAndSharesBySms() {
		BusiAppRecommendActivity a = open(BusiAppRecommendActivity.class, busi(403, 1, "SM403"));
		click(a, R.id.app_download);
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The download button opens the busiMoney URL with ACTION_VIEW.
		assertEquals("http://www.operator.example/apk/SM403.apk", view.getDataString());
		type(a, R.id.userPhone, "13800000005");
		click(a, R.id.share_friend);
		assertSent("10658777", "PHE_APP#13800000005#SM403");
	}

	@Test
	public void appRecommendRefusesMalformedNumber() {
		BusiAppRecommendActivity a = open(BusiAppRecommendActivity.class, busi(403, 1, "SM403"));
		EditText phone = type(a, R.id.userPhone, "1380000");
		click(a, R.id.share_friend);
		assertRefused(a, phone);
	}

	@Test
	public void recommendsToRegister() {
		RecommendToRegisterActivity a = open(RecommendToRegisterActivity.class, busi(404, 1, "SM404"));
		// Surrounding spaces are trimmed before the number is checked and sent.
		type(a, R.id.userPhone, " 13800000006 ");
		click(a, R.id.title_right_btn);
		assertSent("10658777", "PHE_TJZC#13800000006");
	}

	@Test
	public void recommendToRegisterRefusesMalformedNumber() {
		RecommendToRegisterActivity a = open(RecommendToRegisterActivity.class, busi(404, 1, "SM404"));
		// A number starting with 2 is refused.
		EditText phone = type(a, R.id.userPhone, "23800000006");
		click(a, R.id.title_right_btn);
		assertRefused(a, phone);
	}

	@Test
	public void chargesAfterConfirm() {
		ChargingActivity a = open(ChargingActivity.class, busi(405, 2, "SM405"));
		type(a, R.id.userPhone, "13800000007");
		type(a, R.id.chargingAffirm, "13800000007");
		type(a, R.id.chargingAmount, "100");
		type(a, R.id.chargingPwd, "123456");
		click(a, R.id.title_right_btn);
		// Charging asks for confirmation first, so nothing is sent until the positive button is
		// pressed.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNull(sms().getLastSentTextMessageParams());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The main looper is drained so that work posted by the dialog button runs before the
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		// The amount is sent with two decimals: 100 becomes 100.00, followed by the password.
		assertSent("10658777", "PHE_JF#13800000007#100.00#123456");
	}

	@Test
	public void chargingRefusesAmountOver500() {
		ChargingActivity a = open(ChargingActivity.class, busi(405, 2, "SM405"));
		type(a, R.id.userPhone, "13800000007");
		type(a, R.id.chargingAffirm, "13800000007");
		// 500.01 exceeds the limit, so no dialog opens and the amount field shows the error.
		EditText amount = type(a, R.id.chargingAmount, "500.01");
		type(a, R.id.chargingPwd, "123456");
		click(a, R.id.title_right_btn);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertRefused(a, amount);
	}

	@Test
	public void queriesBalance() {
		QueryBalanceActivity a = open(QueryBalanceActivity.class, busi(406, 10, "SM406"));
		type(a, R.id.cust_phone_edt, "13800000008");
		click(a, R.id.title_right_btn);
		// The balance query text is the number followed by a fixed suffix.
		assertSent("10658777", "PHE_13800000008#yecx");
	}

	@Test
	public void queryBalanceRefusesEmptyNumber() {
		QueryBalanceActivity a = open(QueryBalanceActivity.class, busi(406, 10, "SM406"));
		EditText phone = type(a, R.id.cust_phone_edt, "");
		click(a, R.id.title_right_btn);
		assertRefused(a, phone);
	}

	@Test
	public void activatesNumber() {
		ClickToActivateActivity a = open(ClickToActivateActivity.class, busi(407, 9, "SM407"));
		type(a, R.id.sim_number, "13800000009");
		click(a, R.id.title_right_btn);
		assertSent("10658777", "PHE_13800000009#hmjh");
	}

	@Test
	public void activateRefusesMalformedNumber() {
		ClickToActivateActivity a = open(ClickToActivateActivity.class, busi(407, 9, "SM407"));
		// A letter in the last place makes the number malformed.
		EditText phone = type(a, R.id.sim_number, "1380000000a");
		click(a, R.id.title_right_btn);
		assertRefused(a, phone);
	}

	@Test
	public void registersRealNameInTwoMessages() {
		RealNameRegisterSMSActivity a = open(RealNameRegisterSMSActivity.class, busi(408, 3, "SM408"));
		type(a, R.id.userPhone, "13800000010");
		type(a, R.id.custName, "张三丰");
		type(a, R.id.idCode, "450102198506151235");
		type(a, R.id.addressInfo, "广西南宁市青秀区民族大道一号");
		click(a, R.id.title_right_btn);
		// The screen sends two messages and only the last is checked; it carries 2, the number and
		// the address.
		assertSent("10658777", "PHE_SMZ#2#13800000010#广西南宁市青秀区民族大道一号");
	}

	@Test
	public void realNameRefusesBadIdCheckDigit() {
		RealNameRegisterSMSActivity a = open(RealNameRegisterSMSActivity.class, busi(408, 3, "SM408"));
		type(a, R.id.userPhone, "13800000010");
		type(a, R.id.custName, "张三丰");
		// Changing the last digit from 5 to 6 breaks the check digit, and the card field is
		// refused.
		EditText id = type(a, R.id.idCode, "450102198506151236");
		type(a, R.id.addressInfo, "广西南宁市青秀区民族大道一号");
		click(a, R.id.title_right_btn);
		assertRefused(a, id);
	}

	@Test
	public void sendsSuggestionToSuggestionPort() {
		UserSuggestActivity a = open(UserSuggestActivity.class, null);
		type(a, R.id.suggest_content, "希望增加夜间模式");
		click(a, R.id.btn_commit);
		// Suggestions go to their own port, with a fixed prefix before the text.
		assertSent("1065877709", "功能建议#希望增加夜间模式");
	}

	@Test
	public void suggestionRefusesBlankContent() {
		UserSuggestActivity a = open(UserSuggestActivity.class, null);
		// Whitespace-only content counts as empty and is refused with a toast rather than a field
		// error.
		type(a, R.id.suggest_content, "   ");
		click(a, R.id.btn_commit);
		assertEquals(a.getString(R.string.validate_empty_suggest), ShadowToast.getTextOfLatestToast());
		assertNull(sms().getLastSentTextMessageParams());
	}

	@Test
	public void forgottenPasswordAsksBySms() {
		UserForgetPwdActivity a = open(UserForgetPwdActivity.class, null);
		click(a, R.id.btn_forget_pwd);
		// The forgotten-password request sends a fixed text and then confirms with a toast.
		assertSent("10658777", "CXMM");
		assertEquals(a.getString(R.string.forget_pwd_succ), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void contactUsOpensSmsComposerWithShareText() {
		MoreActivity more = open(MoreActivity.class, null);
		ListView list = more.getListView();
		int pos = 0;
		// The list is scanned by preference key, not position; if the key were missing, the index
		// would run past the end and getItem would throw.
		while (!"settings_contact_us".equals(((Preference) list.getAdapter().getItem(pos)).getKey())) {
			pos++;
		}
		shadowOf(list).performItemClick(pos);
		Intent sms = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The composer opens on smsto: with no recipient, and the share text is placed in
		// sms_body.
		assertEquals("smsto:", sms.getDataString());
		assertEquals(more.getString(R.string.body_share), sms.getStringExtra("sms_body"));
	}
}
