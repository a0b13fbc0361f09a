/*
 * Serializable bean for one card application: a long application id, a card template name, an int
 * card value, card amount and paid amount, an application date string, a long brand id, and text
 * descriptions of the payment and confirmation status. Numeric fields are primitives, so unset
 * ones read 0, while unset strings stay null; every field has a plain getter and setter.
 */
package com.lx100.cmop.pojo;

import java.io.Serializable;

public class TaoKaApply implements Serializable {
	
	private static final long serialVersionUID = 8546482191225150538L;
	
	private long applyId; //申请单编号
	private String cardPlanName;//卡模板名称
	/**
	 * The int fields cardValue, cardAmount and payMoney top out at 2147483647, and none of them is
	 * checked for negative values.
	 */
	private int cardValue;//卡面值
	private int cardAmount;
	/**
	 * The date is kept as a string in whatever format it was set with.
	 */
	private String applyTime; //申请日期
	private int payMoney; // 缴费金额
	private long brandId;
	/**
	 * Both statuses are held as descriptive strings rather than codes, so any comparison on them
	 * depends on the exact text.
	 */
	private String payStatusDesc;//支付状态
	private String confirmStatusDesc;//核单状态
	
	public long getApplyId() {
		return applyId;
	}
	public void setApplyId(long applyId) {
		this.applyId = applyId;
	}
	public String getCardPlanName() {
		return cardPlanName;
	}
	public void setCardPlanName(String cardPlanName) {
		this.cardPlanName = cardPlanName;
	}
	public int getCardValue() {
		return cardValue;
	}
	public void setCardValue(int cardValue) {
		this.cardValue = cardValue;
	}
	public int getCardAmount() {
		return cardAmount;
	}
	public void setCardAmount(int cardAmount) {
		this.cardAmount = cardAmount;
	}
	public String getApplyTime() {
		return applyTime;
	}
	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}
	public int getPayMoney() {
		return payMoney;
	}
	public void setPayMoney(int payMoney) {
		this.payMoney = payMoney;
	}
	public long getBrandId() {
		return brandId;
	}
	public void setBrandId(long brandId) {
		this.brandId = brandId;
	}
	public String getPayStatusDesc() {
		return payStatusDesc;
	}
	public void setPayStatusDesc(String payStatusDesc) {
		this.payStatusDesc = payStatusDesc;
	}
	public String getConfirmStatusDesc() {
		return confirmStatusDesc;
	}
	public void setConfirmStatusDesc(String confirmStatusDesc) {
		this.confirmStatusDesc = confirmStatusDesc;
	}
	
	
	

}
