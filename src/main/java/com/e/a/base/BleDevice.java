/*
 * Holds a BluetoothDevice with its GattConfig and an int state that BleConnection moves between
 * -2, 0 and -1. Each real state change is logged and published as a ProgressEvent whose progress
 * is the new state; setting the current value again does nothing.
 */
package com.e.a.base;

import android.bluetooth.BluetoothDevice;

import com.e.a.b.c.event.ProgressEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BleDevice {

    private static final Logger LOG = LoggerFactory.getLogger(BleDevice.class.getSimpleName());

    public BleDevice(BluetoothDevice device, GattConfig config) {
        this.config = config;
        this.device = device;
        this.address = this.device.getAddress();
    }

    private final String address;

    private final BluetoothDevice device;

    private final GattConfig config;

    protected int state = -1;

    public String getAddress() {
        return address;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public GattConfig getConfig() {
        return config;
    }

    /**
     * Empty hooks; BleConnection calls onConnected after setup succeeds and onDisconnected after
     * teardown.
     */
    public void onConnected() {

    }

    public void onDisconnected() {

    }

    public synchronized int getState() {
        return state;
    }


    /**
     * 0 ready
     * -1 disconnected
     * -2 connecting
     */
    public synchronized void setState(int state) {
        if (this.state == state) {
            return;
        }

        LOG.info("bt[{}] dev chang form {} to {}", hashCode(), this.state, state);
        this.state = state;
        final ProgressEvent event = new ProgressEvent();
        event.setProgress(this.state);
        a.a.a.c_2.a().b(event);
    }
}
