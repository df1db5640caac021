/*
 * Hashes text with HMAC-SHA256 under a constant key and returns the digest as a string.
 */
package com.mellebex.cttic.pay.bean;

import com.blankj.utilcode.util.EncryptUtils;

public class CryptoUtil {
    public static String crypt(String src) {
        return EncryptUtils.encryptHmacSHA256ToString(src, "YOUR_SECRET_KEY");
    }
}
