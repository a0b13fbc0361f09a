/*
 * Reply status, a records count and one page of applications. The count is a separate field, so it
 * need not equal the list's size.
 */
package com.lx100.cmop.pojo;

import java.util.List;

/**
 * One page of revoke applications.
 */
public class PayRevokeList {

	private int status;
	private int records;
	private List<PayRevokeInfo> payRevokeInfos;
	
	public int getStatus() {
		return status;
	}
	public int getRecords() {
		return records;
	}
	public List<PayRevokeInfo> getPayRevokeInfos() {
		return payRevokeInfos;
	}
}
