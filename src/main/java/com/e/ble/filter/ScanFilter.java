/*
 * Accepts a scan result only if ScanValidator validates it and, when macs holds entries, its
 * advertised MAC matches none of them, ignoring case. A new ScanResult and validator are built on
 * each call.
 */
package com.e.ble.filter;

import android.bluetooth.BluetoothDevice;

import org.apache.commons.lang3.StringUtils;

import com.e.a.base.ScanResult;
import com.sdk.device.core.protocol.ScanValidator;
import com.lorberia.ble.conn.listener.ScanResultFilter;

import java.util.List;

public class ScanFilter implements ScanResultFilter {
	private List<String> macs;
	
	@Override
	public boolean accept(BluetoothDevice ble, int rssi, byte[] data) {
        ScanResult result = new ScanResult(ble, rssi, data);
		ScanValidator validator = new ScanValidator();
        if (validator.validate(result)) {
            if (macs == null || macs.isEmpty()) {
                return true;
            }
            
            // ret turns false at the first match: with macs ["AA:BB"], an advertised "aa:bb" is
            // rejected.
            boolean ret = true;
            for (String mac : macs) {
				if (StringUtils.equalsIgnoreCase(mac, result.getAdvertisementData().getMac())) {
					ret = false;
					break;
				}
			}
			if (ret) {
				return true;
			}            
        }
		return false;
	}

}
