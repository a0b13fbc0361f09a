package com.lx100.cmop.pojo;

/**
 * Reply to a pre real-name submit.
 */
public class PreResult {

	private int status;
	/**
	 * statusDesc stays null when no description was set.
	 */
	private String statusDesc;
	
	public int getStatus() {
		return status;
	}
	public String getStatusDesc() {
		return statusDesc;
	}
}
