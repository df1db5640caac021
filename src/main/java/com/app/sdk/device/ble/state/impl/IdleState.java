/*
 * Resting state whose onEnter asks comm to post its disconnect event. ManualDisConnectState
 * switches to it first, and BleClosedState skips its teardown while the connection is in this
 * state.
 */
package com.app.sdk.device.ble.state.impl;

import com.velraria.ble.conn.comm.BleComm;
import com.e.ble.conn.device.model.BleDevice;

public class IdleState extends AbstractBleState {

    @Override
    public void onEnter(BleComm comm, BleDevice device) {
        comm.postDisconnEvent();
    }

    @Override
    public String getName() {
        return "IdleState";
    }
}
