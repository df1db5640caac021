/*
 * Holds the UUIDs BleConnection needs for one device: the service to use, its write characteristic
 * and the characteristics to enable notifications on. The descriptor UUID is fixed.
 */
package com.e.a.base;

import java.util.Set;
import java.util.UUID;

public class GattConfig {

    private final UUID serviceUuid;

    private final UUID writeUuid;

    private final Set<UUID> notifyUuids;

    public GattConfig(UUID serviceUuid, UUID writeUuid, Set<UUID> notifyUuids) {
        this.serviceUuid = serviceUuid;
        this.writeUuid = writeUuid;
        this.notifyUuids = notifyUuids;
    }

    public UUID getServiceUuid() {
        return serviceUuid;
    }

    public UUID getWriteUuid() {
        return writeUuid;
    }

    public Set<UUID> getNotifyUuids() {
        return notifyUuids;
    }

    public String getDescriptorUuid() {
        return "00002902-0000-1000-8000-00805f9b34fb";
    }
}
