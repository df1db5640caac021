/*
 * Product description record whose fields package classes read directly. BleDevice uses name,
 * supportBytes, serial and battery level. GattInfo copies type, UUIDs, serial, address, features
 * and version. maxPayload starts at 16.
 */
package com.e.ble.conn.device.model;

import java.io.Serializable;
import java.util.HashSet;
import java.util.UUID;

public class DeviceInfo implements Serializable  {
    String address;
    String name;
    int rssi;
    int batteryLevel;
    boolean connected;
    int features;
    int supportBytes;
    int type;
    String version;
    int maxPayload = 16;
    int lastSeen;
    String serial;
    UUID uuid;
    HashSet<UUID> uuidSet;

    public int getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public String getSerial() {
        return serial;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }
}
