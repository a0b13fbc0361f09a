/*
 * Static helpers over the app's local SQLite database, obtained from DBHelper.getSQLiteDb, that
 * read and write business entries, a top list, favorites, cities, contacts and public notices.
 * Each method gets the database, runs one or a few SQL statements, copies cursor rows into
 * BusiInfo, CityType, PublicInfo or string maps, then closes the cursor and the database before
 * returning normally. The tables are the only shared state: updateBusiInfo replaces busi_info
 * wholesale, and the busi_top and busi_favorites queries join against it on busi_code, so
 * favorites and top entries only come back once busi_info holds matching codes. saveContacts
 * rebuilds the contacts table that findContactsByCond searches.
 */
package com.lx100.cmop.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lx100.cmop.pojo.BusiInfo;
import com.lx100.cmop.pojo.CityType;
import com.lx100.cmop.pojo.PublicInfo;
import com.lx100.cmop.util.LX100Constant;
import com.lx100.cmop.util.LX100Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no fields, so every call works only through the database and keeps nothing between calls.
 */
public class DBUtil {
	/**
	 * Returns a map with "rowCounts" (Integer) and "resultList" (List of BusiInfo) for leaf
	 * entries whose name or alias contains the keyword anywhere.
	 */
	public static HashMap<String, Object> findByKeyWord(Context context,String keyWord) {
		List<BusiInfo> list = new ArrayList<BusiInfo>();
		SQLiteDatabase db = DBHelper.getSQLiteDb(context);
		//排除指定产品
		String sql = "select * from busi_info where busi_id > 15 and busi_id not in (521,663,394,347,685,683)"
		+ " and is_leaf = 1 and (busi_name like ? or busi_alias like ?)"
		+ " order by _id";
		// Both placeholders get the keyword wrapped in % on both sides, so "ab" becomes "%ab%" and
		// matches "xaby". A % or _ inside the keyword also acts as a LIKE wildcard, and a null
		// keyword becomes the literal text "%null%" through Java string concatenation.
		Cursor cursor = db.rawQuery(sql, new String[] { "%" + keyWord + "%", "%" + keyWord + "%" });
		// Taken before iteration, so it equals the number of BusiInfo objects added to the list
		// below.
		final int rowCounts = cursor.getCount();
		while (cursor.moveToNext()) {
			BusiInfo busiInfo = new BusiInfo();
			// This row mapping leaves url, parentId and cityCode unset. Only
			// findBusiInfoByParentId adds url, and only queryAllBusiInfo reads all columns.
			busiInfo.setId(cursor.getInt(cursor.getColumnIndex("busi_id")));
			
			busiInfo.setBusiName(cursor.getString(cursor.getColumnIndex("busi_name")));
			busiInfo.setBusiCode(cursor.getString(cursor
					.getColumnIndex("busi_code")));
			busiInfo.setBusiIcon(cursor.getString(cursor
					.getColumnIndex("busi_icon")));
			busiInfo.setBusiDesc(cursor.getString(cursor.getColumnIndex("busi_desc")));
			busiInfo.setBusiAlias(cursor.getString(cursor.getColumnIndex("busi_alias")));
			busiInfo.setBusiMoney(cursor.getString(cursor.getColumnIndex("busi_money")));
			
			busiInfo.setIsLeaf(cursor.getInt(cursor.getColumnIndex("is_leaf")));
			busiInfo.setBusiSort(cursor.getString(cursor.getColumnIndex("busi_sort")));
			
			busiInfo.setBusiSecondIcon(cursor.getString(cursor.getColumnIndex("busi_second_icon")));
			
			busiInfo.setParentOtherId(cursor.getString(cursor.getColumnIndex("parent_other_id")));
			busiInfo.setShowMenu(cursor.getString(cursor.getColumnIndex("show_menu")));
			
			busiInfo.setIsLogin(cursor.getString(cursor.getColumnIndex("is_login")));
			busiInfo.setShowClass(cursor.getString(cursor.getColumnIndex("show_class")));
			
			// The is_gift column is carried in the busiPram2 property; updateBusiInfo writes the
			// same property back to is_gift, so the pairing must stay in step on both sides.
			busiInfo.setBusiPram2(cursor.getString(cursor.getColumnIndex("is_gift")));
			
			busiInfo.setRewardFee(cursor.getString(cursor.getColumnIndex("reward_fee")));
			busiInfo.setMonth(cursor.getString(cursor.getColumnIndex("month")));
			busiInfo.setRewardHf(cursor.getString(cursor.getColumnIndex("reward_hf")));
			busiInfo.setMaxRewardHf(cursor.getString(cursor.getColumnIndex("max_reward_hf")));
			list.add(busiInfo);
		}
		// The cursor is closed before the database that produced it.
		cursor.close();
		db.close();
		HashMap<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("rowCounts", rowCounts);
		resultMap.put("resultList", list);
		return resultMap;
	}
	
	/**
	 * Returns busi_info rows whose busi_code appears in busi_top, in busi_top's _id order. A
	 * busi_top code with no busi_info row is dropped by the inner join. A code present twice in
	 * busi_info yields two entries.
	 */
	public static List<BusiInfo> queryTopBusiInfo(Context context){
		List<BusiInfo> busiList = new ArrayList<BusiInfo>();
		SQLiteDatabase db = DBHelper.getSQLiteDb(context);
		String sql = "select A.* from busi_info A,busi_top B where A.busi_code = B.busi_code order by B._id";
		Cursor cursor=db.rawQuery(sql,null);
		while(cursor.moveToNext()){
			BusiInfo busiInfo = new BusiInfo();
			busiInfo.setId(cursor.getInt(cursor.getColumnIndex("busi_id")));
			
			busiInfo.setBusiName(cursor.getString(cursor.getColumnIndex("busi_name")));
			busiInfo.setBusiCode(cursor.getString(cursor
					.getColumnIndex("busi_code")));
			busiInfo.setBusiIcon(cursor.getString(cursor
					.getColumnIndex("busi_icon")));
			busiInfo.setBusiDesc(cursor.getString(cursor.getColumnIndex("busi_desc")));
			busiInfo.setBusiAlias(cursor.getString(cursor.getColumnIndex("busi_alias")));
			busiInfo.setBusiMoney(cursor.getString(cursor.getColumnIndex("busi_money")));
			
			busiInfo.setIsLeaf(cursor.getInt(cursor.getColumnIndex("is_leaf")));
			busiInfo.setBusiSort(cursor.getString(cursor.getColumnIndex("busi_sort")));
			
			busiInfo.setBusiSecondIcon(cursor.getString(cursor.getColumnIndex("busi_second_icon")));
			
			busiInfo.setParentOtherId(cursor.getString(cursor.getColumnIndex("parent_other_id")));
			busiInfo.setShowMenu(cursor.getString(cursor.getColumnIndex("show_menu")));
			
			busiInfo.setIsLogin(cursor.getString(cursor.getColumnIndex("is_login")));
			busiInfo.setShowClass(cursor.getString(cursor.getColumnIndex("show_class")));
			
			busiInfo.setBusiPram2(cursor.getString(cursor.getColumnIndex("is_gift")));
			
			busiInfo.setRewardFee(cursor.getString(cursor.getColumnIndex("reward_fee")));
			busiInfo.setMonth(cursor.getString(cursor.getColumnIndex("month")));
			busiInfo.setRewardHf(cursor.getString(cursor.getColumnIndex("reward_hf")));
			busiInfo.setMaxRewardHf(cursor.getString(cursor.getColumnIndex("max_reward_hf")));
			busiList.add(busiInfo);
		}
		cursor.close();
		db.close();
		return busiList;		
	}
	
	/**
	 * Returns every city_type row ordered by city_id, with only id, code and name copied.
	 */
	public static List<CityType> queryCityType(Context context){
		List<CityType> cityList = new ArrayList<CityType>();
		SQLiteDatabase db = DBHelper.getSQLiteDb(context);
		String sql = "select A.* from city_type A order by A.city_id";
		Cursor cursor=db.rawQuery(sql,null);
		while(cursor.moveToNext()){
			CityType cityType =new CityType();
			cityType.setId(cursor.getInt(cursor.getColumnIndex("city_id")));
			cityType.setCityCode(cursor.getString(cursor.getColumnIndex("city_code")));
			cityType.setCityName(cursor.getString(cursor.getColumnIndex("city_name")));
			cityList.add(cityType);			
		}
		cursor.close();
		db.close();
		return cityList;
	}
	
	/**
	 * Same join as queryTopBusiInfo but against busi_favorites, so the list follows the order of
	 * the favorites rows that saveCollectBusiInfo inserts.
	 */
	public static List<BusiInfo> queryColloctBusiInfo(Context context){
		List<BusiInfo> busiList = new ArrayList<BusiInfo>();
		SQLiteDatabase db = DBHelper.getSQLiteDb(context);
		String sql = "select A.* from busi_info A,busi_favorites B where A.busi_code = B.busi_code order by B._id";
		Cursor cursor=db.rawQuery(sql,null);
		while(cursor.moveToNext()){
			BusiInfo busiInfo = new BusiInfo();
			busiInfo.setId(cursor.getInt(cursor.getColumnIndex("busi_id")));
			
			busiInfo.setBusiName(cursor.getString(cursor.getColumnIndex("busi_name")));
			busiInfo.setBusiCode(cursor.getString(cursor
					.getColumnIndex("busi_code")));
			busiInfo.setBusiIcon(cursor.getString(cursor
					.getColumnIndex("busi_icon")));
			busiInfo.setBusiDesc(cursor.getString(cursor.getColumnIndex("busi_desc")));
			busiInfo.setBusiAlias(cursor.getString(cursor.getColumnIndex("busi_alias")));
			busiInfo.setBusiMoney(cursor.getString(cursor.getColumnIndex("busi_money")));
			
			busiInfo.setIsLeaf(cursor.getInt(cursor.getColumnIndex("is_leaf")));
			busiInfo.setBusiSort(cursor.getString(cursor.getColumnIndex("busi_sort")));
			
			busiInfo.setBusiSecondIcon(cursor.getString(cursor.getColumnIndex("busi_second_icon")));
			
			busiInfo.setParentOtherId(cursor.getString(cursor.getColumnIndex("parent_other_id")));
			busiInfo.setShowMenu(cursor.getString(cursor.getColumnIndex("show_menu")));
			
			busiInfo.setIsLogin(cursor.getString(cursor.getColumnIndex("is_login")));
			busiInfo.setShowClass(cursor.getString(cursor.getColumnIndex("show_class")));
			
			busiInfo.setBusiPram2(cursor.getString(cursor.getColumnIndex("is_gift")));
			
			busiInfo.setRewardFee(cursor.getString(cursor.getColumnIndex("reward_fee")));
			busiInfo.setMonth(cursor.getString(cursor.getColumnIndex("month")));
			busiInfo.setRewardHf(cursor.getString(cursor.getColumnIndex("reward_hf")));
			busiInfo.setMaxRewardHf(cursor.getString(cursor.getColumnIndex("max_reward_hf")));
			busiList.add(busiInfo);
		}
		cursor.close();
		db.close();
		return busiList;		
	}
	
	/**
	 * Lists children of parentId that apply to the given city or to all cities. A child is matched
	 * either by parent_other_id as text or by parent_id as a number.
	 */
	public static List<BusiInfo> findBusiInfoByParentId(Context context,String cityCode,int parentId){
		List<BusiInfo> busiList = new ArrayList<BusiInfo>();
		SQLiteDatabase db = DBHelper.getSQLiteDb(context);
		// parentId is an int, so concatenating it yields digits only. For parentId 7 and cityCode
		// "X" the statement filters (parent_other_id = '7' or parent_id = 7) and city_code in
		// ('999','X',''). Rows whose city_code is NULL match none of the three values and are left
		// out.
		String sql = "select * from busi_info where (parent_other_id = '" + parentId + "' or parent_id = " + parentId + ")" 
				+ " and city_code in('999',?,'')" 
				+ " order by busi_id";
		System.out.println(sql);
		Cursor cursor=db.rawQuery(sql,new String[] { cityCode });
		while(cursor.moveToNext()){
			BusiInfo busiInfo = new BusiInfo();
			busiInfo.setId(cursor.getInt(cursor.getColumnIndex("busi_id")));
			
			busiInfo.setBusiName(cursor.getString(cursor.getColumnIndex("busi_name")));
			busiInfo.setBusiCode(cursor.getString(cursor
					.getColumnIndex("busi_code")));
			busiInfo.setBusiIcon(cursor.getString(cursor
					.getColumnIndex("busi_icon")));
			busiInfo.setBusiDesc(cursor.getString(cursor.getColumnIndex("busi_desc")));
			busiInfo.setBusiAlias(cursor.getString(cursor.getColumnIndex("busi_alias")));
			busiInfo.setBusiMoney(cursor.getString(cursor.getColumnIndex("busi_money")));
			
			busiInfo.setIsLeaf(cursor.getInt(cursor.getColumnIndex("is_leaf")));
			// This is the only list query besides queryAllBusiInfo that copies app_url into url.
			busiInfo.setUrl(cursor.getString(cursor.getColumnIndex("app_url")));
			busiInfo.setBusiSort(cursor.getString(cursor.getColumnIndex("busi_sort")));
			busiInfo.setBusiSecondIcon(cursor.getString(cursor.getColumnIndex("busi_second_icon")));
			busiInfo.setParentOtherId(cursor.getString(cursor.getColumnIndex("parent_other_id")));
			busiInfo.setShowMenu(cursor.getString(cursor.getColumnIndex("show_menu")));
			
			busiInfo.setIsLogin(cursor.getString(cursor.getColumnIndex("is_login")));
			busiInfo.setShowClass(cursor.getString(cursor.getColumnIndex("show_class")));
			busiInfo.setBusiPram2(cursor.getString(cursor.getColumnIndex("is_gift")));
			busiInfo.setRewardFee(cursor.getString(cursor.getColumnIndex("reward_fee")));
			busiInfo.setMonth(cursor.getString(cursor.getColumnIndex("month")));
			busiInfo.setRewardHf(cursor.getString(cursor.getColumnIndex("reward_hf")));
			busiInfo.setMaxRewardHf(cursor.getString(cursor.getColumnIndex("max_reward_hf")));
			
			busiList.add(busiInfo);
		}
		cursor.close();
		db.close();
		return busiList;
	}
	
	/**
	 * Children matched on parent_id only, with no city filter and no parent_other_id check,
	 * ordered by busi_id.
	 */
	public static List<BusiInfo> findBusiInfoByParentId2(Context context,int parentId){
		List<BusiInfo> busiList = new ArrayList<BusiInfo>();
		SQLiteDatabase db = DBHelper.getSQLiteDb(context);
		String sql = "select * from busi_info where parent_id=" + parentId + "  order by busi_id";
		System.out.println(sql);
		Cursor cursor=db.rawQuery(sql,null);
		while(cursor.moveToNext()){
			BusiInfo busiInfo = new BusiInfo();
			busiInfo.setId(cursor.getInt(cursor.getColumnIndex("busi_id")));
			
			busiInfo.setBusiName(cursor.getString(cursor.getColumnIndex("busi_name")));
			busiInfo.setBusiCode(cursor.getString(cursor
					.getColumnIndex("busi_code")));
			busiInfo.setBusiIcon(cursor.getString(cursor
					.getColumnIndex("busi_icon")));
			busiInfo.setBusiDesc(cursor.getString(cursor.getColumnIndex("busi_desc")));
			busiInfo.setBusiAlias(cursor.getString(cursor.getColumnIndex("busi_alias")));
			busiInfo.setBusiMoney(cursor.getString(cursor.getColumnIndex("busi_money")));
			
			busiInfo.setIsLeaf(cursor.getInt(cursor.getColumnIndex("is_leaf")));
			busiInfo.setBusiSort(cursor.getString(cursor.getColumnIndex("busi_sort")));
			
			busiInfo.setBusiSecondIcon(cursor.getString(cursor.getColumnIndex("busi_second_icon")));
			
			busiInfo.setParentOtherId(cursor.getString(cursor.getColumnIndex("parent_other_id")));
			busiInfo.setShowMenu(cursor.getString(cursor.getColumnIndex("show_menu")));
			
			busiInfo.setIsLogin(cursor.getString(cursor.getColumnIndex("is_login")));
			busiInfo.setShowClass(cursor.getString(cursor.getColumnIndex("show_class")));
			
			busiInfo.setBusiPram2(cursor.getString(cursor.getColumnIndex("is_gift")));
			
			busiInfo.setRewardFee(cursor.getString(cursor.getColumnIndex("reward_fee")));
			busiInfo.setMonth(cursor.getString(cursor.getColumnIndex("month")));
			busiInfo.setRewardHf(cursor.getString(cursor.getColumnIndex("reward_hf")));
			busiInfo.setMaxRewardHf(cursor.getString(cursor.getColumnIndex("max_reward_hf")));
			busiList.add(busiInfo);
		}
		cursor.close();
		db.close();
		return busiList;
	}
	
	/**
	 * Each contact becomes a map with keys name, phone, type and photo, matching the columns
	 * saveContacts creates.
	 */
	public static List<HashMap<String, String>> findContactsByCond(Context context,String keyWord){
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		SQLiteDatabase db = DBHelper.getSQLiteDb(context);
		String sql = "select * from contacts where name like ?" + " or name_alias like ?"
				+ " order by _id";
		// Prefix match only: keyword "zh" becomes "zh%", so names or aliases must start with it.
		// name_alias is filled by saveContacts from LX100Utils.getPinYinFirstAlphabet(name), so a
		// search can match those stored alias values as well as the name itself.
		Cursor cursor = db.rawQuery(sql, new String[] { keyWord + "%", keyWord + "%" });
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", cursor.getString(cursor.getColumnIndex("name")));
			map.put("phone", cursor.getString(cursor.getColumnIndex("phone")));
			map.put("type", cursor.getString(cursor.getColumnIndex("type")));
			map.put("photo", cursor.getString(cursor.getColumnIndex("photo")));
			list.add(map);
		}
		cursor.close();
		db.close();
		return list;
	}
	
	/**
	 * Removes the favorite with this entry's busi_code; nothing changes if no row matches. A null
	 * busiInfo throws NullPointerException before any SQL runs.
	 */
	public static void delCollectBusiInfo(Context context,BusiInfo busiInfo){
		SQLiteDatabase db = DBHelper.getSQLiteDb(context);
		String sql = "delete from busi_favorites where busi_code=?";
		db.execSQL(sql, new Object[] { busiInfo.getBusiCode() });
		db.close();
	}
	
	/**
	 * Deletes every favorites row, after which queryColloctBusiInfo returns an empty list.
	 */
	public static void clearCollectBusiInfo(Context context){
		SQLiteDatabase db = DBHelper.getSQLiteDb(context);
		String sql = "delete from busi_favorites";
		db.execSQL(sql);
		db.close();
	}
	
	/**
	 * Returns 1 when the code was inserted, 3 when it is already a favorite, and 2 when the table
	 * is full. The duplicate check runs first, so an existing code yields 3 even when the table is
	 * also at the limit.
	 */
	public static int saveCollectBusiInfo(Context context,BusiInfo busiInfo){
		int result = 1;   //保存成功
		SQLiteDatabase db = DBHelper.getSQLiteDb(context);
		
        //检查业务是否存在
		String sql = "select * from busi_favorites where busi_code=?";
		Cursor exist_cursor = db.rawQuery(sql, new String[] { busiInfo.getBusiCode() });
		if (exist_cursor.moveToNext()) {
			result = 3; //已存在
		} else {		
			//检查总数是否超过最大限制
			sql = "select count(*) as busi_quantity from busi_favorites"; 
			Cursor busiQuantityCursor = db.rawQuery(sql, null);
			// count(*) always returns exactly one row, so this branch is the normal path. If it
			// somehow were skipped, result would stay 1 without inserting.
			if (busiQuantityCursor.moveToNext()) {
				int busiQuantity = busiQuantityCursor.getInt(busiQuantityCursor.getColumnIndex("busi_quantity"));
				// The test is strict: with a limit of 15, the 15th insert succeeds when 14 exist
				// and the 16th attempt returns 2.
				if (busiQuantity < LX100Constant.ALLOW_COLLECT_MAX) {
					sql = "insert into busi_favorites(busi_code) values(?)";
					db.execSQL(sql, new Object[] { busiInfo.getBusiCode() });
				} else {
					result = 2;  // 超过限制数量
				}
			}
			// The inner count cursor is closed here, and exist_cursor after this block, so both
			// are released before db.close.
			busiQuantityCursor.close();
		}
		exist_cursor.close();
		db.close();
		return result;
	}
	
	/**
	 * Replaces the whole contacts table with the given list. Drop, create and inserts share one
	 * transaction, so an exception anywhere skips setTransactionSuccessful and endTransaction
	 * rolls back to the previous table. SQLite also rolls back the drop and create.
	 */
	public static void saveContacts(Context context, List<HashMap<String, String>> contactsList){
		SQLiteDatabase db = DBHelper.getSQLiteDb(context);
		db.beginTransaction();
		try{
			String sql = "drop table if exists contacts";
			db.execSQL(sql);
			sql = "create table contacts(_id integer not null primary key autoincrement,"
				+ " name varchar(50), name_alias varchar(10), phone varchar(30), type varchar(50), photo varchar(50))";
			db.execSQL(sql);
			sql = "insert into contacts(name,name_alias,phone,type,photo)"
				+ " values(?,?,?,?,?)";
			// An empty list leaves a freshly created, empty table. A null list throws here, inside
			// the transaction, and the finally block then rolls back and closes.
			for(HashMap<String, String> contactsMap : contactsList){
				// Map keys missing from a contact bind as NULL. The alias is derived from the name
				// at save time, so it is never taken from the map.
				db.execSQL(sql, new Object[] {
					contactsMap.get("name"), LX100Utils.getPinYinFirstAlphabet(contactsMap.get("name")),
					contactsMap.get("phone"), contactsMap.get("type"), contactsMap.get("photo") });
			}
			db.setTransactionSuccessful();
		} finally{
			db.endTransaction();
			db.close();
		}
	}
	
	/**
	 * Replaces all busi_info rows atomically: the delete and every insert commit together, or none
	 * do if any insert throws. An empty list commits an empty table, which also empties the
	 * busi_top and favorites joins.
	 */
	public static void updateBusiInfo(Context context,List<BusiInfo> busiInfoList){
		SQLiteDatabase db = DBHelper.getSQLiteDb(context);
		db.beginTransaction();
		try{
			String sql = "delete from busi_info";
			db.execSQL(sql);
			// Twenty-two columns and twenty-two placeholders. The value array below must keep
			// exactly this column order, since binding is positional.
			sql = "insert into busi_info(busi_id,app_url,busi_code,busi_name,busi_icon,busi_alias,busi_money"
				+ ",busi_desc,parent_id,is_leaf,city_code,busi_sort,busi_second_icon,parent_other_id,show_menu,is_login,show_class,is_gift"
				+ ",reward_fee,month,reward_hf,max_reward_hf)"
				+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			for(BusiInfo busiInfo : busiInfoList){
				// getParentId and getCityCode are written here, but only queryAllBusiInfo reads
				// parent_id and city_code back into a BusiInfo.
				db.execSQL(sql, new Object[] {
					busiInfo.getId(), busiInfo.getUrl(), busiInfo.getBusiCode(), busiInfo.getBusiName(), 
					busiInfo.getBusiIcon(), busiInfo.getBusiAlias(), busiInfo.getBusiMoney(),
					busiInfo.getBusiDesc(), busiInfo.getParentId(), busiInfo.getIsLeaf(),
					busiInfo.getCityCode(), busiInfo.getBusiSort(), busiInfo.getBusiSecondIcon(), busiInfo.getParentOtherId(),
					busiInfo.getShowMenu(), busiInfo.getIsLogin(), busiInfo.getShowClass(), busiInfo.getBusiPram2(),
				    busiInfo.getRewardFee(),busiInfo.getMonth(),busiInfo.getRewardHf(),busiInfo.getMaxRewardHf() });
			}
			db.setTransactionSuccessful();
		} finally{
			db.endTransaction();
			db.close();
		}
	}
	
	/**
	 * Children matched on parent_id alone, ordered by busi_sort instead of busi_id, with no city
	 * filter.
	 */
	public static List<BusiInfo> queryByParentIdForNew(Context context, int parentId){
		List<BusiInfo> busiList = new ArrayList<BusiInfo>();
		SQLiteDatabase db = DBHelper.getSQLiteDb(context);
		String sql = "select * from busi_info where parent_id = " + parentId + "  order by busi_sort";
		System.out.println(sql);
		Cursor cursor=db.rawQuery(sql,null);
		while(cursor.moveToNext()){
			BusiInfo busiInfo = new BusiInfo();
			busiInfo.setId(cursor.getInt(cursor.getColumnIndex("busi_id")));
			
			busiInfo.setBusiName(cursor.getString(cursor.getColumnIndex("busi_name")));
			busiInfo.setBusiCode(cursor.getString(cursor
					.getColumnIndex("busi_code")));
			busiInfo.setBusiIcon(cursor.getString(cursor
					.getColumnIndex("busi_icon")));
			busiInfo.setBusiDesc(cursor.getString(cursor.getColumnIndex("busi_desc")));
			busiInfo.setBusiAlias(cursor.getString(cursor.getColumnIndex("busi_alias")));
			busiInfo.setBusiMoney(cursor.getString(cursor.getColumnIndex("busi_money")));
			
			busiInfo.setIsLeaf(cursor.getInt(cursor.getColumnIndex("is_leaf")));
			busiInfo.setBusiSort(cursor.getString(cursor.getColumnIndex("busi_sort")));
			
			busiInfo.setBusiSecondIcon(cursor.getString(cursor.getColumnIndex("busi_second_icon")));
			
			busiInfo.setParentOtherId(cursor.getString(cursor.getColumnIndex("parent_other_id")));
			busiInfo.setShowMenu(cursor.getString(cursor.getColumnIndex("show_menu")));
			
			busiInfo.setIsLogin(cursor.getString(cursor.getColumnIndex("is_login")));
			busiInfo.setShowClass(cursor.getString(cursor.getColumnIndex("show_class")));
			
			busiInfo.setBusiPram2(cursor.getString(cursor.getColumnIndex("is_gift")));

			busiInfo.setRewardFee(cursor.getString(cursor.getColumnIndex("reward_fee")));
			busiInfo.setMonth(cursor.getString(cursor.getColumnIndex("month")));
			busiInfo.setRewardHf(cursor.getString(cursor.getColumnIndex("reward_hf")));
			busiInfo.setMaxRewardHf(cursor.getString(cursor.getColumnIndex("max_reward_hf")));
			busiList.add(busiInfo);
		}
		cursor.close();
		db.close();
		return busiList;
	}
	
	public static List<BusiInfo> queryByParentIdAndDescForNew(Context context,int parentId){
		List<BusiInfo> busiList = new ArrayList<BusiInfo>();
		SQLiteDatabase db = DBHelper.getSQLiteDb(context);
		// Without a city condition the OR needs no parentheses. For parentId 4 it keeps rows with
		// parent_other_id '4' or parent_id 4, ordered by busi_sort.
		String sql = "select * from busi_info where parent_other_id = '" + parentId + "' or parent_id = " + parentId + "  order by busi_sort";
		System.out.println(sql);
		Cursor cursor=db.rawQuery(sql,null);
		while(cursor.moveToNext()){
			BusiInfo busiInfo = new BusiInfo();
			busiInfo.setId(cursor.getInt(cursor.getColumnIndex("busi_id")));
			
			busiInfo.setBusiName(cursor.getString(cursor.getColumnIndex("busi_name")));
			busiInfo.setBusiCode(cursor.getString(cursor
					.getColumnIndex("busi_code")));
			busiInfo.setBusiIcon(cursor.getString(cursor
					.getColumnIndex("busi_icon")));
			busiInfo.setBusiDesc(cursor.getString(cursor.getColumnIndex("busi_desc")));
			busiInfo.setBusiAlias(cursor.getString(cursor.getColumnIndex("busi_alias")));
			busiInfo.setBusiMoney(cursor.getString(cursor.getColumnIndex("busi_money")));
			
			busiInfo.setIsLeaf(cursor.getInt(cursor.getColumnIndex("is_leaf")));
			busiInfo.setBusiSort(cursor.getString(cursor.getColumnIndex("busi_sort")));
			
			busiInfo.setBusiSecondIcon(cursor.getString(cursor.getColumnIndex("busi_second_icon")));
			
			busiInfo.setParentOtherId(cursor.getString(cursor.getColumnIndex("parent_other_id")));
			busiInfo.setShowMenu(cursor.getString(cursor.getColumnIndex("show_menu")));
			
			busiInfo.setIsLogin(cursor.getString(cursor.getColumnIndex("is_login")));
			busiInfo.setShowClass(cursor.getString(cursor.getColumnIndex("show_class")));
			
			busiInfo.setBusiPram2(cursor.getString(cursor.getColumnIndex("is_gift")));

			busiInfo.setRewardFee(cursor.getString(cursor.getColumnIndex("reward_fee")));
			busiInfo.setMonth(cursor.getString(cursor.getColumnIndex("month")));
			busiInfo.setRewardHf(cursor.getString(cursor.getColumnIndex("reward_hf")));
			busiInfo.setMaxRewardHf(cursor.getString(cursor.getColumnIndex("max_reward_hf")));
			busiList.add(busiInfo);
		}
		cursor.close();
		db.close();
		return busiList;
	}	
	
	/**
	 * Inserts one notice with six bound values. Whether a repeated public_id is rejected depends
	 * on the public_info schema, which this method does not check.
	 */
	public static void insertPublicInfo(Context context,PublicInfo publicInfo) {
		SQLiteDatabase db = DBHelper.getSQLiteDb(context);
		String sql = "insert into public_info(public_id,title,content,creator,create_date,news_type) values(?,?,?,?,?,?)";
		db.execSQL(sql, new Object[] {
				publicInfo.getPublicId(),
				publicInfo.getTitle(),
				publicInfo.getContent(),
				publicInfo.getCreator(),
				publicInfo.getCreateDate(),
				publicInfo.getNewsType() });
		db.close();
	}
	
	public static List<PublicInfo> queryPublicInfo(Context context) {
		List<PublicInfo> publicInfoList = new ArrayList<PublicInfo>();
		SQLiteDatabase db = DBHelper.getSQLiteDb(context);
		//按public_id倒排序
		String sql = "select * from public_info order by public_id desc";
		System.out.println(sql);
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			PublicInfo publicInfo = new PublicInfo();
			publicInfo.setPublicId(cursor.getInt(cursor.getColumnIndex("public_id")));
			publicInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			publicInfo.setContent(cursor.getString(cursor
					.getColumnIndex("content")));
			publicInfo.setCreator(cursor.getString(cursor.getColumnIndex("creator")));
			publicInfo.setCreateDate(cursor.getString(cursor.getColumnIndex("create_date")));
			publicInfo.setNewsType(cursor.getString(cursor.getColumnIndex("news_type")));
			publicInfoList.add(publicInfo);
		}
		cursor.close();
		db.close();
		return publicInfoList;
	}
	
	
	// 查询所有Busi
	public static List<BusiInfo> queryAllBusiInfo(Context context) {
		List<BusiInfo> busiList = new ArrayList<BusiInfo>();
		SQLiteDatabase db = DBHelper.getSQLiteDb(context);
		String sql = "select * from busi_info";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			BusiInfo busiInfo = new BusiInfo();
			busiInfo.setId(cursor.getInt(cursor.getColumnIndex("busi_id")));
			busiInfo.setUrl(cursor.getString(cursor.getColumnIndex("app_url")));
			busiInfo.setBusiName(cursor.getString(cursor.getColumnIndex("busi_name")));
			busiInfo.setBusiIcon(cursor.getString(cursor
					.getColumnIndex("busi_icon")));
			busiInfo.setBusiCode(cursor.getString(cursor
					.getColumnIndex("busi_code")));
			busiInfo.setBusiAlias(cursor.getString(cursor.getColumnIndex("busi_alias")));
			busiInfo.setBusiMoney(cursor.getString(cursor.getColumnIndex("busi_money")));
			busiInfo.setBusiDesc(cursor.getString(cursor.getColumnIndex("busi_desc")));
			busiInfo.setParentId(cursor.getInt(cursor.getColumnIndex("parent_id")));
			busiInfo.setIsLeaf(cursor.getInt(cursor.getColumnIndex("is_leaf")));
			busiInfo.setCityCode(cursor.getString(cursor.getColumnIndex("city_code")));
			busiInfo.setBusiSort(cursor.getString(cursor.getColumnIndex("busi_sort")));
			busiInfo.setBusiSecondIcon(cursor.getString(cursor.getColumnIndex("busi_second_icon")));
			
			busiInfo.setParentOtherId(cursor.getString(cursor.getColumnIndex("parent_other_id")));
			busiInfo.setShowMenu(cursor.getString(cursor.getColumnIndex("show_menu")));
			
			busiInfo.setIsLogin(cursor.getString(cursor.getColumnIndex("is_login")));
			busiInfo.setShowClass(cursor.getString(cursor.getColumnIndex("show_class")));
			
			busiInfo.setBusiPram2(cursor.getString(cursor.getColumnIndex("is_gift")));
			
			busiInfo.setRewardFee(cursor.getString(cursor.getColumnIndex("reward_fee")));
			busiInfo.setMonth(cursor.getString(cursor.getColumnIndex("month")));
			busiInfo.setRewardHf(cursor.getString(cursor.getColumnIndex("reward_hf")));
			busiInfo.setMaxRewardHf(cursor.getString(cursor.getColumnIndex("max_reward_hf")));
			
			busiList.add(busiInfo);
		}
		cursor.close();
		db.close();
		return busiList;
	}
	
	// 查询所有PublicInfo
	public static List<PublicInfo> queryAllPublicInfo(Context context) {
		List<PublicInfo> publicInfoList = new ArrayList<PublicInfo>();
		SQLiteDatabase db = DBHelper.getSQLiteDb(context);
		String sql = "select * from public_info";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			PublicInfo publicInfo = new PublicInfo();
			publicInfo.setPublicId(cursor.getInt(cursor.getColumnIndex("public_id")));
			publicInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			publicInfo.setContent(cursor.getString(cursor
					.getColumnIndex("content")));
			publicInfo.setCreator(cursor.getString(cursor.getColumnIndex("creator")));
			publicInfo.setCreateDate(cursor.getString(cursor.getColumnIndex("create_date")));
			publicInfo.setNewsType(cursor.getString(cursor.getColumnIndex("news_type")));
			publicInfoList.add(publicInfo);
		}
		cursor.close();
		db.close();
		return publicInfoList;
	}
	
	/**
	 * Empties public_info. Inserts made afterward through insertPublicInfo start from an empty
	 * table.
	 */
	public static void deleteAllPublicInfo(Context context){
		SQLiteDatabase db = DBHelper.getSQLiteDb(context);
		String sql = "delete from public_info";
		db.execSQL(sql);
		db.close();
	}
}
