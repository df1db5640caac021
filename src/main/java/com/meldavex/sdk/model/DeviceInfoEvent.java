/*
 * Event wrapping the BleDevice given at construction in a private field.
 */
package com.meldavex.sdk.model;

import com.e.ble.conn.device.model.BleDevice;

public class DeviceInfoEvent {

    private BleDevice device;

    public DeviceInfoEvent(BleDevice device) {

        this.device = device;
    }
}
