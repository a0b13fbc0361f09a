/*
 * Holds the client's shared constants: the web service namespace and endpoint, page addresses,
 * names of preference keys, SMS templates with String.format placeholders, a favourites limit and
 * a lookup of identity document types. Apart from the first three strings, every field is public
 * static but not final, so any code can reassign it at runtime and every later reader will see the
 * new value.
 */
package com.lx100.cmop.util;

import java.util.HashMap;
import java.util.Map;

public class LX100Constant{
	public static final String NAME_SPACE = "http://ws.lx100.com/";
	public static final String END_POINT = "http://portal.example/cmop/ws/phoneWebservice";
	public static final String APK_PATH_10085 = "http://203.0.113.10:25000/rnmsol/apk/10085.apk";
	/**
	 * LX100Utils declares its own DB_NAME and PREF_NAME with the same text, but its preference
	 * helpers open PREF_DB_NAME instead, so this PREF_NAME is not the file those helpers use.
	 */
	public static String DB_NAME = "lx100.db";
	public static String PREF_NAME = "lx100.pref";
	
	public static String PREF_RSA_MODULUS = "PREF_RSA_MODULUS";
	public static String PREF_RSA_PUBLICEXPONENT = "PREF_RSA_PUBLICEXPONENT";
	
	public static String PREF_USER_PHONE = "PREF_USER_PHONE";
	public static String PREF_USER_PWD = "PREF_USER_PWD";
	public static String PREF_TOKEN = "PREF_TOKEN";
	
	public static String PREF_DATA_VERSION = "PREF_DATA_VERSION";
	/**
	 * sendMsgToLX100 reads and writes this key to remember the last client version it reported.
	 */
	public static String PREF_CLIENT_VERSION = "PREF_CLIENT_VERSION";
	/**
	 * isLogin in LX100Utils compares this value with today's date as yyyyMMdd, so it must be
	 * stored in that form to count as a current login.
	 */
	public static String PREF_USER_LOGIN_TIME = "PREF_USER_LOGIN_TIME";
	public static String PREF_USER_LOGIN_CITYID = "PREF_USER_LOGIN_CITYID";
	public static String PREF_USER_LOGIN_CITYNAME = "PREF_USER_LOGIN_CITYNAME";
	
	public static String PREF_APPLY_OP_PHONE = "PREF_APPLY_OP_PHONE";
	public static String PREF_APPLY_CLERK_PHONE = "PREF_APPLY_CLERK_PHONE";
	
	public static String PREF_CHECK_TIME="PREF_CHECK_TIME";
	public static String PUBLIC_CHECK_TIME="PUBLIC_CHECK_TIME";
	public static String APP_NAME = "gx-cmop-android";
	 
	//限制收藏数量最大15个
	public static int ALLOW_COLLECT_MAX = 15;
	public static int BUSI_ID_FAVORITE = -1;
	public static int BUSI_ID_TOP = 1;
	/**
	 * The single %s, and the %s in the two apply URLs below, must be filled with String.format
	 * before use.
	 */
	public static String MICRO_MARKETING_PATH="http://portal.example/cmop/turnToMicroLogin.action?androidPhone=%s";
	public static String MICRO_APPROVE_MARKETING_PATH="http://portal.example/cmop/turnToMicroApproveLogin.action";
	public static String WEB_REGISTER_PATH="http://portal.example/cmop/showRegForPersonal.action";
	public static String APPLY_OP_URL = "http://portal.example/cmop/applyForOperator.action?androidPhone=%s";
	public static String APPLY_CLERK_URL = "http://portal.example/cmop/applyPersonalInfo.action?androidPhone=%s";
	
	/**
	 * PART1 takes five String.format arguments and PART2 takes two, and '#' separates the fields.
	 */
	public static String SMS_CONTENT_PART1 = "PHE_SMZ#1#%s#%s#%s#%s#%s";
	public static String SMS_CONTENT_PART2 = "PHE_SMZ#2#%s#%s";
	
	public static String PACKAGE_NAME = "com.lx100.cmop.activity";
	
	/**
	 * 获取证件类型
	 */
	public static Map<String, String> getIdType(){
		// A new map is built on each call, so callers may change it freely; HashMap keeps no
		// order, so lists built from it will not follow the order of the put calls.
		Map<String, String> idTypes = new HashMap<String, String>();
		idTypes.put("身份证", "1");
		idTypes.put("护照", "2");
		idTypes.put("军官证", "4");
		idTypes.put("警官证", "5");
		idTypes.put("港澳居民来往内地通行证", "13");
		idTypes.put("台湾居民来往大陆通行证", "14");
		return idTypes;
	}

}
