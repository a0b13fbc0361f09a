/*
 * Checks a web service for a newer client build or newer business data and walks the user through
 * the matching update. checkNewVersion runs checkVersion on a background thread, and for status 1
 * or 2 posts updateVersion to the main thread. checkVersion stores the server reply in static
 * fields, which the dialog builders and the download code read later, so it must succeed before
 * those run. A client update downloads an APK to external storage and opens the package installer.
 * A data update fetches business records into the database and records the new data version.
 */
package com.lx100.cmop.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.lx100.cmop.activity.R;
import com.lx100.cmop.application.LX100Application;
import com.lx100.cmop.db.DBUtil;
import com.lx100.cmop.pojo.BusiInfo;
import com.lx100.cmop.pojo.VersionInfo;
import com.lx100.cmop.pojo.VersionInfoResp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class UpdateUtil {
	/**
	 * Holds the reply from the most recent checkVersion call. It is replaced on each call and
	 * stays null until a check gets a reply.
	 */
	private static VersionInfoResp versionInfoResp = null;
	/**
	 * Update config taken from the last reply. It is read by the dialogs, by downloadApk(Context)
	 * and by the data-update thread, so a check that returned a non-null reply must come first.
	 */
	static VersionInfo versionInfo = null;
	
	/**
	 * Only statuses 1 and 2 reach the user. For example, with no network checkVersion returns 3
	 * and nothing is shown.
	 */
	public static void checkNewVersion(final Context ctx){
		new Thread(){
			@Override
			public void run() {
				final int status = checkVersion(ctx);
				if(1 == status || 2 == status){
					// 在主线程提示，检查线程随即结束
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							updateVersion(ctx, status);
						}
					});
				}
			}
		}.start();
	}
	
	/**
	 * Returns 3 when offline and 4 when the service gives no reply. Otherwise it returns the
	 * server's status and, as a side effect, sets versionInfo.
	 */
	public static int checkVersion(final Context ctx) {
		if (!LX100Utils.isNetworkAvailable(ctx)) {
			return 3;
		}
		String client_version = LX100Utils.getVersionName(ctx);
		String data_version= LX100Utils.getValueFromPref(ctx, LX100Constant.PREF_DATA_VERSION);
		// An empty preference, as on first run, is replaced by a fixed default data version before
		// the query.
		if("".equals(data_version)){
			data_version = "201507232035";
		}
		versionInfoResp = WebServiceUtil.queryVersionInfo(ctx, client_version, data_version);
		if (versionInfoResp == null) {
			return 4;
		}else{
			versionInfo = versionInfoResp.getPhoneUpdateCfg();
			return versionInfoResp.getStatus();
		}
	}
	
	/**
	 * Maps a checkVersion status to a dialog, so it must run on a thread with a looper. Values
	 * outside 0 to 4 do nothing.
	 */
	public static void updateVersion(final Context ctx, final int status){
		switch (status) {
		case 0:

			LX100Utils.showDialog(ctx, R.string.title_alert, ctx.getString(R.string.alert_is_new_version));
			break;
		case 1:

			alertInsatllNewApk(ctx);
			break;
		case 2:
			alertUpdateNewData(ctx);
			break;
		case 3:
			LX100Utils.showNetworkSettingDialog(ctx);
			break;
		case 4:
			LX100Utils.showDialog(ctx, R.string.title_alert, ctx.getString(R.string.alert_error_version_check));
			break;
		}
	}
	
	/**
	 * These codes come from the two downloadApk overloads, not from checkVersion. Codes 1 and 4
	 * mean success for the two temp paths, 2 means storage is not mounted, and 3 and 5 mean the
	 * download failed.
	 */
	private static void installApk(final Context ctx, int status) {
		switch (status) {
		case 1:

			installApk(ctx, getApkTempPath());
			break;
		case 2:

			LX100Utils.showDialog(ctx, R.string.title_alert, ctx.getString(R.string.alert_not_found_sdcard));
			break;
		case 3:

			LX100Utils.showDialog(ctx, R.string.title_alert, ctx.getString(R.string.alert_update_fail));
			break;
		case 4:

			installApk(ctx, get10085ApkTempPath());
			break;
		case 5:

			LX100Utils.showDialog(ctx, R.string.title_alert, ctx.getString(R.string.alert_download_fail));
			break;
		}
	}
	
	/**
	 * Starts at 1 for success. It becomes 2 when no storage is mounted, and the download is then
	 * skipped. It becomes 3 when the copy fails.
	 */
	static int downloadApk(final Context ctx) {
		int status = 1;
		if (isSDCardExistAndReadable()) {
			boolean isSucc = downloadApk(versionInfo.getUpdateUrl(), getApkTempPath());
			if (!isSucc) {
				status = 3;
			}
		} else {
			status = 2;
		}
		return status;
	}
	
	/**
	 * Same pattern with success 4 and failure 5, so installApk(int) opens the second temp path.
	 */
	private static int downloadApk(final Context ctx, final String url) {
		int status = 4;
		if (isSDCardExistAndReadable()) {
			boolean isSucc = downloadApk(url, get10085ApkTempPath());
			if (!isSucc) {
				status = 5;
			}
		} else {
			status = 2;
		}
		return status;
	}
	
	private static boolean isSDCardExistAndReadable(){
		return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * Copies the response body in 4096-byte chunks, overwriting any existing file. Any exception
	 * along the way makes it return false.
	 */
	private static boolean downloadApk(final String pageUrl, final String apkName) {
		boolean isSucc = true;
		InputStream inStream = null;
		OutputStream outStream = null;
		try {
			URL url = new URL(pageUrl);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setDoInput(true);
			urlConn.connect();
			inStream = urlConn.getInputStream();
			File apkFile = new File(apkName);
			if(!apkFile.exists()){
				apkFile.createNewFile();
			}
			outStream = new FileOutputStream(apkFile);
			byte buffer[] = new byte[4096];
			int readLength = -1;
			while(-1 != (readLength = inStream.read(buffer))){
				outStream.write(buffer, 0, readLength);
			}
			outStream.flush();
		}catch (Exception e) {
			e.printStackTrace();
			isSucc = false;
		}finally{
			try {
				if(outStream != null){
					outStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isSucc;
	}
	
	/**
	 * Hands the file to the system installer through an ACTION_VIEW intent with the APK MIME type.
	 */
	public static void installApk(final Context ctx, final String apkName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + apkName),
				"application/vnd.android.package-archive");
		ctx.startActivity(intent);
	}
	
	private static void alertInsatllNewApk(final Context ctx){
		String alertMsg = String.format("检测到新版本:%s\n发布日期:%s\n更新内容:\n%s\n\n请下载安装最新版客户端,否则将无法使用客户端!", versionInfo.getVersionCode(), versionInfo.getReleaseDate(), versionInfo.getUpdateContent());
		Dialog dialog = new AlertDialog.Builder(ctx)
		.setTitle(R.string.title_update_apk)
		.setMessage(alertMsg)
		.setPositiveButton(R.string.btn_common, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				final ProgressDialog progressDialog = ProgressDialog.show(ctx, null, ctx.getString(R.string.alert_downloading), true);
				new Thread(){
					public void run() {
						int status = downloadApk(ctx);
						// Prepares a looper so the UI calls on this worker thread can run.
						// Looper.loop then blocks, keeping the thread alive after it finishes.
						Looper.prepare();
						progressDialog.dismiss();
						installApk(ctx, status);
						Looper.loop();
					};
				}.start();
			}
		})
		.setNeutralButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				// Declining ends the whole process, because the message says the old client can no
				// longer be used.
				System.exit(0);
			}
		}).create();
		// Not cancelable, so Back cannot close it and the user must pick a button.
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 * Same dialog flow as the APK prompt, but the worker thread refreshes the business data
	 * instead.
	 */
	private static void alertUpdateNewData(final Context ctx){
		String alertMsg = String.format("发布日期:%s\n更新内容:\n%s\n\n请将业务数据更新到最新状态,否则将无法使用客户端!", versionInfo.getReleaseDate(), versionInfo.getUpdateContent());
		Dialog dialog = new AlertDialog.Builder(ctx)
		.setTitle(R.string.title_update_data)
		.setMessage(alertMsg)
		.setPositiveButton(R.string.btn_common, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				final ProgressDialog progressDialog = ProgressDialog.show(ctx, null, ctx.getString(R.string.alert_downloading_data), true);
				new Thread(){
					@Override
					public void run() {
						List<BusiInfo> busiInfoList = WebServiceUtil.queryBusiInfo(ctx);
						Looper.prepare();
						// A null or empty list counts as failure. Nothing is saved and the stored
						// data version is unchanged, so the next check prompts again.
						if(busiInfoList == null || busiInfoList.size() == 0){
							progressDialog.dismiss();
							LX100Utils.showToast(ctx, R.string.alert_login_error, 1000);
						}else{
							DBUtil.updateBusiInfo(ctx, busiInfoList);
							// Records the reply's version code as the data version that
							// checkVersion sends next time. This happens only after the database
							// update.
							LX100Utils.saveValueToPref(ctx, LX100Constant.PREF_DATA_VERSION, versionInfo.getVersionCode());
							((LX100Application)ctx.getApplicationContext()).setUpdateDataFlag(true);
							
							progressDialog.dismiss();
							LX100Utils.showToast(ctx, R.string.alert_update_succ, 1000);
						}
						Looper.loop();
					}
				}.start();
			}
		})
		.setNeutralButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				System.exit(0);
			}
		}).create();
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 * A fixed path on the external storage root, so each client download overwrites the last one.
	 */
	private static String getApkTempPath(){
		return Environment.getExternalStorageDirectory() + "/lx100.apk";
	}
	
	private static String get10085ApkTempPath(){
		return Environment.getExternalStorageDirectory() + "/l0085.apk";
	}
	
	/**
	 * Offers to download the named app from a URL the caller supplies. There is only a positive
	 * button and the dialog is not cancelable, so it cannot be declined here.
	 */
	public static void alertInsatll10085Apk(final Context ctx, final String url){
		String alertMsg = "您还没有安装10085客户端,是否下载安装？";
		Dialog dialog = new AlertDialog.Builder(ctx)
		.setTitle(R.string.title_alert)
		.setMessage(alertMsg)
		.setPositiveButton(R.string.btn_common, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				final ProgressDialog progressDialog = ProgressDialog.show(ctx, null, ctx.getString(R.string.alert_downloading_10085), true);
				new Thread(){
					public void run() {
						int status = downloadApk(ctx, url);
						Looper.prepare();
						progressDialog.dismiss();
						installApk(ctx, status);
						Looper.loop();
					};
				}.start();
			}
		}).create();
		dialog.setCancelable(false);
		dialog.show();
	}
}
