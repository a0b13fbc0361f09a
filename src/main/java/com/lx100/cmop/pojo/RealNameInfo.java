/*
 * Write-only holder of outgoing real-name data: the customer's phone and name, certificate id and
 * number, address, contact phone, the operator's phone, and a picture.
 */
package com.lx100.cmop.pojo;

/**
 * Real-name data sent to the server.
 */
public class RealNameInfo {

	private String custPhone;
	private String custName;
	private String certificateId;
	private String certificateNum;
	private String address;
	private String linkPhone;
	private String opPhone;
	/**
	 * This is a text field, so any image must be turned into a string before it is set.
	 */
	private String picture;
	
	public void setCustPhone(String custPhone) {
		this.custPhone = custPhone;
	}
	public void setCustName(String custName) {
		this.custName = custName;
	}
	public void setCertificateId(String certificateId) {
		this.certificateId = certificateId;
	}
	public void setCertificateNum(String certificateNum) {
		this.certificateNum = certificateNum;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setLinkPhone(String linkPhone) {
		this.linkPhone = linkPhone;
	}
	public void setOpPhone(String opPhone) {
		this.opPhone = opPhone;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
}
