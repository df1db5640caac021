/*
 * Mutable record of a stored device. DeviceConnector fills the mac and support hex to refresh an
 * entry, or the mac and pin to build the record passed for removal.
 */
package com.e.device;

public class DeviceInfo {

    /**
     * 设备的 Mac 地址
     */
    private String mac;

    /**
     * 设备 PIN
     */
    private String pin;

    /**
     * 设备支持的功能编码（十六进制）
     */
    private String supportHex;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setSupportHex(String supportHex) {
        this.supportHex = supportHex;
    }
}
