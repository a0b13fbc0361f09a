/*
 * Holder for a set of card applications: a record count kept separately from a list of TaoKaApply
 * entries.
 */
package com.lx100.cmop.pojo;

import java.util.List;

public class TaoKaApplyList {
	
	/**
	 * Set independently of the list, so it can differ from taoKaApplies.size(); the list itself is
	 * null until set.
	 */
	private int recordsCount; //申请单记录数
	
	private List<TaoKaApply> taoKaApplies = null; //申请单详情
	
	public List<TaoKaApply> getTaoKaApplies() {
		return taoKaApplies;
	}

	public void setTaoKaApplies(List<TaoKaApply> taoKaApplies) {
		this.taoKaApplies = taoKaApplies;
	}

	public int getRecordsCount() {
		return recordsCount;
	}

	public void setRecordsCount(int recordsCount) {
		this.recordsCount = recordsCount;
	}

}
