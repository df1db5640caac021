/*
 * Callbacks BleConnection fires when setup completes, when data is notified and when the link
 * drops.
 */
package com.e.a.base;

public interface BleDataListener {


    void onReady();

    void onDataReceived(byte[] value);

    void onDisconnected();
}
