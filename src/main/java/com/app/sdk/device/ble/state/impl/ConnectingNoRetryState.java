package com.app.sdk.device.ble.state.impl;

import com.velraria.ble.conn.comm.BleComm;
import com.e.ble.conn.device.model.BleDevice;

public class ConnectingNoRetryState extends AbstractBleState {

    private static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(ConnectingNoRetryState.class.getSimpleName());

    @Override
    public void onEnter(final BleComm comm, final BleDevice device) {

    }

    @Override
    public String getName() {
        return "ConnectingNoRetryState";
    }
}
