package com.meldavex.sdk.model;

import com.velraria.ble.command.BleResponse;

/**
 * Wraps one BleResponse; it has no accessors.
 */
public class ConfigHolder {

    private BleResponse config;

    public ConfigHolder(BleResponse config) {
        this.config = config;
    }
}
