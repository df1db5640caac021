package com.e.device.common.app;

import java.util.UUID;

/**
 * 本应用所驱动设备的产品序列号（类型 38-41 的 GATT service）
 */
public class AppInfoHolder {

    private static final AppInfoHolder instance = new AppInfoHolder();

    private final UUID id = UUID.fromString("48EB9001-F352-5FA0-9B06-8FCAA22602CF");

    public static AppInfoHolder getInstance() {
        return instance;
    }

    public UUID getId() {
        return id;
    }
}
