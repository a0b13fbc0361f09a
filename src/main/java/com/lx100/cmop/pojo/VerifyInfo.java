package com.lx100.cmop.pojo;

/**
 * Reply to a real-name check or a shop address request.
 */
public class VerifyInfo {

	/**
	 * An Integer field, so a missing status is null, and unboxing it into an int throws.
	 */
	private Integer status;
	private String statusDesc;
	
	public Integer getStatus() {
		return status;
	}
	public String getStatusDesc() {
		return statusDesc;
	}
}
