package com.lx100.cmop.pojo;

/**
 * Reply to a password change.
 */
public class ProcResult {

	private int status;
	/**
	 * procDesc stays null when no description was set.
	 */
	private String procDesc;
	
	public int getStatus() {
		return status;
	}
	public String getProcDesc() {
		return procDesc;
	}
}
