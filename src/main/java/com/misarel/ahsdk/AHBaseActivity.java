/*
 * Base activity that shows a toast on pause when the top activity of the foreground task belongs
 * to a package not in a whitelist. The whitelist is a static set shared by all subclasses and
 * filled once in onCreate from assets/white.txt plus the app's own package. onPause reads the top
 * task through ActivityManager.getRunningTasks and compares package names. After one warning,
 * shouldCheck turns off further checks for that instance.
 */
package com.misarel.ahsdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

/**
 * 如果接SDK的应用程序全部用此类作为基类，则集成工作量最小，只需在项目的 AndroidManifest.xml
 * 文件中添加包含 android.permission.GET_TASKS 的权限声明，并且在项目中添加一个 white.txt 文件，
 * 一行保存一个程序的包名，或者修改 mWhiteHashList 集合本类，当应用界面从前台应用转到后台运行时会启动检测
 * 如果发现顶部应用不在mWhiteHashList白名单中会进行提示
 */
public class AHBaseActivity extends Activity { 
	
	/**
	 * Per instance, so a new activity instance checks again even after another instance has
	 * warned.
	 */
	private boolean shouldCheck = true;
	private static Set mWhiteHashList = new HashSet();
	
	// 初始化白名单数组,不建议修改，除非加白名单
	protected void onCreate(Bundle savedInstanceState) {
		InputStream is = null;
		// The set is empty only before the first load; adding the app's own package afterwards
		// keeps it non-empty, so the file is read once per process. A missing or unreadable file
		// is ignored and leaves only the app's own package.
		if (mWhiteHashList.size() == 0) {
			try {
				is = this.getAssets().open("white.txt");
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				String line = null;
				while ((line = reader.readLine()) != null) {
					// Lines are stored as-is, so blank lines or trailing spaces become entries
					// that match no package.
					mWhiteHashList.add(line);
				}
			} catch (Exception e) {
			} finally {
				try { if (is != null) is.close();}
				catch (IOException e) { e.printStackTrace(); }
			}
			//add current package name
			mWhiteHashList.add(this.getPackageName());	//current package
		}
		super.onCreate(savedInstanceState);
	};
	
	// 检测应用是否需要提示界面
	protected void onPause() {
		if (shouldCheck) {
			ActivityManager manager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
			RunningTaskInfo info = manager.getRunningTasks(1).get(0);
			ComponentName atn = info.topActivity;
			String topPkgName = atn.getPackageName();
			if (!mWhiteHashList.contains(topPkgName)) {// 非法应用，弹窗提示
				// Looks up an optional message string by name at runtime; an id of 0 means the app
				// defines none, and the built-in text is used.
				int id = getResources().getIdentifier("bangclepay_hijack_pop", "string", getPackageName());
				String msg = "疑似非本应用界面，请小心使用！";
				if (id != 0) msg = getResources().getString(id);
				Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				shouldCheck = false;
			}
		} 
		super.onPause();
	}
    
}
