/*
 * Write-only holder of the operator's phone, the suggestion type and the suggestion text, set one
 * field at a time before conversion.
 */
package com.lx100.cmop.pojo;

/**
 * A suggestion, turned into JSON.
 */
public class SuggestInfo {

	private String opPhone;
	private String suggestType;
	private String suggestContent;
	
	public void setOpPhone(String opPhone) {
		this.opPhone = opPhone;
	}
	public void setSuggestType(String suggestType) {
		this.suggestType = suggestType;
	}
	public void setSuggestContent(String suggestContent) {
		this.suggestContent = suggestContent;
	}
}
