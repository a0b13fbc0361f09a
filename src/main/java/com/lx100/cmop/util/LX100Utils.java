/*
 * Gathers stateless static helpers for the Android client: centred toasts and dialogs, reads and
 * writes of one preferences file, date and month reformatting, SMS sending, checks on phone
 * numbers, identity numbers, names and addresses, byte-array slicing, Gson list parsing and JSON
 * export, and login routing. Its only persistent state is the preferences file named by
 * PREF_DB_NAME, through which sendMsgToLX100 and both isLogin overloads share values with other
 * code via keys from LX100Constant. IdCard15to18 produces the 18-character form that checkIdCard
 * and checkCardBirthday can then test.
 */
package com.lx100.cmop.util;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.telephony.gsm.SmsManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lx100.cmop.activity.R;
import com.lx100.cmop.activity.UserLoginActivity;
import com.lx100.cmop.pojo.ApprovalInfo;
import com.lx100.cmop.pojo.BusiInfo;
import com.lx100.cmop.pojo.PayInfo;
import com.lx100.cmop.pojo.PublicInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;

public class LX100Utils{
	
	/**
	 * Every preference getter and setter here opens this file in private mode, so values saved by
	 * one helper are read by the others under the same key.
	 */
	public static String PREF_DB_NAME = "com.lx100.cmop.activity_preferences";
	/**
	 * Requires whole-string matches of 11 digits starting with 1, optionally followed by more such
	 * numbers after an ASCII or full-width comma; "13800000000,13900000000" passes, "138" fails.
	 */
	public static String MOBILE_PATTERN = "^1[0-9]{10}([,，]1[0-9]{10})*";
	
	public static String SMS_PORT = "10658777";
	public static String SUGGEST_PORT = "1065877709";
	
	//发送客户端信息的特服号
	public static String SOFT_COUNT_PORT = "1065877708";
	
	public static String DB_NAME = "lx100.db";
	public static String PREF_NAME = "lx100.pref";
	public static String TERM_ID_PREFIX = "PHE_";
	public static String TERM_ID_PREFIX_HYTJ = "PHE_HYTJ_";
	public static String TERM_ID_PREFIX_APP = "PHE_APP#";
	public static String TERM_ID_PREFIX_APP_HYTJ = "PHE_HYTJ_APP#";
	public static String TERM_ID_PREFIX_JF = "PHE_JF";
	
	public static void showToast(Context ctx,int redId){
		Toast toast = Toast.makeText(ctx, redId, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	public static void showToast(Context ctx,String res){
		Toast toast = Toast.makeText(ctx, res, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	/**
	 * A missing key yields "" here, 0 from the long getter and false from the boolean getter;
	 * reading a key stored under a different type throws ClassCastException.
	 */
	public static String getValueFromPref(Context ctx,String key){
		SharedPreferences pref = ctx.getSharedPreferences(PREF_DB_NAME, Context.MODE_PRIVATE);
		return pref.getString(key, "");
	}
	
	public static Long getLongValueFromPref(Context ctx,String key){
		SharedPreferences pref = ctx.getSharedPreferences(PREF_DB_NAME, Context.MODE_PRIVATE);
		return pref.getLong(key, 0l);
	}
	
	/**
	 * commit writes synchronously, so the value is on disk before the method returns.
	 */
	public static void saveValueToPref(Context ctx,String key,String value){
		SharedPreferences pref = ctx.getSharedPreferences(PREF_DB_NAME, Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public static void saveLongValueToPref(Context ctx,String key,Long value){
		SharedPreferences pref = ctx.getSharedPreferences(PREF_DB_NAME, Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.putLong(key, value);
		editor.commit();
	}
	
	public static boolean getBooleanValueFromPref(Context ctx,String key){
		SharedPreferences pref = ctx.getSharedPreferences(PREF_DB_NAME, Context.MODE_PRIVATE);
		return pref.getBoolean(key, false);
	}
	
	public static void showToast(Context ctx,int redId,int during){
		Toast toast = Toast.makeText(ctx, redId, during);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	public static boolean isNetworkAvailable(Context ctx) {   
	    ConnectivityManager cm = (ConnectivityManager) ctx   
	            .getSystemService(Context.CONNECTIVITY_SERVICE);   
	    // A device with no active network returns null here, which is reported as unavailable.
	    NetworkInfo info = cm.getActiveNetworkInfo();   
	    return info != null && info.isConnected();   
	}
	
	public static String formatDate(String dateTime){
		String s = "";
		// A null argument or the literal text "null" gives "", but text that fails to parse gives
		// null because s is reset first.
		if (dateTime != null && !"null".equals(dateTime)) {
			DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
			s = null;
			try {
				// "2012-03-05 14:20:00" becomes "2012-03-05"; the time part is dropped.
				s = df2.format(df1.parse(dateTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return s;
	}
	
	/**
	 * fomat 201203 -> 2012年03月
	 */
	public static String formatMonth4Client(String month){
		DateFormat df1 = new SimpleDateFormat("yyyyMM");
		DateFormat df2 = new SimpleDateFormat("yyyy年MM月");
		String result = null;
		try {
			// Returns null when the input cannot be parsed as yyyyMM.
			result = df2.format(df1.parse(month));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * fomat 2011-12 -> 201112
	 */
	public static String formatMonth4Server(String month){
		DateFormat df1 = new SimpleDateFormat("yyyy-MM");
		DateFormat df2 = new SimpleDateFormat("yyyyMM");
		String result = null;
		try {
			// "2011-12" becomes "201112"; unparseable input gives null.
			result = df2.format(df1.parse(month));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取月
	 * @param diff -1:上个月  0:本月  1:下个月
	 */
	public static String getMonthByDiff(int diff){
		DateFormat df = new SimpleDateFormat("yyyy-MM");
		Calendar c = Calendar.getInstance();
        // Calendar carries across years, so in January a diff of -1 yields December of the
        // previous year.
        c.add(Calendar.MONTH, diff);
        return df.format(c.getTime());
	}
	
	/**
	 * 发送短信
	 */
	public static void sendSMS(Context context,String sendTo,String smsContent){
		SmsManager smsManager = SmsManager.getDefault();
		// The sent-status intent is an empty broadcast and no delivery intent is given, so the
		// caller learns nothing about the outcome.
		PendingIntent sent = PendingIntent.getBroadcast(context, 0, new Intent(), 0);
		smsManager.sendTextMessage(sendTo, null, smsContent, sent, null);
	}
	
	public static void sendMMS(Context context,String sendTo,String smsContent){

		// Sends a plain text message just as sendSMS does, but through
		// android.telephony.SmsManager rather than the gsm package.
		android.telephony.SmsManager smsManager = android.telephony.SmsManager.getDefault();
		PendingIntent sent = PendingIntent.getBroadcast(context, 0, new Intent(), 0);
		smsManager.sendTextMessage(sendTo, null, smsContent, sent, null);
	
	}
	
	/**
	 * 打开发送短信选择
	 */
	public static void openSendSMSDialog(Context ctx,String smsContent ){
		// An smsto: URI with no number leaves the recipient to the user, while sms_body fills in
		// the text; starting this from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK on the
		// intent.
		Uri smsUri = Uri.parse("smsto:"); 
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsUri); 
        smsIntent.putExtra("sms_body", smsContent);  
        ctx.startActivity(smsIntent);
	}
	
	/**
	 * 获取版本信息
	 */
	public static String getVersionName(Context ctx){
	    PackageManager manager = ctx.getPackageManager();
        PackageInfo pi = null;
		try {
			// Reads this app's own package, so the result is whatever versionName the installed
			// build declares.
			pi = manager.getPackageInfo(ctx.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			Log.e("lx100", e.getMessage());
		}
        return pi.versionName;
	}
	
	/**
	 * 显示对话框
	 */
	public static void showDialog(Context ctx,int title,String message){
		new AlertDialog.Builder(ctx)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton(R.string.btn_close, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		})
		.create().show();
	}
	
	/**
	 * 显示网络对话框
	 */
	public static void showNetworkSettingDialog(final Context context){
		new AlertDialog.Builder(context)
		.setTitle(R.string.title_alert)
		.setMessage(R.string.body_error_network)
		.setPositiveButton(R.string.btn_network_setting, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Opens the system wireless settings screen so the user can turn on a network.
				context.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
			}
		})
		.setNeutralButton(R.string.btn_close, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		}).create().show();
	}
	
	public static boolean isValidPhoneNumber(String userPhone){
		// A null argument throws NullPointerException from matcher.
		Pattern p = Pattern.compile(LX100Utils.MOBILE_PATTERN);
		Matcher m = p.matcher(userPhone);
		return m.matches();
	}
	
	public static int getDrawableIdByName(String name,int _id){
		Class<R.drawable> clazz = R.drawable.class;
		try {
			Field field = clazz.getField(name);
			// The R.drawable fields are static, so the argument to getInt is ignored; an unknown
			// name is caught and the given _id is returned unchanged as a fallback.
			_id = field.getInt(field.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _id;
	}
	
	/**
	 * 小数点保留两位
	 */
	public static String getFormatDouble(double d){
		// "#0.00" always shows two decimals and at least one integer digit: 3.14159 gives "3.14"
		// and 0.5 gives "0.50".
		DecimalFormat df = new DecimalFormat("#0.00");   
		String result = "0.0";
		try {
			result = df.format(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static String getPinYinFirstAlphabet(String chinese){
		String convert = "";
		for (int j = 0; j < chinese.length(); j++) {
			char word = chinese.charAt(j);
			// Characters with no pinyin reading, such as Latin letters and digits, give null and
			// are kept as they are; for characters with several readings only the first one is
			// used, so "中国A" becomes "zgA".
			String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word);
			if (pinyinArray != null) {
				convert += pinyinArray[0].charAt(0);
			} else {
				convert += word;
			}
		}
		return convert;
	}
	
	public static byte[] subarray(byte[] array, int startIndexInclusive, int endIndexExclusive) {
		if (array == null) {
			return null;
		}
		// Out-of-range bounds are clamped rather than rejected: for a 5-byte array, (-2, 10)
		// copies all 5 bytes, and an end at or before the start returns an empty array.
		if (startIndexInclusive < 0) {
		    startIndexInclusive = 0;
		}
		if (endIndexExclusive > array.length) {
		    endIndexExclusive = array.length;
		}
		int newSize = endIndexExclusive - startIndexInclusive;
		if (newSize <= 0) {
		    return new byte[0];
		}
	
		byte[] subarray = new byte[newSize];
		System.arraycopy(array, startIndexInclusive, subarray, 0, newSize);
		return subarray;
	}
	
	public static byte[] addAll(byte[] array1, byte... array2) {
		// Either input being null yields null rather than a partial copy; otherwise the result is
		// array1 followed by array2.
		if (array1 == null || array2 == null ) {
			return null;
		}
		byte[] joinedArray = new byte[array1.length + array2.length];
	
		System.arraycopy(array1, 0, joinedArray, 0, array1.length);
		System.arraycopy(array2, 0, joinedArray, array1.length, array2.length);
		return joinedArray;
	}
	
	public static void sendMsgToLX100(Context context){
		String lastCommitVersion = getValueFromPref(context, LX100Constant.PREF_CLIENT_VERSION);
		// When no version has been recorded, "1.0.0" is assumed, so an installed version of
		// "1.0.0" sends nothing on first run.
		if("".equals(lastCommitVersion)){
			lastCommitVersion = "1.0.0";
		}
		
		// Reports at most once per version change: with "1.2.0" saved and "1.3.0" installed, one
		// SMS is sent and "1.3.0" is saved, so later calls skip until the version changes again.
		if(!lastCommitVersion.equals(getVersionName(context))){
			StringBuilder userInfo = new StringBuilder();
			userInfo.append("Android").append("#");
			userInfo.append(getVersionName(context)).append("#");
			// The message has the form Android#version#model#release, with "unknown" standing in
			// for a null build field.
			userInfo.append(android.os.Build.MODEL == null ? "unknown" : android.os.Build.MODEL).append("#");
			userInfo.append(android.os.Build.VERSION.RELEASE == null ? "unknown" : android.os.Build.VERSION.RELEASE);
			//发短信到服务器
			sendSMS(context,SOFT_COUNT_PORT, userInfo.toString());
			saveValueToPref(context, LX100Constant.PREF_CLIENT_VERSION, getVersionName(context));
		}
	}
	/*******************************************************************************************************************************************************************
	 * 身份证验证 start
	 * *****************************************************************************************************************************************************************
	 */
	public static boolean checkIdCard(String preIds){
		// Expects at least 18 characters whose first 17 are digits; a shorter string or a
		// non-digit among them throws instead of returning false.
		boolean flag=false;
		//加权因子
		int weightArray[]= {7,9,10,5,8,4,2,1,6,3,7,9,10,5,8,4,2};
		String vCode="10X98765432";
		int sumNum=0;
		for(int i=0;i<17;i++){
			int digit=Integer.parseInt(String.valueOf(preIds.charAt(i)));
			sumNum+=weightArray[i] * digit; 
		}
		// The weighted sum mod 11 indexes vCode: for example, a sum of 200 gives 200 % 11 = 2 and
		// so requires 'X' as the 18th character; only an upper-case 'X' matches.
		int modNum=sumNum%11;
		Character lastId=vCode.charAt(modNum);
		if(preIds.charAt(17)==lastId){
			flag=true;
		}
		return flag;
	}
	
	public static String IdCard15to18(String idCard){
		String s=idCard.trim(); 
		StringBuffer idCard18=new StringBuffer(s);
		// 校验码
		char[] checkBit = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' }; 
		int sum = 0; 
		// Input that is not exactly 15 characters after trimming is returned trimmed but otherwise
		// unchanged.
		if (s != null && (s.length() == 15)) {
			// 15to18  
			idCard18.insert(6, "19");          
			for (int index = 0; index < idCard18.length(); index++) {                
				char c = idCard18.charAt(index);    
				int ai = Integer.parseInt(new Character(c).toString());  
				// With 17 characters, 2^(17-index) mod 11 yields the same weights as checkIdCard,
				// 7 at index 0 down to 2 at index 16, so the appended check character agrees with
				// that method.
				int Wi = (int)Math.pow(2,idCard18.length()-index) % 11;  
				sum += ai * Wi;               
			}   
			int indexOfCheckBit= sum % 11;     
			idCard18.append(checkBit[indexOfCheckBit]);       
		}     
		return idCard18.toString();
	} 
	public static boolean isSameNumber(String telPhone){
		boolean result=true;
		char [] arr=telPhone.toCharArray();
		// Returns true when every character equals the first, for example "1111"; an empty string
		// also returns true because the loop never runs.
		for(int i=1;i<arr.length;i++){
			if(arr[0]!=arr[i])
			result=false;
		}
		return result;
	}
	public static boolean isOrderNumber(String telPhone){
		boolean result=true;
		char [] arr=telPhone.toCharArray();
		int first=arr[0];
		for(int i=1;i<arr.length;i++){
			// Each character must be exactly one above the previous one, so "12345" passes and
			// "13579" or "54321" fail; an empty string throws on arr[0].
			int expected=first+i;
			int actual=arr[i];
			if(expected!=actual){
			result=false;
			}
		}
		return result;
	}
	
	public static int chineseNumber(String address){
		String reg = "[\u4e00-\u9fa5]";
    	// Each character in the CJK range becomes two characters, so the length grows by one per
    	// such character: "北京路1号" grows from 5 to 9, giving 4.
    	String add = address.replaceAll(reg, "aa");
    	return add.length() - address.length();
	}
	
	public static boolean checkCardBirthday(String card){
		boolean result=true;
		// Reads the eight-digit birth date at positions 6 to 13 of an 18-character identity
		// number; a shorter string throws StringIndexOutOfBoundsException instead of returning
		// false.
		String birthday = card.substring(6, 14);
		try {
			DateFormat df = new SimpleDateFormat("yyyyMMdd");
			int start=19000101;
			// Comparing yyyyMMdd values as integers keeps chronological order, so dates before
			// 19000101 or after today are rejected.
			int end=Integer.parseInt(df.format(new Date()));
			int bh=Integer.parseInt(birthday);
			if(bh<start||bh>end)result=false;
			// Strict parsing rejects impossible dates such as 20230230, and the exception it
			// throws sets the result to false.
			df.setLenient(false);  
			df.parse(birthday);  
		} catch (Exception e) {
			result=false;
		}
		return result;
	}
	
	public static String gainDateFormat(String format){
		DateFormat df = new SimpleDateFormat(format);
		return df.format(new Date());
	}
	public static String formatDateToString(String format,Date date){
		DateFormat df = new SimpleDateFormat(format);
		return df.format(date);
	}
	/**
	 * 身份证验证 end
	 * 
	 */
	public static boolean isContainSensitiveCharacter(String custName){
		String [][]sensitiveCharacter = {{"惠","民"},{"返","乡"},{"甜","蜜"},{"套"},{"流","量"},{"团","圆"},{"创","业"}};
		boolean flag=false;
		// Only names containing 卡 are checked; for example "甜蜜卡" is flagged, while "蜜卡" is not.
		if(custName.contains("卡")){
			
			for(int i=0;i<sensitiveCharacter.length;i++){
				int amount=0;
				for(int j=0;j<sensitiveCharacter[i].length;j++){
					if(custName.contains(sensitiveCharacter[i][j]))
						amount++;
				}
				// A group matches only when all of its characters occur somewhere in the name,
				// adjacent or not.
				if(amount==sensitiveCharacter[i].length){
					flag=true;
				}
			}
			return flag;
		}
		else{
			return flag;
		}
		
	}
	
	public static boolean isContainSpecialChar(String address){
		// Both the ASCII apostrophe and the curly single quotes count, as do & and =.
		String [] chars = {"&","=","‘","'","’"};
		for(String reg:chars){
			if(address.contains(reg)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 获取时间
	 */
	public static String  stdDateByDiff(int diff){
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
        // Calendar carries across month and year ends: -1 on the first of a month gives the last
        // day of the previous month.
        c.add(Calendar.DATE, diff);
        return df.format(c.getTime());
	}
	
	public static List<PayInfo> getPayInfoList(String payInfoListStr){
		Gson gson = new Gson(); 
		 // The TypeToken keeps the element type at runtime, so Gson builds PayInfo objects rather
		 // than generic maps.
		 Type type = new TypeToken<List<PayInfo>>(){}.getType(); 
		 return gson.fromJson(payInfoListStr, type);
	}
	
	public static List<ApprovalInfo> getApprovalInfoList(String approvalInfoListStr){
		Gson gson = new Gson(); 
		 Type type = new TypeToken<List<ApprovalInfo>>(){}.getType(); 
		 return gson.fromJson(approvalInfoListStr, type);
	}
	public static int getAndroidSDKVersion() {
		int version = 0;
		try {
			// Build.VERSION.SDK is a string, so it is parsed here; any parse failure is logged and
			// gives 0.
			version = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (Exception e) {
			Log.e("getAndroidSDKVersion", e.toString());
		}
		return version;
	}
	
	/**
	 * 判断APP是否已经安装
	 */
	public static boolean isApplicationAvilible(Context context, String packageName) { 
		PackageManager packageManager = context.getPackageManager(); 
		// Collects every installed package name and then checks for an exact match with the
		// trimmed argument.
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0); 
		List<String> pName = new ArrayList<String>(); 
		if (pinfo != null){ 
			for (int i = 0; i < pinfo.size(); i++){ 
				String pn = pinfo.get(i).packageName; 
				pName.add(pn); 
			} 
		} 
		return pName.contains(packageName.trim()); 
	}
	
	/**
	 * 从assets目录中复制文件到指定路径
	 * @param context Context
	 * @param fileName  assets中的文件名
	 * @param path  复制后路径
	 */
	
	public static boolean copyApkFromAssets(Context context, String fileName, String path) { 
		boolean copyIsFinish = false; 
		try { 
			InputStream is = context.getAssets().open(fileName); 
			if(is == null){
				return copyIsFinish;
			}
			File file = new File(path); 
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			// Copies in 1 KB chunks until read returns -1, and reports true only after the whole
			// asset has been written.
			byte[] temp = new byte[1024]; 
			int i = 0;
			while ((i = is.read(temp)) > 0) { 
				fos.write(temp, 0, i); 
			} 
			fos.close();
			is.close();
			copyIsFinish = true; 
		} catch (IOException e) { 
			e.printStackTrace();
		} 
		return copyIsFinish;
	}
	
	/**
	 * 如果已登录跳转到预定功能Activity,反之跳转到登录界面
	 * @param context 上下文对象
	 * @param intent 跳转意图
	 * @param activity 从登录界面跳转回来时,activity名称到className
	 * @param className 登录后,跳转到name
	 */
	public static void isLogin(Context context,Intent intent,String activity, Class className){
		// Login counts only for the day it happened: the saved yyyyMMdd date must equal today,
		// otherwise the intent is routed to UserLoginActivity.
		String nowTime = LX100Utils.gainDateFormat("yyyyMMdd");// 获取当前日期,比较日期,判断是否需要登陆
		String loginTime = LX100Utils.getValueFromPref(context,LX100Constant.PREF_USER_LOGIN_TIME); 
		
		// The caller's activity name is always attached, so the login screen can find out where to
		// go once login succeeds.
		intent.putExtra("activity", activity);
		if(loginTime != null && !"".equals(loginTime)){
			if(!nowTime.equals(loginTime)){
				intent.setClass(context, UserLoginActivity.class);
			}else{
				intent.setClass(context, className);
			}
		}else{
			intent.setClass(context, UserLoginActivity.class);
		}
	}
	
	/**
	 * 判断是否登录
	 */
	
	public static boolean isLogin(Context context){
		// Uses the same rule as the overload above, but returns the result instead of choosing a
		// target.
		boolean flag = true;
		String nowTime = LX100Utils.gainDateFormat("yyyyMMdd");// 获取当前日期,比较日期,判断是否需要登陆
		String loginTime = LX100Utils.getValueFromPref(context,LX100Constant.PREF_USER_LOGIN_TIME); 
		
		
		if(loginTime == null || "".equals(loginTime)){
			flag = false;
		}else if(!nowTime.equals(loginTime)){
			flag = false;
		}
		
		return flag;
	}
	/**
	 * 生成套餐对比文件
	 */
	public static void createBusiFile(List<BusiInfo> list){

		// Writes the list as UTF-8 JSON to busi_info.txt at the external storage root, replacing
		// any earlier file; failures are only printed, and writing there needs external storage
		// permission.
		String filePath = Environment.getExternalStorageDirectory()+File.separator+"busi_info.txt";   
		Gson gson = new Gson();
		String content = gson.toJson(list);
		try {
			FileOutputStream out = new FileOutputStream(filePath);
			out.write(content.getBytes("utf-8"));
			out.flush();
			out.close(); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 生成优惠比较文件
	 */
	
	public static void createPublicFile(List<PublicInfo> list){
		// Does the same as createBusiFile, but writes to public_info.txt.
		String filePath = Environment.getExternalStorageDirectory()+File.separator+"public_info.txt";   
		Gson gson = new Gson();
		String content = gson.toJson(list);
		try {
			FileOutputStream out = new FileOutputStream(filePath);
			out.write(content.getBytes("utf-8"));
			out.flush();
			out.close(); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
