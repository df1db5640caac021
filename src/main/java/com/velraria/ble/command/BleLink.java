package com.velraria.ble.command;

import com.e.ble.conn.device.model.BleDevice;

public interface BleLink {
    boolean canSend(BleCommand<?> cmd);
    int getState();
    void setDataListener(BleDataListener listener);
    boolean isOtaMode();
    BleDevice getDevice();
}
