/*
 * Serializable bean describing one business entry that can sit in a tree: an int id, an int parent
 * id pointing at another entry, an int leaf marker and many string attributes such as code, name,
 * icons, price, description, city code, url, sort key, menu and login flags and reward values. The
 * class itself does no tree building, sorting or number parsing. Every field has a plain getter
 * and setter with no validation, so values are stored exactly as given.
 */
package com.lx100.cmop.pojo;

import java.io.Serializable;

public class BusiInfo implements Serializable {

	private static final long serialVersionUID = -4898811089518929832L;
	private int id;//业务ID
	/**
	 * Refers to the id of another entry; as an int it reads 0 when never set, and the class does
	 * not check that the referenced entry exists.
	 */
	private int parentId;//父业务ID
	private String busiCode;//业务编码
	private String busiName;//业务名称
	private String busiIcon;//业务图标
	private String busiAlias;//业务别名
	/**
	 * The price is a string, so any arithmetic on it needs parsing first.
	 */
	private String busiMoney;//业务订购价格
	private String busiDesc;//业务简介
	/**
	 * Explicitly 0 by default and stays 0 unless setIsLeaf changes it; the class gives no meaning
	 * to other values.
	 */
	private int isLeaf = 0;//是否是叶子
	private String cityCode;
	private String url;
	/**
	 * The sort key is a string, so comparing values directly orders them lexically, e.g. "10"
	 * before "9", unless they are parsed as numbers first.
	 */
	private String busiSort;
	private String busiSecondIcon;
	/**
	 * String-typed, unlike the int parentId, and set independently of it, so the two can disagree.
	 */
	private String parentOtherId;
	private String showMenu;
	private String isLogin;
	private String showClass;
	private String busiPram2;
	/**
	 * rewardFee, rewardHf and maxRewardHf are all strings; the class enforces no relation between
	 * rewardHf and maxRewardHf.
	 */
	private String rewardFee;
	private String month;
	private String rewardHf;
	private String maxRewardHf;
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getBusiCode() {
		return busiCode;
	}
	public void setBusiCode(String busiCode) {
		this.busiCode = busiCode;
	}
	public String getBusiName() {
		return busiName;
	}
	public void setBusiName(String busiName) {
		this.busiName = busiName;
	}
	public String getBusiIcon() {
		return busiIcon;
	}
	public void setBusiIcon(String busiIcon) {
		this.busiIcon = busiIcon;
	}
	public String getBusiAlias() {
		return busiAlias;
	}
	public void setBusiAlias(String busiAlias) {
		this.busiAlias = busiAlias;
	}
	public String getBusiMoney() {
		return busiMoney;
	}
	public void setBusiMoney(String busiMoney) {
		this.busiMoney = busiMoney;
	}
	public String getBusiDesc() {
		return busiDesc;
	}
	public void setBusiDesc(String busiDesc) {
		this.busiDesc = busiDesc;
	}
	public int getIsLeaf() {
		return isLeaf;
	}
	public void setIsLeaf(int isLeaf) {
		this.isLeaf = isLeaf;
	}
	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	/**
	 * Static accessor returning the class's serialization version constant; it reads no instance
	 * state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getBusiSort() {
		return busiSort;
	}
	public void setBusiSort(String busiSort) {
		this.busiSort = busiSort;
	}
	public String getBusiSecondIcon() {
		return busiSecondIcon;
	}
	public void setBusiSecondIcon(String busiSecondIcon) {
		this.busiSecondIcon = busiSecondIcon;
	}
	
	public int getParentId() {
		return parentId;
	}
	public void setParentId(int parentId) {
		this.parentId = parentId;
	}
	public String getParentOtherId() {
		return parentOtherId;
	}
	public void setParentOtherId(String parentOtherId) {
		this.parentOtherId = parentOtherId;
	}
	public String getShowMenu() {
		return showMenu;
	}
	public void setShowMenu(String showMenu) {
		this.showMenu = showMenu;
	}
	
	public String getIsLogin() {
		return isLogin;
	}
	public void setIsLogin(String isLogin) {
		this.isLogin = isLogin;
	}
	public String getShowClass() {
		return showClass;
	}
	public void setShowClass(String showClass) {
		this.showClass = showClass;
	}
	public String getBusiPram2() {
		return busiPram2;
	}
	public void setBusiPram2(String busiPram2) {
		this.busiPram2 = busiPram2;
	}
	public String getRewardFee() {
		return rewardFee;
	}
	public void setRewardFee(String rewardFee) {
		this.rewardFee = rewardFee;
	}
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public String getRewardHf() {
		return rewardHf;
	}
	public void setRewardHf(String rewardHf) {
		this.rewardHf = rewardHf;
	}
	public String getMaxRewardHf() {
		return maxRewardHf;
	}
	public void setMaxRewardHf(String maxRewardHf) {
		this.maxRewardHf = maxRewardHf;
	}
	
	
}
