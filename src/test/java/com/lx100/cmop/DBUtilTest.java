/*
 * Checks the database helper directly against Robolectric's application context. Rows are written
 * with updateBusiInfo and then read back through keyword search, the favourites calls, the
 * parent-and-city lookup and the contact search. Each check compares ids or phones as ordered
 * lists, so the expected lists also fix the order each query returns.
 */
package com.lx100.cmop;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lx100.cmop.db.DBUtil;
import com.lx100.cmop.pojo.BusiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs without AppTestBase, so no server and no looper handling is involved.
 */
@RunWith(RobolectricTestRunner.class)
public class DBUtilTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Builds one catalogue row. In these tests isLeaf 1 is a leaf, 0 is a folder, and city 999
	 * appears for every city asked.
	 */
	private static BusiInfo busi(int id, String code, String name, int parentId, int isLeaf, String cityCode) {
		BusiInfo b = new BusiInfo();
		b.setId(id);
		b.setBusiCode(code);
		b.setBusiName(name);
		b.setParentId(parentId);
		b.setIsLeaf(isLeaf);
		b.setCityCode(cityCode);
		return b;
	}

	private static List<Integer> ids(List<BusiInfo> list) {
		List<Integer> ids = new ArrayList<Integer>();
		for (BusiInfo b : list) {
			ids.add(b.getId());
		}
		return ids;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void keywordSearchFindsLeavesButNotTheExcludedIds() {
		// Row 21 has the keyword only in its alias, not in its name.
		BusiInfo alias = busi(21, "A21", "流量包", 5, 1, "999");
		alias.setBusiAlias("上网套餐");
		DBUtil.updateBusiInfo(context, Arrays.asList(busi(20, "A20", "畅聊套餐", 5, 1, "999"), alias,
				busi(521, "A521", "畅聊套餐B", 5, 1, "999"), busi(10, "A10", "套餐C", 5, 1, "999"), busi(30, "A30", "套餐目录", 5, 0, "999")));
		HashMap<String, Object> found = DBUtil.findByKeyWord(context, "套餐");
		// The expected ids are 20, matched by name, and 21, matched by alias. Row 30 is a folder;
		// 521 and 10 are leaves with the keyword in their names, yet are the ids this search
		// leaves out.
		assertEquals(Arrays.asList(20, 21), ids((List<BusiInfo>) found.get("resultList")));
		// rowCounts is the Integer 2, the size of the list checked above.
		assertEquals(2, found.get("rowCounts"));
	}

	@Test
	public void favouritesSaveOnceUpToTheLimitThenDeleteAndClear() {
		List<BusiInfo> rows = new ArrayList<BusiInfo>();
		for (int i = 0; i < 16; i++) {
			rows.add(busi(100 + i, "F" + i, "业务" + i, 5, 1, "999"));
		}
		DBUtil.updateBusiInfo(context, rows);
		// The test reads these return codes: 1 means saved, 3 means already saved, and 2 means the
		// list is full.
		assertEquals(1, DBUtil.saveCollectBusiInfo(context, rows.get(0)));
		assertEquals(3, DBUtil.saveCollectBusiInfo(context, rows.get(0)));
		for (int i = 1; i < 15; i++) {
			assertEquals(1, DBUtil.saveCollectBusiInfo(context, rows.get(i)));
		}
		// Rows 0 to 14 make 15 favourites, so the 16th row is refused.
		assertEquals(2, DBUtil.saveCollectBusiInfo(context, rows.get(15)));
		DBUtil.delCollectBusiInfo(context, rows.get(0));
		assertEquals(14, DBUtil.queryColloctBusiInfo(context).size());
		// After one delete, 14 favourites remain and the 16th row now fits.
		assertEquals(1, DBUtil.saveCollectBusiInfo(context, rows.get(15)));
		DBUtil.clearCollectBusiInfo(context);
		assertEquals(0, DBUtil.queryColloctBusiInfo(context).size());
	}

	@Test
	public void childrenFollowParentAndCity() {
		BusiInfo linked = busi(44, "C44", "关联", 9, 1, "999");
		linked.setParentOtherId("5");
		DBUtil.updateBusiInfo(context, Arrays.asList(busi(41, "C41", "全区", 5, 1, "999"), busi(42, "C42", "南宁", 5, 1, "0771"),
				busi(43, "C43", "柳州", 5, 1, "0772"), linked, busi(45, "C45", "别处", 6, 1, "999")));
		// For city 0771 under parent 5, the result is 41 (city 999), 42 (its own city) and 44,
		// whose parent is 9 but whose parentOtherId is 5. Row 43 belongs to another city and 45
		// has parent 6.
		assertEquals(Arrays.asList(41, 42, 44), ids(DBUtil.findBusiInfoByParentId(context, "0771", 5)));
		assertEquals(Arrays.asList(41, 43, 44), ids(DBUtil.findBusiInfoByParentId(context, "0772", 5)));
	}

	@Test
	public void contactsFoundByNameOrPinyinInitials() {
		List<HashMap<String, String>> contacts = new ArrayList<HashMap<String, String>>();
		for (String[] c : new String[][] { { "张三", "13800138000" }, { "李四", "13900139000" } }) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", c[0]);
			map.put("phone", c[1]);
			contacts.add(map);
		}
		DBUtil.saveContacts(context, contacts);
		// zs finds the first contact by its name initials and 李 finds the second by its first
		// character, while s alone matches nothing.
		assertEquals("13800138000", DBUtil.findContactsByCond(context, "zs").get(0).get("phone"));
		assertEquals("13900139000", DBUtil.findContactsByCond(context, "李").get(0).get("phone"));
		assertEquals(0, DBUtil.findContactsByCond(context, "s").size());
	}
}
