/*
 * Checks payment reversal and recommendation figures through the screens, using the `CardsTest`
 * helpers to log in, start screens, tap rows and submit, and checks appeals by a direct service
 * call. The first test chains apply, history, submit form and monthly query by building each
 * screen from the intent the previous one started. Field checks are asserted at once, while server
 * answers are awaited through the latest toast. Where a test changes `server.data` or
 * `server.ops`, it restores them in a finally block.
 */
package com.lx100.cmop;

import static com.lx100.cmop.CardsTest.click;
import static com.lx100.cmop.CardsTest.fromCatalogue;
import static com.lx100.cmop.CardsTest.itemOnceLoaded;
import static com.lx100.cmop.CardsTest.list;
import static com.lx100.cmop.CardsTest.loginAs;
import static com.lx100.cmop.CardsTest.scrollToEnd;
import static com.lx100.cmop.CardsTest.start;
import static com.lx100.cmop.CardsTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lx100.cmop.activity.PayHistoryActivity;
import com.lx100.cmop.activity.PayRevokeActivity;
import com.lx100.cmop.activity.PayRevokeApplyActivity;
import com.lx100.cmop.activity.PayRevokeApplySubmitActivity;
import com.lx100.cmop.activity.PayRevokeQueryActivity;
import com.lx100.cmop.activity.QueryRecommendActivity;
import com.lx100.cmop.activity.QueryRecommendResultActivity;
import com.lx100.cmop.activity.R;
import com.lx100.cmop.pojo.AppealInfo;
import com.lx100.cmop.pojo.PayInfo;
import com.lx100.cmop.pojo.PayRevokeInfo;
import com.lx100.cmop.stub.StubServer;
import com.lx100.cmop.util.LX100Utils;
import com.lx100.cmop.util.WebServiceUtil;

import java.util.Calendar;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Payment reversal, recommendation figures and appeals. */
public class PayTest extends AppTestBase {

	/**
	 * Same typing helper as the login tests, kept package-visible here.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Waits until the latest toast text equals `text` exactly. A matching toast already showing
	 * counts too.
	 */
	static void toast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void reversalAppliedShowsInTheMonth() throws Exception {
		loginAs("13877100001", "0771", "南宁");
		// Menu position 0 is the apply form and position 1, used further down, is the monthly
		// query.
		PayRevokeActivity menu = start(PayRevokeActivity.class, fromCatalogue("PayRevokeActivity", PayRevokeActivity.class));
		PayRevokeApplyActivity apply = start(PayRevokeApplyActivity.class, click(menu, 0));
		type(apply, R.id.cust_phone, "13977100101");
		type(apply, R.id.pay_day, "2026-11-28");
		submit(apply);
		// The search answers asynchronously, so the test waits for it to start the history screen
		// before reading it.
		waitFor(() -> shadowOf(apply).peekNextStartedActivity() != null);
		PayHistoryActivity history = start(PayHistoryActivity.class, shadowOf(apply).getNextStartedActivity());
		// Two payments are seeded for 13977100101 on 2026-11-28. Row 1, the second one, is the one
		// reversed.
		assertEquals(2, list(history).getAdapter().getCount());
		click(history, 1);
		waitFor(history::isFinishing);
		PayRevokeApplySubmitActivity form = start(PayRevokeApplySubmitActivity.class, shadowOf(history).getNextStartedActivity());
		((Spinner) form.findViewById(R.id.select_approval)).setSelection(1);
		type(form, R.id.approval_reason, "客户误缴");
		submit(form);
		waitFor(form::isFinishing);
		assertEquals("撤单申请已提交，请等待审批!", ShadowToast.getTextOfLatestToast());

		PayRevokeQueryActivity query = start(PayRevokeQueryActivity.class, click(menu, 1));
		submit(query);
		// Row 0 of the month's query is expected to be the record just made, for the amount 100,
		// dated today.
		PayRevokeInfo made = (PayRevokeInfo) itemOnceLoaded(query, PayRevokeInfo.class, 0);
		assertEquals("13977100101", made.getCustPhone());
		assertEquals("100", made.getPayMoney());
		assertEquals("13977100902", made.getApprovalId());
		assertEquals(LX100Utils.gainDateFormat("yyyy-MM-dd"), made.getRevokeDay());
	}

	@Test
	public void applyFormAndAnswers() throws Exception {
		loginAs("13877100001", "0771", "南宁");
		PayRevokeApplyActivity apply = start(PayRevokeApplyActivity.class, new Intent(context(), PayRevokeApplyActivity.class));
		TextView phone = (TextView) apply.findViewById(R.id.cust_phone);
		submit(apply);
		assertEquals("请输入客户手机号!", phone.getError().toString());
		phone.setText("1397710010");
		submit(apply);
		assertEquals("请输入正确的客户手机号!", phone.getError().toString());
		phone.setText("13977100101");
		type(apply, R.id.pay_day, LX100Utils.stdDateByDiff(1));
		submit(apply);
		assertEquals("查询时间必须小于当前日期!", ShadowToast.getTextOfLatestToast());
		type(apply, R.id.pay_day, "2026-11-29");
		submit(apply);
		toast("该号码当天没有缴费记录!");
		// Logging in as an unregistered phone turns the same valid request into the load-error
		// toast.
		loginAs("13800000000", "0771", "南宁");
		submit(apply);
		toast(context().getString(R.string.alert_login_error));
	}

	@Test
	public void submitFormAndBarredClerk() throws Exception {
		loginAs("13877200002", "0772", "柳州");
		// The payment and approver list come in the intent directly, so the form is tested without
		// the history screen.
		PayInfo pay = new Gson().fromJson("{\"paySn\":\"P20261129001\",\"custPhone\":\"13977200101\",\"payMoney\":\"20\",\"payDay\":\"2026-11-29\"}", PayInfo.class);
		Intent intent = new Intent(context(), PayRevokeApplySubmitActivity.class).putExtra("payInfo", pay)
				.putExtra("approvalInfoListStr", "[{\"approvalPhone\":\"13977200901\"}]");
		PayRevokeApplySubmitActivity form = start(PayRevokeApplySubmitActivity.class, intent);
		submit(form);
		assertEquals("请输入撤单原因!", ShadowToast.getTextOfLatestToast());
		type(form, R.id.approval_reason, "客户误缴");
		submit(form);
		// The seeded `revokeBarred` value for this clerk names a contact and phone joined by #,
		// and both appear in this refusal.
		toast("很抱歉，由于您之前有过撤单申请被客户投诉的记录，不再享有撤单申请权限，请联系区县负责人王经理联系电话0772-2880001");
		JsonObject clerk = server.data.getAsJsonObject("card_clerks").getAsJsonObject("13877200002");
		// With the value set to "9", the submit ends in the generic submit error instead. The
		// finally block puts the seed value back for the other tests.
		clerk.addProperty("revokeBarred", "9");
		try {
			submit(form);
			toast(context().getString(R.string.alert_submit_error));
		} finally {
			clerk.addProperty("revokeBarred", "王经理#0772-2880001");
		}
	}

	@Test
	public void monthQueryChecksAndPaging() throws Exception {
		loginAs("13877100001", "0771", "南宁");
		PayRevokeQueryActivity query = start(PayRevokeQueryActivity.class, new Intent(context(), PayRevokeQueryActivity.class));
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		type(query, R.id.query_month, LX100Utils.formatDateToString("yyyy-MM", next.getTime()));
		submit(query);
		assertEquals("查询时间不能大于当月!", ShadowToast.getTextOfLatestToast());
		type(query, R.id.query_month, "2026-11");
		submit(query);
		TextView records = (TextView) query.findViewById(R.id.records_textview);
		waitFor(() -> "共 12 条记录，已加载 10 条".equals(records.getText().toString()));
		scrollToEnd(list(query));
		waitFor(() -> "共 12 条记录，已加载 12 条".equals(records.getText().toString()));
		assertEquals("13977100111", ((PayRevokeInfo) list(query).getAdapter().getItem(11)).getCustPhone());
		scrollToEnd(list(query));
		assertEquals("已全部加载!", ShadowToast.getTextOfLatestToast());
		// Swaps in an operation that answers status 0 and keeps the old one, so the next query
		// fails with the load error. The old operation is put back in finally. The list is then
		// left with no footer.
		StubServer.Op op = server.ops.put("queryPayRevokeApply", p -> {
			JsonObject failed = new JsonObject();
			failed.addProperty("status", 0);
			return failed;
		});
		try {
			submit(query);
			toast(context().getString(R.string.alert_load_error));
		} finally {
			server.ops.put("queryPayRevokeApply", op);
		}
		assertEquals(0, list(query).getFooterViewsCount());
	}

	@Test
	public void recommendFiguresForDates() throws Exception {
		loginAs("13877100001", "0771", "南宁");
		QueryRecommendActivity form = start(QueryRecommendActivity.class, fromCatalogue("QueryRecommendActivity", QueryRecommendActivity.class));
		type(form, R.id.time_min, "2026-11-30");
		type(form, R.id.time_max, "2026-11-01");
		submit(form);
		assertEquals("开始时间不能大于等于结束时间!", ShadowToast.getTextOfLatestToast());
		type(form, R.id.time_min, "2026-11-01");
		type(form, R.id.time_max, LX100Utils.stdDateByDiff(0));
		submit(form);
		assertEquals("结束时间必须小于当前日期!", ShadowToast.getTextOfLatestToast());
		type(form, R.id.time_max, "2026-11-02");
		submit(form);
		toast(context().getString(R.string.alert_query_empty));
		type(form, R.id.time_max, "2026-11-30");
		submit(form);
		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		QueryRecommendResultActivity result = start(QueryRecommendResultActivity.class, shadowOf(form).getNextStartedActivity());
		assertEquals("2026-11-01 至 2026-11-30 推荐情况", ((TextView) result.findViewById(R.id.top_text)).getText().toString());
		GridView grid = (GridView) result.findViewById(R.id.grid_list_view);
		// The grid items are read in order, and each item map's value must match these five
		// figures.
		String[] figures = { "6笔", "3笔", "2笔", "1笔", "23.50元" };
		for (int i = 0; i < figures.length; i++) {
			assertEquals(figures[i], ((HashMap<?, ?>) grid.getAdapter().getItem(i)).get("value"));
		}
	}

	@Test
	public void appealIsStored() {
		AppealInfo appeal = new AppealInfo();
		appeal.setAppealPhone("13977100301");
		appeal.setAppealDesc("业务归属有误");
		assertEquals(0, WebServiceUtil.saveAppealInfo(context(), appeal));
		assertTrue(server.data.getAsJsonArray("appeals").toString().contains("13977100301"));
	}
}
