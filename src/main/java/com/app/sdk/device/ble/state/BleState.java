/*
 * Contract for a connection state: onEnter gets the BleComm and BleDevice to act on, and getName
 * returns a label.
 */
package com.app.sdk.device.ble.state;

import com.velraria.ble.conn.comm.BleComm;
import com.e.ble.conn.device.model.BleDevice;

public interface BleState {

    void onEnter(BleComm bleComm, BleDevice mDevice);

    String getName();
}
