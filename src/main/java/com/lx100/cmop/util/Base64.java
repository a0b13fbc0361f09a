package com.lx100.cmop.util;

/**
 * Base64 of the photo bytes, handing on to java.util.Base64.
 */
public class Base64 {
	public static byte[] encode(byte[] data) {
		// Needs java.util.Base64, which Android has from API level 26. Null data throws. Every 3
		// bytes give 4 characters.
		return java.util.Base64.getEncoder().encode(data);
	}
}
