/*
 * Copies the GATT-related fields of the DeviceInfo behind a BleDevice and fixes the descriptor
 * UUID; BleDevice builds it in setType right after info is set.
 */
package com.e.ble.conn.device.model;

import java.io.Serializable;
import java.util.HashSet;
import java.util.UUID;

public class GattInfo implements Serializable {
    private String version;

    private String serial;

    private String address;

    private UUID uuid;
    private String descriptorUuid;
    private HashSet<UUID> uuidSet;
    private int features;
    private int type;
    GattInfo() {

    }

    /**
     * The device's info must be non-null, since fromDeviceInfo reads its fields straight away.
     */
    public GattInfo fromBleDevice(BleDevice device) {
        fromDeviceInfo(device.getInfo());
        return this;
    }

    private GattInfo fromDeviceInfo(DeviceInfo info) {
        this.type = info.type;
        // The set is the same HashSet object held by the DeviceInfo, so a change through either is
        // seen by both.
        this.uuidSet = info.uuidSet;
        // Client Characteristic Configuration descriptor
        descriptorUuid = "00002902-0000-1000-8000-00805f9b34fb";
        this.uuid = info.uuid;
        this.serial = info.serial;
        this.address = info.address;
        this.features = info.features;
        this.version = info.version;
        return this;
    }

    public UUID getUuid() {
        return uuid;
    }

    public HashSet<UUID> getUuidSet() {
        return uuidSet;
    }

    public String getDescriptorUuid() {
        return descriptorUuid;
    }

    public String getSerial() {
        return serial;
    }

    public String getAddress() {
        return address;
    }

    public int getFeatures() {
        return features;
    }

}
