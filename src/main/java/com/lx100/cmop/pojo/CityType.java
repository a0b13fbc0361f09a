/*
 * Holds one city row's id, code and name. The id can be set but has no getter, and the city list
 * screen uses only the code and name.
 */
package com.lx100.cmop.pojo;

/**
 * A city row from the city table.
 */
public class CityType {

	private int id;
	private String cityCode;
	private String cityName;
	
	public void setId(int id) {
		this.id = id;
	}
	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
