/*
 * Read-only reply to a pre real-name query. It holds a numeric status with its description, plus
 * the serial number, staff, channel and province codes and a signature. It is Serializable so the
 * whole reply can be put in an intent.
 */
package com.lx100.cmop.pojo;

import java.io.Serializable;

/**
 * Reply to a pre real-name query, passed on to the collecting screen.
 */
public class RealNamePreInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private int status;
	private String statusDesc;
	private String wholeNetworkSn;
	private String staffId;
	private String channelCode;
	private String provinceCode;
	private String signature;
	
	public int getStatus() {
		return status;
	}
	public String getStatusDesc() {
		return statusDesc;
	}
	public String getWholeNetworkSn() {
		return wholeNetworkSn;
	}
	public String getStaffId() {
		return staffId;
	}
	public String getChannelCode() {
		return channelCode;
	}
	public String getProvinceCode() {
		return provinceCode;
	}
	public String getSignature() {
		return signature;
	}
}
