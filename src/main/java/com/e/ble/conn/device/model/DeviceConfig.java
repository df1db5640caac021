/*
 * Holds connection settings for a device; the initializer presets timeout -2 and retryCount -1,
 * and BleDevice sets timeout -1 for call-capable products.
 */
package com.e.ble.conn.device.model;

import java.io.Serializable;

public class DeviceConfig implements Serializable {
    private int timeout;
    private int retryCount;

    private int flags;
    {
        timeout = -2;
        retryCount = -1;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
