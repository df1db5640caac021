package com.meldavex.sdk.model;

import com.velraria.ble.command.BleResponse;

/**
 * Wraps one BleResponse; it has no accessors.
 */
public class UnpairedRespEvent {

    private BleResponse response;

    public UnpairedRespEvent(BleResponse response) {
        this.response = response;
    }
}
