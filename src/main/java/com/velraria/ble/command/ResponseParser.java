/*
 * Converts one raw frame into a reply object, or null when no reply type matches.
 */
package com.velraria.ble.command;

public interface ResponseParser {
    BleResponse parse(byte[] data);
}
