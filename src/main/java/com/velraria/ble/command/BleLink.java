/*
 * Transport that BleCommand writes to; callers treat connection status 0 as usable and any other
 * value as a failure.
 */
package com.velraria.ble.command;

import com.e.ble.conn.device.model.BleDevice;

public interface BleLink {
    boolean sendCommand(BleCommand<?> cmd);
    int getConnectionStatus();
    void setDataListener(BleDataListener listener);
    boolean isDeviceConnected();
    BleDevice getCurrentDevice();
}
