/*
 * On entry passes a new BleClosedEvent to a.a.a.c_2.a().b. If the connection is already in
 * IdleState, nothing more happens. Otherwise an unbound device goes to ManualDisConnectState,
 * which disconnects and clears it, and a bound device is only disconnected, so clearDevice is not
 * called for it.
 */
package com.app.sdk.device.ble.state.impl;

import com.velraria.ble.conn.comm.BleComm;
import com.e.ble.conn.device.model.BleDevice;
import com.meldavex.sdk.model.BleClosedEvent;

public class BleClosedState extends AbstractBleState {

    @Override
    public void onEnter(BleComm comm, BleDevice mDevice) {
        a.a.a.c_2.a().b(new BleClosedEvent());

        if (!(comm.getState() instanceof IdleState)) {
            if (!mDevice.isBound()) {
                comm.changeState(new ManualDisConnectState());
            } else {
                comm.disconnect();
            }
        }
    }

    @Override
    public String getName() {
        return "BLEClosedState";
    }
}
