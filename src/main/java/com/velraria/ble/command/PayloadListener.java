/*
 * Receives the data bytes of a reply that passed BleCommand's class check.
 */
package com.velraria.ble.command;

public interface PayloadListener {
    void onPayload(byte[] payload);
}
