/*
 * Holder name, bank, account number and registration time, exposed through getters only.
 */
package com.lx100.cmop.pojo;

/**
 * Bank account of a clerk.
 */
public class OpBankInfo {

	private String userName;
	private String bankName;
	private String bankAccount;
	private String regTime;
	
	public String getUserName() {
		return userName;
	}
	public String getBankName() {
		return bankName;
	}
	public String getBankAccount() {
		return bankAccount;
	}
	public String getRegTime() {
		return regTime;
	}
}
