/*
 * Static slot for the shared DeviceStore; getStore returns null until setStore has been called.
 */
package com.e.device;

public class DeviceStoreHolder {

    private static DeviceStore store;

    public static DeviceStore getStore() {
        return store;
    }

    public static void setStore(DeviceStore store) {
        DeviceStoreHolder.store = store;
    }
}
