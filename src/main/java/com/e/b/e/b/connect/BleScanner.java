package com.e.b.e.b.connect;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.lorberia.ble.conn.listener.DeviceTypeFilter;
import com.lorberia.ble.conn.listener.ScanResultFilter;
import com.sdk.ble.conn.listener.ScanResultListener;
import com.e.ble.conn.device.model.BleDevice;
import com.e.b.e.mapper.DeviceConverter;
import com.sdk.ble.filter.ProductTypeFilter;
import com.e.ble.filter.ScanFilter;

/**
 * Forwards BLE scan callbacks to one ScanListener: each found device is converted to an SdkConfig
 * and reported with progress 1, and a terminating scan state reports null with progress 0 and then
 * stops the underlying scanner. One instance is created on the first getInstance call.
 */
public class BleScanner implements ScanResultListener, BleCallback {
    private static final Logger log = LoggerFactory.getLogger(BleScanner.class.getSimpleName());

    private ScanResultFilter scanFilter = new ScanFilter();
    private DeviceTypeFilter devFilter = new ProductTypeFilter();
    private com.sdk.ble.conn.manager.BleScanner scanner;
    private ScanListener listener;

    private static class SingletonHolder {
        /**
         * Built when the holder class is first initialized, which the JVM does once and
         * thread-safely.
         */
        public static BleScanner instance = new BleScanner();
    }

    /**
     * Declared as BleCallback, so callers must cast to reach setListener or stopScan.
     */
    public static BleCallback getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Receives the devices and the end of the scan that this scanner is told of.
     */
    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    public void stopScan() {
        if (scanner != null) {
            scanner.stopScan();
            // Clearing the reference makes a repeated stopScan a no-op.
            scanner = null;
        }
    }

    @Override
    public void onDeviceFound(BleDevice dev) {
        log.info("onScanDevice: name:{}; type:{}", dev.getHardwareVersion(), dev.getType());
        // Throws NullPointerException if no listener has been set.
        listener.onDevice(DeviceConverter.toDeviceConfig(dev), 1);
    }

    @Override
    public void onScanStateChanged(int state) {
        switch (state) {
            // these states end the scan: report no device and stop
            case 1:
            case 2:
            case 3:
                // With no listener set, the exception thrown here also skips stopScan.
                listener.onDevice(null, 0);
                stopScan();
                break;
            default:
                break;
        }
    }
}
