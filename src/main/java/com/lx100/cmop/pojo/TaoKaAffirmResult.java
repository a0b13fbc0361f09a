package com.lx100.cmop.pojo;

/**
 * Reply to a card receipt affirmation.
 */
public class TaoKaAffirmResult {

	/**
	 * An int field, so an unset result reads as 0.
	 */
	private int result;
	private String affirmDesc;
	
	public int getResult() {
		return result;
	}
	public String getAffirmDesc() {
		return affirmDesc;
	}
}
