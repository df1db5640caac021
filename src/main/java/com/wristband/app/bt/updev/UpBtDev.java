/*
 * Describes one UP device for the link layer: a fixed MAC and name, a connection status that
 * UpDevManager sets, an SE link state set through the Link interface and pushed to an optional
 * StatusListener on every change, plus its mode flags and GATT settings.
 */
package com.wristband.app.bt.updev;

import com.card.ble.core.protocol.Link;
import com.e.a.base.GattConfig;
import com.e.ble.conn.device.model.BleDevice;
import com.e.ble.conn.device.model.GattInfo;

import java.util.UUID;

/**
 * 银联（UP）设备：MAC、GATT 配置、连接状态（0 就绪 / -1 断开 / -2 连接中）
 * 与 SE 链路状态（16-19）
 */
public class UpBtDev implements Link {

    private final String mac;
    private final String name;
    /**
     * Starts at -1, so a new device reads as disconnected until UpDevManager.connect sets it.
     */
    private int status = -1;
    private int state;
    private int mode;
    private boolean fastMode;
    private GattConfig info;
    private StatusListener connector;

    public UpBtDev(String mac, String name) {
        this.mac = mac;
        this.name = name;
    }

    public static GattConfig buildInfo(BleDevice device) {
        GattInfo gatt = device.getGattInfo();
        // UUID.fromString throws IllegalArgumentException if the GATT serial is not in dashed UUID
        // form.
        return new GattConfig(UUID.fromString(gatt.getSerial()), gatt.getUuid(), gatt.getUuidSet());
    }

    public String getMac() {
        return mac;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getState() {
        return state;
    }

    @Override
    public void setState(int state) {
        this.state = state;
        // The listener is optional; without one the state is only stored.
        if (connector != null) {
            connector.onStatusChanged(state);
        }
    }

    public void setConnector(StatusListener connector) {
        this.connector = connector;
    }

    /** 快连设备（类型 38）为 A/B 双模，需先切到 B 模式 */
    public boolean needModeSwitch() {
        return fastMode;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setFastMode(boolean fastMode) {
        this.fastMode = fastMode;
    }

    /** 1 以 uuid 认证，2 以 PIN 认证 */
    public int getAuthType() {
        // Always 2, whatever the device.
        return 2;
    }

    public GattConfig getInfo() {
        return info;
    }

    public void setInfo(GattConfig info) {
        this.info = info;
    }
}
