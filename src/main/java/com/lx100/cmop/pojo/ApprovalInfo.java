package com.lx100.cmop.pojo;

/**
 * An approver; the spinner shows its phone.
 */
public class ApprovalInfo {

	private String approvalPhone;
	
	public String getApprovalPhone() {
		return approvalPhone;
	}
	public String toString() {
		// A spinner's adapter shows toString, so the phone is the visible label.
		return approvalPhone;
	}
}
