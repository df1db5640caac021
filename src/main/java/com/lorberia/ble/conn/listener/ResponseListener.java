package com.lorberia.ble.conn.listener;

import android.bluetooth.BluetoothDevice;

/**
 * Receives a device reply together with the id it was expected to match; the boolean result is
 * defined by the implementation.
 */
public interface ResponseListener {
	boolean onResponse(BluetoothDevice device, int expectedId,byte[] datas) ;
}
