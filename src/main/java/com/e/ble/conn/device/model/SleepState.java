package com.e.ble.conn.device.model;

/**
 * Battery state reported by the device (cmd 0x1D or the polled status): level 0-4 and percent.
 */
public class SleepState {
    private int level;
    private int percent;

    public void setLevel(int level) {
        this.level = level;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }
}
