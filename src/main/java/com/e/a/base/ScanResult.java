/*
 * Pairs a scanned BluetoothDevice with its RSSI and raw advertisement bytes, and parses those
 * bytes into AdvertisementData once, in the constructor.
 */
package com.e.a.base;

import android.bluetooth.BluetoothDevice;

public class ScanResult {

    private BluetoothDevice device;

    private AdvertisementData advertisementData;

    private int rssi;

    private byte[] data;

    public ScanResult(BluetoothDevice device, int rssi, byte[] data) {
        this.device = device;
        this.rssi = rssi;
        this.data = data;
        advertisementData = AdvertisementData.parse(data);
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public AdvertisementData getAdvertisementData() {
        return advertisementData;
    }
}
