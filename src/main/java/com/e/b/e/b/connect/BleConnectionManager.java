/*
 * Connects one BLE device described by an SdkConfig: connect validates the config, converts it to
 * a BleDevice through DeviceConverter and hands it to the OrbitConn singleton, which also serves
 * disconnect and status queries. A single manager is created lazily by getInstance, and the
 * connected device is always read back from OrbitConn rather than kept here. While a device is
 * connected, only a device with the same auth code (the config's MAC) is connected again.
 */
package com.e.b.e.b.connect;

import a.a.a.c_2;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.velraria.ble.command.BleTransceiver;
import com.e.a.meldavex.DeviceConnector;
import com.lorberia.ble.conn.listener.DeviceTypeFilter;
import com.velraria.ble.conn.comm.BleComm;
import com.e.ble.conn.device.model.BleDevice;
import com.e.ble.conn.device.model.ProductInfoProvider;
import com.e.b.e.mapper.DeviceConverter;
import com.sdk.ble.conn.OrbitConn;
import com.e.ble.filter.AlwaysEnabled;
import com.e.ble.filter.Enablable;
import com.sdk.ble.filter.ProductTypeFilter;
import com.e.device.DeviceStoreHolder;
import com.meldavex.sdk.cache.CacheStore;
import com.meldavex.sdk.core.SdkConfig;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BleConnectionManager implements ConnectionApi {
    private static final Logger log = LoggerFactory.getLogger(BleConnectionManager.class.getSimpleName());
    private static final Object lock = new Object();
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built manager to
     * other threads.
     */
    private static volatile ConnectionApi instance = null;

    private Enablable connFilter;                          // 连接过滤
    private DeviceTypeFilter devFilter;                 // 通信设备过滤
    private Runnable worker;
    private ProductInfoProvider productInfoProvider;        // 产品信息
    private BleComm deviceManager;

    private ConnStatusListener connStatusListener;

    private String defaultSn = "xxxx";
    private final Lock stateLock = new ReentrantLock();
    private final Condition stateCondition = stateLock.newCondition();
    private boolean connected = false;
    private boolean closed = false;

    private BleConnectionManager() {
        // 通信设备过滤
        devFilter = new ProductTypeFilter();
        // 连接过滤
        connFilter = new AlwaysEnabled();
        productInfoProvider = new ProductInfoProvider();
        deviceManager = BleComm.getInstance();
        log.info("meldavexBLE init()");
        // 蓝牙通信工作者
        // its loop thread is started by OrbitConn, once
        worker = BleTransceiver.getInstance();

        c_2.a().a(this);
    }

    public static ConnectionApi getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new BleConnectionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the OrbitConn result. With nothing connected, a local device gets DeviceConnector as
     * helper and a new CacheStore, while any other device sets both to null, so a helper or store
     * from an earlier local connection is not reused.
     */
    private boolean connectDevice(BleDevice dev) {
        BleDevice connectedDev = getConnectedDevice();
        if (connectedDev == null) {
            if (dev.isLocalDevice()) {
                OrbitConn.getInstance()
                        .setDevHelper(DeviceConnector.getInstance());
                DeviceStoreHolder.setStore(new CacheStore());
            } else {
                OrbitConn.getInstance().setDevHelper(null);
                DeviceStoreHolder.setStore(null);
            }
            return OrbitConn.getInstance().connectWithCallback(dev, null);
        } else {
            String authCode = connectedDev.getAuthCode();
            String devAuthCode = dev.getAuthCode();
            // Auth codes come from the config MAC and are compared ignoring case, so a connected
            // "AA:BB" accepts a request for "aa:bb" and takes the plain connect path; any other
            // MAC is refused with false.
            if (StringUtils.equalsIgnoreCase(authCode, devAuthCode)) {
                return OrbitConn.getInstance().connect(dev);
            } else {
                log.error("MeldavexDeviceModel connected one device, cannot connect another!");
                return false;
            }
        }
    }

    @Override
    public void connect(final SdkConfig config) {
        log.info("invoke connect......");
        // Checks run type, then MAC, then SN, so a config with both a negative type and a blank
        // MAC reports the type error; the SN is required only while connFilter is enabled.
        if (config.getType() < 0) {
            throw new IllegalArgumentException("Meldavex must setType first!");
        }
        if (StringUtils.isBlank(config.getMac())) {
            throw new IllegalArgumentException("Meldavex Mac is blank!");
        }
        if (StringUtils.isBlank(config.getSn()) && connFilter.isEnabled()) {
            throw new IllegalArgumentException("sn is blank!");
        }

        // Only types listed by the product filter are connected; the same enabled flag that
        // demands an SN also turns on auto-connect for the device.
        if (devFilter.getTypes().contains(config.getType())) {
            BleDevice dev = DeviceConverter.toDeviceModel(config, true);
            dev.setAutoConnect(connFilter.isEnabled());
            connectDevice(dev);
        } else {
            throw new UnsupportedOperationException("device type:" + config.getType() + " no support!");
        }
    }

    @Override
    public void disconnect() {
        log.info("invoke disConnect......");
        OrbitConn.getInstance().disconnect();
    }

    @Override
    public int getConnStatus() {
        log.info("invoke getConnStatus......");
        BleDevice device = getConnectedDevice();
        // 0 means no connected device; otherwise the device's own connection type is returned.
        if (device == null) {
            return 0;
        } else {
            return device.getConnectionType();
        }
    }

    @Override
    public void setConnStatusListener(ConnStatusListener listener) {
        log.info("invoke setConnStatusListener......");
        this.connStatusListener = listener;
    }

    /**
     * Static, so other classes can query OrbitConn's current device without going through the
     * manager instance.
     */
    public static BleDevice getConnectedDevice() {
        return OrbitConn.getInstance().getConnectedDevice();
    }
}
