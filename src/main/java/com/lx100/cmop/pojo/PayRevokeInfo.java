/*
 * Serializable bean for one payment refund and its approval: customer phone, amount, refund time,
 * approval id, approval time and status, refund status and a backDay value. All eight fields are
 * strings with plain getters and setters, and the class keeps no link between the approval state
 * and the refund state.
 */
package com.lx100.cmop.pojo;

import java.io.Serializable;

public class PayRevokeInfo implements Serializable {

	private static final long serialVersionUID = -2646943693794916590L;
	private String custPhone;//客户号码
	private String payMoney;//支付金额
	private String revokeDay;//退单时间
	/**
	 * Stored as a string like the other fields, with no format check.
	 */
	private String approvalId;
	private String approvalDay;//审批时间
	/**
	 * Status values are free strings; no set of allowed values is checked here.
	 */
	private String approvalStatus;//审批状态
	private String revokeStatus;//退单状态
	/**
	 * Stored as given; the class does not order or compare it against revokeDay or approvalDay.
	 */
	private String backDay;
	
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
	public String getRevokeDay() {
		return revokeDay;
	}
	public void setRevokeDay(String revokeDay) {
		this.revokeDay = revokeDay;
	}
	public String getApprovalDay() {
		return approvalDay;
	}
	public void setApprovalDay(String approvalDay) {
		this.approvalDay = approvalDay;
	}
	public String getApprovalStatus() {
		return approvalStatus;
	}
	public void setApprovalStatus(String approvalStatus) {
		this.approvalStatus = approvalStatus;
	}
	public String getApprovalId() {
		return approvalId;
	}
	public void setApprovalId(String approvalId) {
		this.approvalId = approvalId;
	}
	public String getRevokeStatus() {
		return revokeStatus;
	}
	public void setRevokeStatus(String revokeStatus) {
		this.revokeStatus = revokeStatus;
	}
	public String getBackDay() {
		return backDay;
	}
	public void setBackDay(String backDay) {
		this.backDay = backDay;
	}
	
	
}
