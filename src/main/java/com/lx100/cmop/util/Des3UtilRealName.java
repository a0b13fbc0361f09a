package com.lx100.cmop.util;

/**
 * The real-name data's 3DES encoding: as Des3Util, with its own key.
 */
public class Des3UtilRealName {
	/**
	 * Changing this key leaves text encoded with the old key undecodable.
	 */
	private static final String SECRET_KEY = "cmopRealName#Key@2016Rn7";

	public static String encode(String plainText) {
		return Des3Util.encode(SECRET_KEY, plainText);
	}

	public static String decode(String encryptText) {
		return Des3Util.decode(SECRET_KEY, encryptText);
	}
}
