/*
 * Reads the device IMEI through TelephonyManager. Any Throwable, including the
 * IllegalStateException AppContext throws before setApplication, yields null.
 */
package com.meldavex.sdk.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceUtils {

	public static String getImei() {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) AppContext.getInstance()
					.getContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (Throwable exp) {
			imei = null;
		}
		return imei;
	}
}
