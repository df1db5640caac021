/*
 * Hashes a string's UTF-8 bytes with SHA-256 and returns the digest as 64 upper-case hex digits.
 */
package com.mellebex.cttic.pay.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 签名摘要: SHA-256 of the text as upper-case hex.
 */
public class StringEncrypt {

    public static String Encrypt(String strSrc) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(strSrc.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02X prints a negative byte as its unsigned value, so (byte) -1 gives FF, never
                // a longer string.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
