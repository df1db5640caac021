/*
 * Storage contract for DeviceInfo records looked up by mac; DeviceConnector only logs a false from
 * addDevice.
 */
package com.e.device;

public interface DeviceStore {

    /**
     * 根据Mac来查找设备
     */
    DeviceInfo getDevice(String mac);

    boolean addDevice(DeviceInfo deviceInfo);

    boolean removeDevice(DeviceInfo deviceInfo);
}
