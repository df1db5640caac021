/*
 * Receives raw frames from a link; BleTransceiver implements it to parse and pair replies.
 */
package com.velraria.ble.command;

public interface BleDataListener {
    void onData(byte[] data);
}
