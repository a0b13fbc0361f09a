package com.lx100.cmop.pojo;

/**
 * Identity card data returned by the collecting app.
 */
public class PersonInfo {

	private String name;
	/**
	 * Held as text, so a trailing letter in the card number is kept.
	 */
	private String cardNo;
	private String address;
	
	public String getName() {
		return name;
	}
	public String getCardNo() {
		return cardNo;
	}
	public String getAddress() {
		return address;
	}
}
