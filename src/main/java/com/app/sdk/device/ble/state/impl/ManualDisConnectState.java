/*
 * Tears down the connection in three steps: switch to IdleState, disconnect, then clear the
 * device. Unbound devices reach it from the closed, handshake-failure, pair-failure and exception
 * states.
 */
package com.app.sdk.device.ble.state.impl;

import com.velraria.ble.conn.comm.BleComm;
import com.e.ble.conn.device.model.BleDevice;

public class ManualDisConnectState extends AbstractBleState {

    @Override
    public void onEnter(BleComm comm, BleDevice device) {
        comm.changeState(new IdleState());
        comm.disconnect();
        comm.clearDevice();
    }

    @Override
    public String getName() {
        return "ManualDisConnectState";
    }
}
