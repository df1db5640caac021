/*
 * Callback pair: one call for each reported device and one for each numeric change in scan state.
 */
package com.sdk.ble.conn.listener;

import com.e.ble.conn.device.model.BleDevice;

/**
 * BLE扫描监听器
 */

public interface ScanResultListener
{
	void onDeviceFound(BleDevice device);

	/**
	 * 扫描状态变更
	 */
	void onScanStateChanged(int state);
}
