/*
 * Serializable summary of recommendation results: a forecast fee as a double, total, successful,
 * failed and unanswered counts as ints, and an int status code. Because these are primitives,
 * unset fields read as 0 or 0.0 rather than null.
 */
package com.lx100.cmop.pojo;

import java.io.Serializable;

public class RecommendInfo implements Serializable {

	private static final long serialVersionUID = 5280522065381929344L;
	/**
	 * A double, so sums such as 0.1 + 0.2 may not come out exact.
	 */
	private double forecastFee;
	/**
	 * Nothing here makes the total equal the sum of the success, fail and no-response counts; 10
	 * with 6, 3 and 1 agrees only if the caller set it that way.
	 */
	private int totalRecommend;
	private int successRecommend;
	private int failRecommend;
	private int notRespRecommend;
	private int status;
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getTotalRecommend() {
		return totalRecommend;
	}
	public void setTotalRecommend(int totalRecommend) {
		this.totalRecommend = totalRecommend;
	}
	public int getSuccessRecommend() {
		return successRecommend;
	}
	public void setSuccessRecommend(int successRecommend) {
		this.successRecommend = successRecommend;
	}
	public int getFailRecommend() {
		return failRecommend;
	}
	public void setFailRecommend(int failRecommend) {
		this.failRecommend = failRecommend;
	}
	public int getNotRespRecommend() {
		return notRespRecommend;
	}
	public void setNotRespRecommend(int notRespRecommend) {
		this.notRespRecommend = notRespRecommend;
	}
	public double getForecastFee() {
		return forecastFee;
	}
	public void setForecastFee(double forecastFee) {
		this.forecastFee = forecastFee;
	}
	
	

}
