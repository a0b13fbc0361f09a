/*
 * Encrypts UTF-8 text with Triple DES in CBC mode and returns Base64 text; decode reverses both
 * steps. The public methods use the built-in key, and the package-private ones take a key string
 * instead. Every call builds a new Cipher, so no state is shared between calls.
 */
package com.lx100.cmop.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES (DESede/CBC/PKCS5Padding, fixed IV) of UTF-8 text as Base64 text, for the web-service calls.
 */
public class Des3Util {
	private static final String SECRET_KEY = "cmopPhoneWs#Key@2015GxA9";
	private static final String IV = "cmop2015";

	public static String encode(String plainText) {
		return encode(SECRET_KEY, plainText);
	}

	public static String decode(String encryptText) {
		return decode(SECRET_KEY, encryptText);
	}

	static String encode(String key, String plainText) {
		byte[] data = crypt(Cipher.ENCRYPT_MODE, key, plainText.getBytes(StandardCharsets.UTF_8));
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	static String decode(String key, String encryptText) {
		// Text that is not valid Base64 makes the decoder throw IllegalArgumentException before
		// any decryption takes place.
		byte[] data = crypt(Cipher.DECRYPT_MODE, key, java.util.Base64.getDecoder().decode(encryptText));
		return new String(data, StandardCharsets.UTF_8);
	}

	private static byte[] crypt(int mode, String key, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
			// The key string's UTF-8 bytes must be at least 24 long. Otherwise DESedeKeySpec
			// throws InvalidKeyException, which reaches the caller wrapped in
			// IllegalStateException.
			DESedeKeySpec spec = new DESedeKeySpec(key.getBytes(StandardCharsets.UTF_8));
			cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(spec),
					new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
