/*
 * Per-month recommendation tally holding a months value and total, successful and failed counts,
 * all as strings; unlike RecommendInfo it does not implement Serializable.
 */
package com.lx100.cmop.pojo;

/**
 * 推荐记录
 */
public class RecommendRecords {
	private String months;
	/**
	 * The counts are strings and must be parsed before arithmetic; each reads null until set.
	 */
	private String totalRecommend;
	private String succRecommend;
	private String failRecommend;
	public String getMonths() {
		return months;
	}
	public void setMonths(String months) {
		this.months = months;
	}
	public String getTotalRecommend() {
		return totalRecommend;
	}
	public void setTotalRecommend(String totalRecommend) {
		this.totalRecommend = totalRecommend;
	}
	public String getSuccRecommend() {
		return succRecommend;
	}
	public void setSuccRecommend(String succRecommend) {
		this.succRecommend = succRecommend;
	}
	public String getFailRecommend() {
		return failRecommend;
	}
	public void setFailRecommend(String failRecommend) {
		this.failRecommend = failRecommend;
	}
	
	
	
	
}
