/*
 * Sends debug messages to logcat, all under the one tag CtticPay.
 */
package com.mellebex.cttic.pay.util;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {
    private static final String TAG = "CtticPay";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
