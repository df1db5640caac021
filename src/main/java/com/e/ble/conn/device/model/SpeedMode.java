/*
 * Tracks a numeric mode (set here to 0, 1, 2 or 3) and a speed tier. getSpeedLevel maps tier 1 to
 * FAST_SPEED and any other tier to SUPER_FAST_SPEED.
 */
package com.e.ble.conn.device.model;

import com.e.b.b.e.b.message.SpeedMessage;

public class SpeedMode {
    private int mode = 0;
    private int speedTier = 1;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public SpeedMessage.SpeedMode getSpeedLevel() {
        return speedTier == 1 ? SpeedMessage.SpeedMode.FAST_SPEED : SpeedMessage.SpeedMode.SUPER_FAST_SPEED;
    }

    public void reset() {
        mode = 0;
        speedTier = 1;
    }

    public void setSuperFastMode() {
        mode = 1;
        speedTier = 2;
    }

    public void setFastMode() {
        mode = 1;
        speedTier = 1;
    }

    public void setPausedMode() {
        mode = 3;
    }

    /**
     * Mode 1 goes to 2, and every other mode, including 2 and 3, goes to 0. The tier is left
     * unchanged.
     */
    public void toggleMode() {
        if (getMode() == 1) {
            setMode(2);
        } else {
            setMode(0);
        }
    }
}
