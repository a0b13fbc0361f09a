/*
 * Read-only real-name record for one customer phone: registration date and comment, serial number
 * and removal status, all kept as text.
 */
package com.lx100.cmop.pojo;

/**
 * Real-name record of a customer number.
 */
public class RealNameInfoWeb {

	private String custPhone;
	private String regDate;
	private String regComment;
	private String sn;
	private String removeStatus;
	
	public String getCustPhone() {
		return custPhone;
	}
	public String getRegDate() {
		return regDate;
	}
	public String getRegComment() {
		return regComment;
	}
	public String getSn() {
		return sn;
	}
	public String getRemoveStatus() {
		return removeStatus;
	}
}
