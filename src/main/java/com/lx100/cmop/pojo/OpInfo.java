/*
 * Read-only record of a clerk: numeric id and type, name, status text, city and county names, and
 * registration time.
 */
package com.lx100.cmop.pojo;

/**
 * Details of a clerk.
 */
public class OpInfo {

	private int opId;
	private String opName;
	private String opStatus;
	private int opType;
	private String cityName;
	private String countyName;
	private String regTime;
	
	public int getOpId() {
		return opId;
	}
	public String getOpName() {
		return opName;
	}
	public String getOpStatus() {
		return opStatus;
	}
	public int getOpType() {
		return opType;
	}
	public String getCityName() {
		return cityName;
	}
	public String getCountyName() {
		return countyName;
	}
	public String getRegTime() {
		return regTime;
	}
}
