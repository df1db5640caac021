package com.lorberia.ble.conn.listener;

import android.bluetooth.BluetoothDevice;

/**
 * Decides whether a scanned device, with its RSSI and advertisement data, passes the scan.
 */
public interface ScanResultFilter {
	boolean accept(BluetoothDevice device, int rssi,byte[] scanRecord) ;
}
