/*
 * Callback that ExceptionWatchdog invokes once its tick count reaches the threshold.
 */
package com.velraria.ble.conn.comm;

public interface ExceptionHandler {
    void onTimeout();
}
