/*
 * Reads a DeviceInfo back from the shared memory cache under one key, returning null when it is
 * absent. The class has no setter, so connection status reflects only whether that entry exists,
 * not a live link.
 */
package com.mellebex.cttic.pay.cache;

import com.blankj.utilcode.util.CacheMemoryUtils;
import com.mellebex.cttic.pay.device.DeviceInfo;

/**
 * 读卡器管理
 */
public class CardReaderManager {

    public static String bleDeviceDataKey="ble_device_data";

    public static DeviceInfo getBleDevice()
    {
        Object object = CacheMemoryUtils.getInstance().get(bleDeviceDataKey);
        if (object == null) {
            return null;
        } else {
            return (DeviceInfo) object;
        }

    }

    /**
     * True once a BLE reader has been kept here.
     */
    public static boolean isConnected() {
        return getBleDevice() != null;
    }
}
