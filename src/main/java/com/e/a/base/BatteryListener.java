/*
 * Receives battery levels from 0 to 255 that BleConnection reads from the battery characteristic.
 */
package com.e.a.base;

/**
 * 电池监听
 */
public interface BatteryListener {

    void onBatteryValue(int curBat);
}
