/*
 * Wraps a BleConnection for one BleDevice and turns its asynchronous battery read into a blocking
 * call. The manager registers itself as the connection's battery listener. onBatteryValue then
 * stores the level in batSync and wakes readBattery, which waits up to 3000 ms. connect() succeeds
 * only if both the link and the read/write setup succeed.
 */
package com.e.a.base;

import com.meldavex.sdk.util.SynchUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BleBatteryManager implements BatteryListener {
    private static final Logger LOG = LoggerFactory.getLogger(BleConnection.class.getSimpleName());
    private BleController connection;
    private SynchUtils<Integer> batSync = new SynchUtils<>("batSync");

    public BleBatteryManager(BleDevice device, BleDataListener dataListener) {
        connection = new BleConnection(device);
        connection.setDataListener(dataListener);
        connection.setBatteryListener(this);
    }

    public int getDeviceState() {
        if(connection == null) {
            return -1;
        }
        if(connection.getDevice() == null) {
            return -1;
        }
        return connection.getDevice().getState();
    }

    /**
     * A link that connects but then fails enableRw is disconnected again, so a false result leaves
     * nothing open.
     */
    public boolean connect() {
        if (!connection.connect()) {
            return false;
        }
        if (!connection.enableRw()) {
            connection.disconnect();
            return false;
        }

        return true;
    }

    public void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    public int readBattery() {
        // Preset to -2 before the read starts; onBatteryValue replaces it with the level when the
        // read completes.
        batSync.setValue(-2);
        boolean success = connection.readBattery();
        if(success) {
            batSync.awaitTimeout(3000L);
            return batSync.getValue();
        } else {
            return -1;
        }
    }

    public BleDevice getDevice() {
        return connection != null ? connection.getDevice() : null;
    }

    public int getState() {
        return connection.getState();
    }

    public BleController getConnection() {
        return connection;
    }

    @Override
    public void onBatteryValue(int curBat) {
        LOG.debug("get ble onBatVal env:{}", curBat);
        batSync.setValue(curBat);
        batSync.notifyWaiters();
    }
}
