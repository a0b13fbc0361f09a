/*
 * Getter-only card plan with its name and face value, next to the id and name of the brand it
 * belongs to. Being Serializable, it can be passed as an intent extra.
 */
package com.lx100.cmop.pojo;

import java.io.Serializable;

/**
 * A card plan of a brand.
 */
public class DimCardInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private long id;
	private String planName;
	private int cardValue;
	private long brandId;
	private String brandName;
	
	public long getId() {
		return id;
	}
	public String getPlanName() {
		return planName;
	}
	public int getCardValue() {
		return cardValue;
	}
	public long getBrandId() {
		return brandId;
	}
	public String getBrandName() {
		return brandName;
	}
}
