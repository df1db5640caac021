/*
 * On entry passes a new UnboundEvent to a.a.a.c_2.a().b and leaves the connection itself
 * untouched. Like PairOkState, it reports retry as disabled.
 */
package com.app.sdk.device.ble.state.impl;

import com.velraria.ble.conn.comm.BleComm;
import com.e.ble.conn.device.model.BleDevice;
import com.meldavex.sdk.model.UnboundEvent;

public class UnboundState extends AbstractBleState {

    @Override
    public void onEnter(BleComm comm, BleDevice device) {
        a.a.a.c_2.a().b(new UnboundEvent());
    }

    @Override
    public boolean isRetryDisabled() {
        return true;
    }

    @Override
    public String getName() {
        return "";
    }
}
