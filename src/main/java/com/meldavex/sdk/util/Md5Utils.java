/*
 * MD5 helpers. md5 returns the 16-byte digest and wraps any failure in RuntimeException. md5Hex
 * hashes a string's UTF-8 bytes and returns the digest as 32 upper-case hex characters.
 */
package com.meldavex.sdk.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class Md5Utils {
	public static final byte[] md5(byte[] inbuf) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(inbuf);
			return messageDigest.digest();
		} catch (Exception exp) {
			throw new RuntimeException("md5 cal error!", exp);
		}
	}

	/**
	 * 
	 * @param in
	 *            UTF8
	 * @return 大写
	 */
	public static String md5Hex(String in) {
		return HexUtil.bytesToHex(md5(toUtf8Bytes(in))).toUpperCase();
	}

	public static byte[] toUtf8Bytes(String str) {
		// Returns null only if UTF-8 is rejected; a null str throws NullPointerException.
		byte[] ret = null;
		try {
			ret = str.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ret;
	}
}
