/*
 * On pairing failure a null device is only logged. Otherwise an unbound device goes through
 * ManualDisConnectState to be disconnected and cleared, and a bound device is only disconnected.
 * Unlike HandShakeFailState, it checks the device for null first.
 */
package com.app.sdk.device.ble.state.impl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.velraria.ble.conn.comm.BleComm;
import com.e.ble.conn.device.model.BleDevice;

public class PairFailState extends AbstractBleState {

    private static final Logger log = LoggerFactory.getLogger(PairFailState.class.getSimpleName());

    @Override
    public void onEnter(BleComm comm, BleDevice device) {
        if (null == device) {
            log.error("PairFailState acmeDevice is null!");
            return;
        }

        if (!device.isBound()) {
            comm.changeState(new ManualDisConnectState());
        } else {
            comm.disconnect();
        }
    }

    @Override
    public String getName() {
        return "PairFailState";
    }
}
