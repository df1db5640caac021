/*
 * Notified when a command completes; the reply is null on failure, timeout or an error reply.
 */
package com.velraria.ble.command;

public interface ResponseCallback {
    void onResponse(BleResponse res);
}
