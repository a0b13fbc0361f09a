package com.lx100.cmop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lx100.cmop.activity.BusiAppActivity;
import com.lx100.cmop.activity.BusiAppRecommendActivity;
import com.lx100.cmop.activity.BusiListActivity;
import com.lx100.cmop.activity.BusiRecommendActivity;
import com.lx100.cmop.activity.PublicInfoActivity;
import com.lx100.cmop.activity.PublicListActivity;
import com.lx100.cmop.activity.R;
import com.lx100.cmop.activity.SearchResultActivity;
import com.lx100.cmop.activity.ShowBusiActivity;
import com.lx100.cmop.activity.UserLoginActivity;
import com.lx100.cmop.db.DBUtil;
import com.lx100.cmop.pojo.BusiInfo;
import com.lx100.cmop.pojo.PublicInfo;
import com.lx100.cmop.util.LX100Utils;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {

	/** The stand-in's catalogue, stored as the app's data update stores it. */
	private static void loadCatalogue() {
		List<BusiInfo> rows = server.gson.fromJson(server.data.get("busi_info"), new TypeToken<List<BusiInfo>>() {}.getType());
		DBUtil.updateBusiInfo(context(), rows);
	}

	private static BusiInfo row(int id) {
		for (BusiInfo b : DBUtil.queryAllBusiInfo(context())) {
			if (b.getId() == id) {
				return b;
			}
		}
		throw new AssertionError("no row " + id);
	}

	private static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static <T extends Activity> T open(Class<T> cls, BusiInfo busiInfo) {
		return launch(cls, new Intent(context(), cls).putExtra("busiInfo", busiInfo));
	}

	private static void click(AdapterView<?> list, int position) {
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
	}

	private static void longClick(AdapterView<?> list, int position) {
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
	}

	private static String codeAt(AdapterView<?> list, int position) {
		return ((BusiInfo) list.getItemAtPosition(position)).getBusiCode();
	}

	private static String codes(AdapterView<?> list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			s.append(i == 0 ? "" : ",").append(codeAt(list, i));
		}
		return s.toString();
	}

	private static Intent next(Activity activity, Class<?> expected) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static BusiInfo sent(Activity activity, Class<?> expected) {
		return (BusiInfo) next(activity, expected).getSerializableExtra("busiInfo");
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void noticesListNewestFirstAndOpenOne() {
		for (int i = 1; i <= 3; i++) {
			PublicInfo p = new PublicInfo();
			p.setPublicId(i);
			p.setTitle("营业厅公告" + i);
			p.setCreator("渠道部");
			p.setCreateDate("2026-11-0" + i);
			p.setContent("<b>第" + i + "期</b>酬金结算");
			DBUtil.insertPublicInfo(context(), p);
		}
		PublicListActivity list = launch(PublicListActivity.class, new Intent());
		AdapterView<?> view = list.findViewById(R.id.public_list_view);
		assertEquals(3, view.getCount());
		assertEquals("营业厅公告3", ((TextView) view.getChildAt(0).findViewById(R.id.title)).getText().toString());
		click(view, 0);

		PublicInfoActivity info = launch(PublicInfoActivity.class, next(list, PublicInfoActivity.class));
		assertEquals("营业厅公告3", text(info, R.id.public_title));
		assertEquals("作者：渠道部", text(info, R.id.creator));
		assertEquals("发布于：2026-11-03", text(info, R.id.create_date));
		assertEquals("第3期酬金结算", text(info, R.id.content));
	}

	@Test
	public void searchResultListsMatchesAndOpensRecommend() {
		loadCatalogue();
		SearchResultActivity result = launch(SearchResultActivity.class,
				new Intent(context(), SearchResultActivity.class).putExtra("keyWord", "流量日包"));
		AdapterView<?> list = result.findViewById(R.id.list_view);
		assertEquals("HM213,HM214", codes(list));
		assertEquals("共找到 2 条与“流量日包”相关的业务", text(result, R.id.result_desc));
		click(list, 1);
		assertEquals("HM214", sent(result, BusiRecommendActivity.class).getBusiCode());
	}

	@Test
	public void searchWithNoMatchHidesTheList() {
		loadCatalogue();
		SearchResultActivity result = launch(SearchResultActivity.class,
				new Intent(context(), SearchResultActivity.class).putExtra("keyWord", "不存在的业务"));
		assertEquals(View.GONE, result.findViewById(R.id.list_view).getVisibility());
	}

	@Test
	public void folderListsItsChildrenForTheChosenCity() {
		loadCatalogue();
		LX100Utils.saveValueToPref(context(), "cityCode", "0771");
		assertEquals("HM212,HM213,HM215", codes(open(BusiListActivity.class, row(211)).findViewById(R.id.list_view)));
		LX100Utils.saveValueToPref(context(), "cityCode", "0772");
		assertEquals("HM212,HM214,HM215", codes(open(BusiListActivity.class, row(211)).findViewById(R.id.list_view)));
	}

	@Test
	public void folderRowsRouteByIsLeaf() {
		loadCatalogue();
		BusiListActivity groups = open(BusiListActivity.class, row(210));
		click((AdapterView<?>) groups.findViewById(R.id.list_view), 0);
		assertEquals(211, sent(groups, BusiListActivity.class).getId());

		BusiListActivity folder = open(BusiListActivity.class, row(211));
		AdapterView<?> list = folder.findViewById(R.id.list_view);
		click(list, 0);
		assertEquals("HM212", sent(folder, BusiRecommendActivity.class).getBusiCode());
		click(list, 1);
		assertEquals("HM215", sent(folder, BusiRecommendActivity.class).getBusiCode());
	}

	@Test
	public void longPressCollectsWithItsAnswersAndLimit() {
		loadCatalogue();
		LX100Utils.saveValueToPref(context(), "cityCode", "0771");
		BusiListActivity folder = open(BusiListActivity.class, row(211));
		AdapterView<?> list = folder.findViewById(R.id.list_view);
		longClick(list, 0);
		assertEquals("“流量加油包10元”已收藏", ShadowToast.getTextOfLatestToast());
		longClick(list, 0);
		assertEquals("“流量加油包10元”已经收藏过了", ShadowToast.getTextOfLatestToast());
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
		BusiListActivity folder = open(BusiListActivity.class, row(211));
		longClick((AdapterView<?>) folder.findViewById(R.id.list_view), 1);
		Intent view = shadowOf(folder).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.operator.example/app/llgj.apk", view.getDataString());
	}

	private static BusiListActivity favourites() {
		BusiInfo favourite = new BusiInfo();
		favourite.setId(-1);
		favourite.setBusiName("我的收藏");
		return open(BusiListActivity.class, favourite);
	}

	@Test
	public void favouriteIsRemovedByLongPress() {
		loadCatalogue();
		DBUtil.saveCollectBusiInfo(context(), row(212));
		BusiListActivity favourites = favourites();
		AdapterView<?> list = favourites.findViewById(R.id.list_view);
		assertEquals("HM212", codes(list));
		assertEquals(View.VISIBLE, favourites.findViewById(R.id.title_right_btn).getVisibility());
		longClick(list, 0);
		assertEquals("“流量加油包10元”已取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getCount());
		assertEquals(View.GONE, favourites.findViewById(R.id.title_right_btn).getVisibility());
	}

	@Test
	public void favouritesAreCleared() {
		loadCatalogue();
		DBUtil.saveCollectBusiInfo(context(), row(212));
		DBUtil.saveCollectBusiInfo(context(), row(213));
		BusiListActivity favourites = favourites();
		favourites.findViewById(R.id.title_right_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((AdapterView<?>) favourites.findViewById(R.id.list_view)).getCount());
		assertEquals(0, DBUtil.queryColloctBusiInfo(context()).size());
	}

	@Test
	public void hotListComesFromBusiTop() {
		BusiInfo hot = new BusiInfo();
		hot.setId(240);
		hot.setBusiCode("GX1002");
		hot.setBusiName("热点业务");
		hot.setIsLeaf(1);
		DBUtil.updateBusiInfo(context(), java.util.Collections.singletonList(hot));
		BusiInfo top = new BusiInfo();
		top.setId(1);
		top.setBusiName("热点推荐");
		assertEquals("GX1002", codes(open(BusiListActivity.class, top).findViewById(R.id.list_view)));
	}

	@Test
	public void showBusiGroupsOpenAndCloseAndRowsOpenTheirScreens() {
		loadCatalogue();
		ShowBusiActivity show = open(ShowBusiActivity.class, row(200));
		AdapterView<?> list = show.findViewById(R.id.function_list_view);
		assertEquals("HM210,HM220,HM230", codes(list));
		click(list, 0);
		shadowOf(Looper.getMainLooper()).idle();
		View group = list.getChildAt(0).findViewById(R.id.item_linear_layout);
		assertEquals(View.VISIBLE, group.getVisibility());
		AdapterView<?> children = list.getChildAt(0).findViewById(R.id.child_list_view);
		click(children, 0);
		assertEquals(211, sent(show, BusiListActivity.class).getId());
		click(list, 0);
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.item_linear_layout).getVisibility());

		click(list, 1);
		assertEquals(220, sent(show, BusiAppActivity.class).getId());
		click(list, 2);
		assertEquals("QueryRecommendActivity", next(show, UserLoginActivity.class).getStringExtra("activity"));
	}
}
