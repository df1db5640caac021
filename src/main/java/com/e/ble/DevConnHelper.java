/*
 * Contract for a connection backend; when one is set, OrbitConn delegates connecting,
 * disconnecting, status, device lookup and fast-mode switching to it and installs its fast sender.
 */
package com.e.ble;

import com.e.ble.conn.device.model.BleDevice;
import com.e.b.b.e.b.crypto.CommandSender;

import java.util.concurrent.Callable;

public interface DevConnHelper {

	boolean connect(BleDevice device, Callable<Boolean> afterConn);

	BleDevice getDevice();

	void disconnect();

	int getConnStatus();

	boolean toFastMode(boolean superFast);

    CommandSender getFastSender();
}
