/*
 * A brand's id and name, read through getters only; being Serializable, it can be passed as an
 * intent extra.
 */
package com.lx100.cmop.pojo;

import java.io.Serializable;

/**
 * A card brand.
 */
public class DimCardType implements Serializable {

	private static final long serialVersionUID = 1L;
	private long brandId;
	private String brandName;
	
	public long getBrandId() {
		return brandId;
	}
	public String getBrandName() {
		return brandName;
	}
}
