/*
 * Accepts a scan result when its advertised service UUID equals the text of the app id with every
 * dash removed, ignoring case.
 */
package com.sdk.device.core.protocol;

import com.e.a.base.ScanResult;
import com.e.device.common.app.AppInfoHolder;

/**
 * 只接受广播了本应用产品 service UUID 的设备
 */
public class ScanValidator {
	public boolean validate(ScanResult result) {
		String serial = AppInfoHolder.getInstance().getId().toString().replace("-", "");
		return serial.equalsIgnoreCase(result.getAdvertisementData().getServiceUuid());
	}
}
