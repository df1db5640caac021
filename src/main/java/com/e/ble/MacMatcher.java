/*
 * Scans for a device whose name equals a given string, ignoring case, and returns its auth code.
 * matchMac is synchronized, so only one scan runs at a time. The scan runs on a new thread while
 * the caller blocks on a SynchUtils that the listener fills and notifies.
 */
package com.e.ble;

import android.bluetooth.BluetoothDevice;

import org.apache.commons.lang3.StringUtils;

import com.e.a.base.ScanResult;
import com.sdk.device.core.protocol.ScanValidator;
import com.sdk.ble.conn.listener.ScanResultListener;
import com.e.ble.conn.device.model.BleDevice;
import com.lorberia.ble.conn.listener.ScanResultFilter;
import com.sdk.ble.conn.manager.BleScanner;
import com.meldavex.sdk.util.SynchUtils;

import java.util.List;

public class MacMatcher {
	
	public synchronized static String matchMac(final String macHeader) {
		final SynchUtils<String> sync = new SynchUtils<String>("UpMacMatch");
		
		final BleScanner scanner = new BleScanner();
		scanner.setExternalFilter(new MacFilter());
		scanner.setListener(new ScanResultListener() {
			
			@Override
			public void onDeviceFound(BleDevice device) {
				// Matching is on getName(), not the address; the stored value is getAuthCode(),
				// and scanning stops before the waiter is woken.
				if(StringUtils.equalsIgnoreCase(macHeader, device.getName())){
					String mac = device.getAuthCode();
					sync.setValue(mac);
					scanner.stopScan();
					sync.notifyWaiters();
				}
			}
			
			@Override
			public void onScanStateChanged(int state) {
				// Any scan state change also wakes the caller, so the wait can end before a match
				// is stored; the value read afterwards is whatever had been set by then.
				sync.notifyWaiters();
			}
		});
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				scanner.startScan(6);
			}
		}).start();
		sync.awaitTimeout(10000);
		
		String mac = sync.getValue();
		sync.awaitTimeout(300);
		return mac;
	}
	
	/**
	 * Same rule as ScanFilter: a validated result passes unless its advertised MAC is in macs, and
	 * a null or empty macs lets it through.
	 */
	private static class MacFilter implements ScanResultFilter{
		private List<String> macs;
		@Override
		public boolean accept(BluetoothDevice ble, int rssi, byte[] data) {
            ScanResult result = new ScanResult(ble, rssi, data);
			ScanValidator validator = new ScanValidator();
	        if (validator.validate(result)) {
	            if (macs == null || macs.isEmpty()) {
	                return true;
	            }
	            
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
}
