/*
 * After a successful handshake a bound device moves to PairSuccState. For an unbound device no
 * state change is made here; a new UnboundConnectedEvent is passed to a.a.a.c_2.a().b.
 */
package com.app.sdk.device.ble.state.impl;

import com.velraria.ble.conn.comm.BleComm;
import com.e.ble.conn.device.model.BleDevice;
import com.meldavex.sdk.model.UnboundConnectedEvent;

public class HandShakeOkState extends AbstractBleState {

    @Override
    public void onEnter(BleComm comm, BleDevice device) {
        if (!device.isBound()) {
            a.a.a.c_2.a().b(new UnboundConnectedEvent());
        } else {
            comm.changeState(new PairSuccState());
        }
    }

    @Override
    public String getName() {
        return "HandShakeOkState";
    }
}
