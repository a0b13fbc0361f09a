/*
 * Serializable bean for one payment record: merchant serial number, payment order number, customer
 * phone, amount and payment time, all stored as strings with plain getters and setters.
 */
package com.lx100.cmop.pojo;

import java.io.Serializable;

public class PayInfo implements Serializable {

	private static final long serialVersionUID = 3969874817774928316L;
	private String bossSn;//商户流水号
	private String paySn;//支付订单号
	private String custPhone;//客户号码
	/**
	 * The amount is a string, so forms such as "10" and "10.00" are kept exactly as given.
	 */
	private String payMoney;//支付金额
	private String payDay;//支付时间
	
	public String getBossSn() {
		return bossSn;
	}
	public void setBossSn(String bossSn) {
		this.bossSn = bossSn;
	}
	public String getPaySn() {
		return paySn;
	}
	public void setPaySn(String paySn) {
		this.paySn = paySn;
	}
	public String getCustPhone() {
		return custPhone;
	}
	public void setCustPhone(String custPhone) {
		this.custPhone = custPhone;
	}
	public String getPayMoney() {
		return payMoney;
	}
	public void setPayMoney(String payMoney) {
		this.payMoney = payMoney;
	}
	public String getPayDay() {
		return payDay;
	}
	public void setPayDay(String payDay) {
		this.payDay = payDay;
	}
	
}
