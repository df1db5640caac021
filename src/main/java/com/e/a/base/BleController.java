/*
 * Operations through which BleBatteryManager drives a BleConnection: connect, read/write setup,
 * commands, battery reads and listeners.
 */
package com.e.a.base;

public interface BleController {

    BleDevice getDevice();

    boolean connect();

    void disconnect();

    boolean enableRw();

    int getState();

    boolean sendCommand(byte[] written, int type);

    void setDataListener(BleDataListener listener);

    boolean readBattery();

    void setBatteryListener(BatteryListener listener);

}
