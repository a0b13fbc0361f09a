/*
 * Pairs an int status with a VersionInfo update configuration, which stays null until
 * setPhoneUpdateCfg is called.
 */
package com.lx100.cmop.pojo;

public class VersionInfoResp {
	private int status;
	private VersionInfo phoneUpdateCfg;
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public VersionInfo getPhoneUpdateCfg() {
		return phoneUpdateCfg;
	}
	public void setPhoneUpdateCfg(VersionInfo phoneUpdateCfg) {
		this.phoneUpdateCfg = phoneUpdateCfg;
	}
	
}
