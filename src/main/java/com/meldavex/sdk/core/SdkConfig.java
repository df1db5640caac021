/*
 * Mutable holder for SDK settings such as app key, mac, session id, signature, type and device
 * name, set and read through plain accessors. Imei, level, version, scan mode and battery level
 * have setters but no getters here.
 */
package com.meldavex.sdk.core;

/**
 * sdk config bean
 */
public class SdkConfig {

    private String appKey;
    private String mac;
    private String sessionId;
    private String imei;
    /**
     * Int fields without an initializer, like this one, start at 0, unlike type.
     */
    private int level;
    private String signature;
    // default to -1
    private int type = -1;
    private String deviceName;
    private String sn;
    private String version;
    private int scanMode;
    private int batteryLevel;
    /**
     * Public, so code can read or write it directly as well as through setIndex.
     */
    public int index;

    public void setIndex(int index) {
        this.index = index;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getMac() {
        return mac;
    }

    public String getSn() {
        return sn;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setScanMode(int scanMode) {
        this.scanMode = scanMode;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
