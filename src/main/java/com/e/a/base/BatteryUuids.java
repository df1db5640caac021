/*
 * Fixed UUIDs that BleConnection uses to find the battery service and its level characteristic.
 */
package com.e.a.base;

import java.util.UUID;

public  class BatteryUuids {
    public static final UUID batteryService = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    public static final UUID batteryLevel = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
}
