/*
 * Process-wide session state kept on the Android Application object: a login flag, a counter, two
 * boolean flags, a list of views and a MainActivity reference. Each value sits in a plain field
 * with a getter and setter and no synchronization, so every caller sees whatever was last set, and
 * nothing changes it except a setter call.
 */
package com.lx100.cmop.application;

import android.app.Application;
import android.view.View;

import com.lx100.cmop.activity.MainActivity;

import java.util.List;

public class LX100Application extends Application {
	/**
	 * Starts null, so getViewList returns null until setViewList has been called.
	 */
	private List<View> viewList = null;
	private boolean loginSucc = false;
	/**
	 * Never incremented here; any change to the count comes only through
	 * setEnterMainActivityTimes.
	 */
	private int enterMainActivityTimes = 0;//进入首页次数
	private boolean updateDataFlag = false;
	private boolean cityFlag = false;
	/**
	 * Null until setMainActivity is called; the getter hands back the same reference that was
	 * stored.
	 */
	private MainActivity mainActivity;
	
	
	
	public boolean isLoginSucc() {
		return loginSucc;
	}
	public void setLoginSucc(boolean loginSucc) {
		this.loginSucc = loginSucc;
	}
	public int getEnterMainActivityTimes() {
		return enterMainActivityTimes;
	}
	public void setEnterMainActivityTimes(int enterMainActivityTimes) {
		this.enterMainActivityTimes = enterMainActivityTimes;
	}
	public boolean isUpdateDataFlag() {
		return updateDataFlag;
	}
	public void setUpdateDataFlag(boolean updateDataFlag) {
		this.updateDataFlag = updateDataFlag;
	}
	public boolean isCityFlag() {
		return cityFlag;
	}
	public void setCityFlag(boolean cityFlag) {
		this.cityFlag = cityFlag;
	}
	public List<View> getViewList() {
		return viewList;
	}
	public void setViewList(List<View> viewList) {
		this.viewList = viewList;
	}
	public MainActivity getMainActivity() {
		return mainActivity;
	}
	public void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
	

}
