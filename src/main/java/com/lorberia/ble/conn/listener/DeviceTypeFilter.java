package com.lorberia.ble.conn.listener;

import java.util.List;

/**
 * Provides the device types that may be connected.
 */
public interface DeviceTypeFilter {
	public List<Integer> getTypes();
}
