/*
 * State whose onEnter does nothing, so entering it leaves the connection as it is. It keeps the
 * AbstractBleState retry and timeout defaults and differs from ConnectingState only in its name.
 */
package com.app.sdk.device.ble.state.impl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.velraria.ble.conn.comm.BleComm;
import com.e.ble.conn.device.model.BleDevice;

public class ConnectingNoRetryState extends AbstractBleState {

    private static final Logger log = LoggerFactory.getLogger(ConnectingNoRetryState.class.getSimpleName());

    @Override
    public void onEnter(final BleComm comm, final BleDevice device) {

    }

    @Override
    public String getName() {
        return "ConnectingNoRetryState";
    }
}
