/*
 * Contract for any source that supplies DeviceInfo records as a list.
 */
package com.e.ble.conn.device.model;

import java.util.List;

public interface DeviceInfoProvider {
    List<DeviceInfo> getDevices();
}
