package com.meldavex.sdk.model;

import com.e.ble.conn.device.model.BleDevice;

/**
 * Wraps one BleDevice; it has no accessors.
 */
public class EventHolder {

    private BleDevice event;

    public EventHolder(BleDevice event) {

        this.event = event;
    }
}
