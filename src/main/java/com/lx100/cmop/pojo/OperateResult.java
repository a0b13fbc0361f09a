package com.lx100.cmop.pojo;

/**
 * Reply to an operation.
 */
public class OperateResult {

	/**
	 * An int field, so an unset status reads as 0.
	 */
	private int status;
	
	public int getStatus() {
		return status;
	}
}
