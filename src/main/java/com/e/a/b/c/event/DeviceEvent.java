/*
 * Event carrying one BleDevice, fixed at construction in a public final field.
 */
package com.e.a.b.c.event;

import com.e.ble.conn.device.model.BleDevice;

public class DeviceEvent {
	public final BleDevice device;
	
	public DeviceEvent(BleDevice device) {
		this.device = device;
	}
}
