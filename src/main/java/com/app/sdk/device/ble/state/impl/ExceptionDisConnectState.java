/*
 * Handles an unexpected disconnect. With Bluetooth on it asks comm to post its disconnect event;
 * with Bluetooth off it passes a new BleClosedEvent to a.a.a.c_2.a().b instead. Then an unbound
 * device goes to ManualDisConnectState and is cleared, while a bound device goes to
 * StartConnectState.
 */
package com.app.sdk.device.ble.state.impl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.velraria.ble.conn.comm.BleComm;
import com.e.ble.conn.device.model.BleDevice;
import com.meldavex.sdk.model.BleClosedEvent;

/**
 * 异常断开处理
 */
public class ExceptionDisConnectState extends AbstractBleState {

    private static final Logger log = LoggerFactory.getLogger(ExceptionDisConnectState.class.getSimpleName());

    @Override
    public void onEnter(final BleComm comm, final BleDevice device) {
        if (comm.isBluetoothOn()) {
            comm.postDisconnEvent();
        } else {
            a.a.a.c_2.a().b(new BleClosedEvent());
        }

        if (!device.isBound()) {
            comm.changeState(new ManualDisConnectState());
        } else {
            comm.changeState(new StartConnectState());
        }
    }

    @Override
    public String getName() {
        return "ExceptionDisConnectState";
    }
}
