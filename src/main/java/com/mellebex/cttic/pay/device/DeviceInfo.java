package com.mellebex.cttic.pay.device;

import java.io.Serializable;

/**
 * 蓝牙读卡器的信息.
 */
public class DeviceInfo implements Serializable {

    private String deviceName;
    private String deviceId;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
