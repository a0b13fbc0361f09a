/*
 * Creates the local database's six tables at version 1 and fills two of them with fixed rows:
 * fourteen cities and four business codes. getSQLiteDb builds a fresh helper and opens a writable
 * connection on every call. SQLiteOpenHelper runs onCreate only when the database file does not
 * yet exist. onUpgrade is empty, so raising the version number leaves the schema unchanged.
 */
package com.lx100.cmop.db;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lx100.cmop.util.LX100Constant;

/**
 * Opens lx100.db; on first use creates its tables and seeds the cities and the hot list.
 */
public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Each statement uses "if not exists", so running them against an existing file does not fail
	 * on tables that are already present.
	 */
	private static final String[] TABLES = {
		"create table if not exists busi_info(_id integer not null primary key autoincrement,"
			+ " busi_id integer, app_url varchar(200), busi_code varchar(50), busi_name varchar(100),"
			+ " busi_icon varchar(100), busi_alias varchar(100), busi_money varchar(50), busi_desc text,"
			+ " parent_id integer, is_leaf integer, city_code varchar(10), busi_sort integer,"
			+ " busi_second_icon varchar(100), parent_other_id varchar(50), show_menu varchar(20),"
			+ " is_login varchar(10), show_class varchar(100), is_gift varchar(10), reward_fee varchar(50),"
			+ " month varchar(20), reward_hf varchar(50), max_reward_hf varchar(50))",
		"create table if not exists busi_top(_id integer not null primary key autoincrement, busi_code varchar(50))",
		"create table if not exists busi_favorites(_id integer not null primary key autoincrement, busi_code varchar(50))",
		"create table if not exists city_type(city_id integer not null primary key, city_code varchar(10), city_name varchar(50))",
		"create table if not exists public_info(_id integer not null primary key autoincrement, public_id integer,"
			+ " title varchar(200), content text, creator varchar(50), create_date varchar(30), news_type varchar(10))",
		"create table if not exists contacts(_id integer not null primary key autoincrement,"
			+ " name varchar(50), name_alias varchar(10), phone varchar(30), type varchar(50), photo varchar(50))" };
	/**
	 * Pairs of city code and name. Each row's city_id is its index plus one, so 南宁 gets 1 and 崇左
	 * gets 14.
	 */
	private static final String[][] CITIES = { { "0771", "南宁" }, { "0772", "柳州" }, { "0773", "桂林" },
			{ "0774", "梧州" }, { "0779", "北海" }, { "0770", "防城港" }, { "0777", "钦州" }, { "07751", "贵港" },
			{ "0775", "玉林" }, { "0776", "百色" }, { "07741", "贺州" }, { "0778", "河池" }, { "07721", "来宾" },
			{ "07711", "崇左" } };
	private static final String[] TOP_BUSI_CODES = { "GX1001", "GX1002", "GX1003", "GX1004" };

	private DBHelper(Context context) {
		super(context, LX100Constant.DB_NAME, null, 1);
	}

	/** A new connection on each call; the caller closes it. */
	public static SQLiteDatabase getSQLiteDb(Context context) {
		return new DBHelper(context).getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String sql : TABLES) {
			db.execSQL(sql);
		}
		// The tables are brand new whenever onCreate runs, so these counts are zero there. The
		// check stops a second run from adding duplicate rows.
		if (DatabaseUtils.queryNumEntries(db, "city_type") == 0) {
			for (int i = 0; i < CITIES.length; i++) {
				// The values are bound as arguments rather than pasted into the SQL text.
				db.execSQL("insert into city_type(city_id,city_code,city_name) values(?,?,?)",
						new Object[] { i + 1, CITIES[i][0], CITIES[i][1] });
			}
		}
		if (DatabaseUtils.queryNumEntries(db, "busi_top") == 0) {
			for (String busiCode : TOP_BUSI_CODES) {
				db.execSQL("insert into busi_top(busi_code) values(?)", new Object[] { busiCode });
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
