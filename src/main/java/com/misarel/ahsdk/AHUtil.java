/*
 * Static form of the same foreground check, for activities that do not extend AHBaseActivity.
 * initSDK fills a shared whitelist once, and checkRisk, called from onPause, reads the top task's
 * package and calls showWarning when that package is not listed. Unlike AHBaseActivity it keeps no
 * flag, so the toast can show on every pause that meets an unlisted package. Its whitelist is a
 * separate set from the base class's.
 */
package com.misarel.ahsdk;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

/**
 * 协议版本，需要在AndroidManifest.xml中添加android.permission.GET_TASKS权限
 * 添加白名单中的包名到white.txt或者直接修改类中的集合，会有通知弹窗提示
 * 务必在参数传递正确的当前的界面activity对象
 */
public class AHUtil {
	
	// 初始化白名单数组,不建议修改，除非加白名单
	private static Set mWhiteHashList = new HashSet();

	// 检测当前可见界面是否进行提示告警，调用代码位置在onPause函数内(立即显示)
	private static void checkHijack(String topPkgName, Context context) {
		// If initSDK was never called the set is empty, so every package, including the app's own,
		// triggers the warning.
		if (mWhiteHashList.contains(topPkgName))
			return; 
		showWarning(context);
	}

	public static void checkRisk(Context context) {
		// Entry point for onPause: finds the current top package and warns if it is not
		// whitelisted.
		checkHijack(getTopPackageName(context), context);
	}
	
	private static String getTopPackageName(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Takes the top activity of the most recent running task, which is whatever is in front as
		// this activity pauses.
		RunningTaskInfo info = manager.getRunningTasks(1).get(0);
		ComponentName atn = info.topActivity;
		String topPkgName = atn.getPackageName();
		return topPkgName;
	}

	// 初始化信任列表化(只执行一次)
	public static void initSDK(Context context) {
		// Adding the app's own package keeps the set non-empty after the first call, so later
		// calls skip loading; a missing white.txt is ignored.
		if (mWhiteHashList.size() == 0) {
			// Load from white.txt
			InputStream is = null;
			try {
				is = context.getAssets().open("white.txt");
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						is, "UTF-8")); // 按照UTF-8读取
				String line = null;
				while ((line = reader.readLine()) != null) {
					mWhiteHashList.add(line);
				}
			} catch (Exception e) {
			} finally {
				try {
					if (is != null)
						is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			//add current package name
			mWhiteHashList.add(context.getPackageName());	//current package
		} 
	}
	
	// 告警提示
	private static void showWarning(Context context) {
		int id = context.getResources().getIdentifier("bangclepay_hijack_pop",
				"string", context.getPackageName());
		String msg = "疑似非本应用界面，请小心使用！";
		// An app-defined string with this resource name replaces the built-in message; an id of 0
		// means none exists.
		if (id != 0) msg = context.getResources().getString(id);
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
