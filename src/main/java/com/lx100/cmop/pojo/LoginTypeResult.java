package com.lx100.cmop.pojo;

/**
 * Reply to a role login or a dynamic password request.
 */
public class LoginTypeResult {

	/**
	 * An int field, so an unset status reads as 0; type stays null when absent.
	 */
	private int status;
	private String loginDesc;
	private String cityId;
	private String cityName;
	private String type;
	
	public int getStatus() {
		return status;
	}
	public String getLoginDesc() {
		return loginDesc;
	}
	public String getCityId() {
		return cityId;
	}
	public String getCityName() {
		return cityName;
	}
	public String getType() {
		return type;
	}
}
