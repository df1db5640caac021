/*
 * Callback interface that hands one block of received bytes to its implementer.
 */
package com.sdk.ble.conn.listener;

public interface DataCallback {

    void onData(byte[] data);
}
