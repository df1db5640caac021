/*
 * After a failed handshake an unbound device goes to ManualDisConnectState, which disconnects and
 * clears it. A bound device is only disconnected, and clearDevice is not called for it.
 */
package com.app.sdk.device.ble.state.impl;

import com.velraria.ble.conn.comm.BleComm;
import com.e.ble.conn.device.model.BleDevice;

public class HandShakeFailState extends AbstractBleState {

    @Override
    public void onEnter(BleComm comm, BleDevice device) {
        if (!device.isBound()) {
            comm.changeState(new ManualDisConnectState());
        } else {
            comm.disconnect();
        }
    }

    @Override
    public String getName() {
        return "HandShakeFailState";
    }
}
