/*
 * Stateless static helpers for formatting money from cents, checking password strength and numeric
 * strings with regular expressions, and encoding a bitmap as JPEG and then Base64.
 */
package com.mellebex.cttic.pay.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class AppUtils {
    /**
     * 金额长整型(分)转保留两位小数的string字符串
     */
    public static String parseAmount(long amount) {
        String amountStringResult = "0.00";
        if (amount != 0) {
            // Divides the cents by 100 and formats with exactly two decimals: 12345 gives
            // "123.45", 5 gives "0.05", and -250 gives "-2.50"; zero skips formatting and keeps
            // "0.00".
            Double amountDoubleResult = Double.parseDouble(String.valueOf(amount)) / 100;
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            amountStringResult = String.valueOf(decimalFormat.format(amountDoubleResult)); // 格式化string只有小数，没有千分位逗号分隔
        }
        return amountStringResult;
    }

    /**
     * Accepts 6 to 18 characters inclusive, where the punctuation kind means one of #@!~%^&*.,;
     * null or empty input fails. Example: "abc123" counts two kinds and passes, while "abcdef"
     * counts one and fails.
     */
    public static boolean isPassword(String str) {

        boolean rule = false;

        if (TextUtils.isEmpty(str)) {
            return rule;
        } else if (str.length() < 6 || str.length() > 18) {
            return rule;
        }

        // 字母、数字、标点中至少包含两类
        int regEx_Flag = 0;

        if (Pattern.matches(".*[a-zA-Z]+.*", str)) {
            regEx_Flag++;
        }
        if (Pattern.matches(".*[0-9]+.*", str)) {
            regEx_Flag++;
        }
        if (Pattern.matches(".*[#@!~%^&*.,]+.*", str)) {
            regEx_Flag++;
        }

        if (regEx_Flag < 2) {
            return rule;
        } else {
            return true;
        }
    }

    public static boolean checkDigit(String number) {
        // Matches an optional minus sign followed by at least two digits with a non-zero first
        // digit, so "12" and "-305" match but "05" does not.
        return Pattern.matches("\\-?[1-9]\\d+", number);
    }

    public static boolean isNumber(String s) {
        // Accepts ASCII digits only; an empty string also matches because * allows zero digits.
        return Pattern.matches("^[0-9]*$", s);
    }
    /**
     * Bitmap转换成Base64字符串
     */
    public static String bitmapToBase64(Bitmap bit) {

        // Returns null for a null bitmap or when an IOException occurs.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bit != null) {
                baos = new ByteArrayOutputStream();
                // Quality 100 keeps the most JPEG detail; Base64.DEFAULT output contains line
                // breaks.
                bit.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray below still
                // returns the written bytes.
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
