/*
 * Status code, description, city id and city name of a login reply, exposed through getters only.
 */
package com.lx100.cmop.pojo;

/**
 * Reply to a login.
 */
public class LoginResult {

	private int status;
	private String loginDesc;
	private String cityId;
	private String cityName;
	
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
}
