/*
 * Runs a Bluetooth LE scan, optionally ended by a timer, and reports matching devices to a
 * ScanResultListener. startScan starts the adapter scan and may schedule stopScanTask. Each
 * advertisement then reaches leScanCallback, which drops excluded addresses and devices already
 * seen in this scan, and parses the record into a TlvRecord. An accepted device is matched against
 * rules built from product info; otherwise the record is matched against target names. stopScan or
 * the timed task ends the scan and reports state 3, or state 1 or 2, while every access to the
 * scanning flag and device sets outside the constructor happens under lock.
 */
package com.sdk.ble.conn.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.lorberia.ble.conn.listener.ScanResultFilter;
import com.sdk.ble.conn.listener.ScanResultListener;
import com.e.ble.conn.device.model.BleDevice;
import com.e.ble.conn.device.model.DeviceInfo;
import com.e.ble.conn.device.model.ProductInfoProvider;
import com.e.ble.conn.device.model.TlvRecord;
import com.meldavex.sdk.util.CommonUtils;
import com.meldavex.sdk.util.ExecutorUtils;
import com.meldavex.sdk.util.HexUtil;
import com.e.device.common.app.AppInfoHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * BLE扫描
 *
 */

public class BleScanner {

    private static final Logger log = LoggerFactory.getLogger(BleScanner.class.getSimpleName());
    /**
     * Adapter callbacks, the timer thread and API callers each synchronize on this object before
     * touching scan state.
     */
    private final Object lock = new Object();
    /**
     * True from a successful startLeScan until stopScan or the timer ends the scan; callbacks that
     * arrive while it is false are discarded.
     */
    private volatile boolean scanning;
    /**
     * Holds every device whose advertisement was examined in the current scan, matched or not, so
     * each device is evaluated once per scan.
     */
    private Set<BluetoothDevice> seenDevices = new HashSet<BluetoothDevice>();
    /**
     * Holds only devices reported to the listener in the current scan; whether it is empty decides
     * between state 1 and state 2 when the timer fires.
     */
    private ArrayList<BluetoothDevice> foundDevices = new ArrayList<BluetoothDevice>();
    /**
     * Stays null when the system returns no BluetoothManager.
     */
    private BluetoothAdapter adapter;

    private ScanResultListener listener;
    private ScanResultFilter externalFilter;
    /**
     * Rebuilt by setExternalFilter, so it is non-null whenever externalFilter is non-null, which
     * the callback relies on when it iterates the rules.
     */
    private ArrayList<ScanRule> scanRules;


    /**
     * Case-insensitive substrings searched for in the advertised brand when the external filter is
     * absent or rejects a device.
     */
    private Set<String> targetNames;

    /**
     * Addresses in this list are ignored completely and are not even recorded as seen.
     */
    private List<String> excludedMacs;

    /**
     * Created for each timed scan; stopScan shuts it down to cancel the pending stop task.
     */
    private ScheduledExecutorService stopTimer;

    /**
     * Maps each target name to the scan type handed to BleDevice.create when that name matches.
     */
    private Map<String, Integer> sharkTypes;

    public BleScanner() {
        scanning = false;
        BluetoothManager bluetoothManager = (BluetoothManager) CommonUtils.getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            adapter = bluetoothManager.getAdapter();
        } else {
            log.error("VG BLE bluetoothManger == null");
        }
    }

    /**
     * 开始低功耗蓝牙扫描
     *
     * @return 是否开始扫描成功
     */
    public boolean startScan(int scanTime) {
        synchronized (lock) {
            // A second start while a scan is running fails and leaves the running scan's state
            // untouched.
            if (scanning) {
                log.warn("BLE LeScan ing...");
                return false;
            }
            // Clearing before starting lets devices seen in an earlier scan be reported again.
            seenDevices.clear();
            foundDevices.clear();
            // With Bluetooth off nothing is started and scanning stays false.
            if (adapter.isEnabled()) {
                log.debug("BLE startLeScan");
                if (adapter.startLeScan(leScanCallback)) {
                    log.debug("BLE scan start successfully");
                    // Set only after the adapter accepts the callback, so a failed start leaves
                    // the scanner idle.
                    scanning = true;
                    // 扫描蓝牙超时时间
                    if (scanTime != 0) {
                        // For example startScan(10) runs stopScanTask ten seconds later, which
                        // reports state 1 or 2; scanTime 0 keeps scanning until stopScan is
                        // called.
                        stopTimer = ExecutorUtils.newScheduledThreadPool();
                        stopTimer.schedule(stopScanTask, scanTime, TimeUnit.SECONDS);
                    }

                    return true;
                } else {
                    log.error("BLE scan start error!!");
                    return false;
                }
            } else {
                log.warn("BLE LeScan start error for btNotOpen!");
                return false;
            }
        }
    }

    public void stopScan() {
        synchronized (lock) {
            if (scanning) {
                log.debug("stop stopScanLeDevice");
                // Cancelling the pending task here means a manual stop reports only state 3 and
                // not also state 1 or 2.
                if (stopTimer != null) {
                    stopTimer.shutdownNow();
                }
                scanning = false;
                adapter.stopLeScan(leScanCallback);

                // 3: 扫描被停止
                if (listener != null)
                    listener.onScanStateChanged(3);

                foundDevices.clear();
                seenDevices.clear();
            }
        }
    }

    /**
     * Timed end of a scan; it returns early if stopScan already ran, so each scan reports at most
     * one of states 1, 2 and 3.
     */
    private Runnable stopScanTask = new Runnable() {
        @Override
        public void run() {
            synchronized (lock) {
                log.debug("time to stop scan");
                if (!scanning) {
                    return;
                }
                scanning = false;
                adapter.stopLeScan(leScanCallback);
                // Only devices that passed matching are counted, so state 1 can occur even when
                // advertisements arrived.
                if (foundDevices.size() == 0) {
                    log.debug("stop scan, no device");

                    // 1: 扫描超时，未发现设备
                    if (listener != null)
                        listener.onScanStateChanged(1);
                } else {
                    log.debug("stop scan, find devices");
                    // 2: 扫描结束，已发现设备
                    if (listener != null)
                        listener.onScanStateChanged(2);
                    foundDevices.clear();
                }

                seenDevices.clear();
            }
        }
    };

    /**
     * Called by the adapter for each advertisement; the whole decision about reporting the device
     * runs under lock, and listener callbacks are made while the lock is held.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            synchronized (lock) {
                BleDevice bleDevice;
                // A callback that arrives after the scan ended only resets the sets.
                if (!scanning) {
                    seenDevices.clear();
                    foundDevices.clear();
                    return;
                }
                // 只有设备不在过滤重发列表中就会处理
                if (excludedMacs != null && !excludedMacs.isEmpty() && excludedMacs.contains(device.getAddress())) {
                    log.debug("VG onLeScan exceptedMac contain:{}, mac:{}, scanRecord:{}", device.getName(), device.getAddress(), HexUtil.toHex(scanRecord));
                    return;
                }
                // Repeated advertisements from a device already in seenDevices are only logged.
                if (!seenDevices.contains(device)) {
                    String name, uuidData;
                    byte[] uuidType;
                    // The device is marked seen before any matching, so a rejected device is not
                    // examined again in this scan even if its advertisement changes.
                    seenDevices.add(device);
                    TlvRecord tlv = TlvRecord.parse(scanRecord);

                    if (externalFilter == null)
                        log.warn("VG onLeScan no externalFilter for BLE scan");
                    else {
                        log.debug("VG onLeScan scan up filter");
                        boolean condition = externalFilter.accept(device, rssi, scanRecord);
                        if (condition) {
                            name = device.getName();

                            bleDevice = null;
                            // Only the first rule whose deviceName prefixes the device name is
                            // consulted, because the break at the end of the loop body stops after
                            // it whether or not a bank code matched; a null device name fails
                            // every prefix test.
                            for (ScanRule scanRule : scanRules) {
                                // 匹配name
                                if (!StringUtils.startsWith(name, scanRule.deviceName)) {
                                    continue;
                                }
                                // 未配置bankCodes，直接匹配
                                if (scanRule.bankCodes == null || scanRule.bankCodes.length == 0) {
                                    bleDevice = BleDevice.create(device, scanRule.scanType);
                                    log.debug("scan UP[{}]", scanRule.deviceName);
                                    break;
                                }
                                // 匹配 广播 UUID
                                for (String bankCode : scanRule.bankCodes) {
                                    if (StringUtils.isBlank(bankCode))
                                        continue;
                                    if (tlv.getVendor().startsWith(bankCode, 2)) {
                                        bleDevice = BleDevice.create(device, scanRule.scanType);
                                        log.debug("scan UP[{},{}]", scanRule.deviceName, bankCode);
                                        break;
                                    }
                                }
                                if (bleDevice == null) {
                                    log.warn("scan UP[{}], not support bank!", scanRule.deviceName);
                                }
                                break;
                            }

                            // When the filter accepts but no rule matches, the device is dropped
                            // here and target-name matching is skipped.
                            if (bleDevice == null) {
                                return;
                            }
                            bleDevice.setName(tlv.getVendor());//展示厂商信息
                            bleDevice.setRecord(tlv);
                            // The one-byte record type is hex-encoded only for the log line.
                            uuidType = new byte[]{tlv.getType()};
                            uuidData = HexUtil.toHex(uuidType);
                            log.debug("scan UP Name:{}; TypeMeldavex:{}; CustomData:{}; UuidSevice:{}; UuidType:{}", tlv.getModel(), tlv.getBrand(), tlv.getVendor(), tlv.getTitle(), uuidData);
                            listener.onDeviceFound(bleDevice);
                            foundDevices.add(device);
                            return;
                        }
                    }

                    // Reached only when there is no external filter or the filter rejected the
                    // device.
                    if (targetNames == null || targetNames.size() == 0)
                        return;

                    // The first name in the set's iteration order that matches decides the scan
                    // type, and the remaining names are skipped.
                    for (String tag : targetNames) {
                        if (matchesTargetName(tlv, tag)) {
                            bleDevice = BleDevice.create(device, sharkTypes.get(tag));
                            bleDevice.setName(tlv.getVendor());//展示厂商信息
                            bleDevice.setRecord(tlv);
                            // Only this path stores the rssi, through setIndex.
                            bleDevice.setIndex(rssi);
                            uuidType = new byte[]{tlv.getType()};
                            uuidData = HexUtil.toHex(uuidType);
                            log.debug("scan Name:{}; TypeMeldavex:{}; CustomData:{}; UuidSevice:{}; UuidType:{}", tlv.getModel(), tlv.getBrand(), tlv.getVendor(), tlv.getTitle(), uuidData);
                            listener.onDeviceFound(bleDevice);
                            foundDevices.add(device);
                            return;
                        }
                    }

                } else {
                    log.debug("VG onLeScan ble scan mDeviceSet contains:{}, mac:{}, scanRecord:{}", device.getName(), device.getAddress(), HexUtil.toHex(scanRecord));
                }
            }

        }
    };

    /**
     * True when the brand contains targetName, ignoring case; a null brand never matches.
     */
    private boolean matchesTargetName(TlvRecord tlv, String targetName) {
        if (StringUtils.containsIgnoreCase(tlv.getBrand(), targetName)) {
            return true;
        }

        return false;
    }

    public void setListener(ScanResultListener listener) {
        this.listener = listener;
    }

    /**
     * Also reloads the scan rules from the current product list and app id, so the rules reflect
     * that data as it stood at this call.
     */
    public void setExternalFilter(ScanResultFilter externalFilter) {
        this.externalFilter = externalFilter;
        scanRules = loadScanRules();
    }

    /**
     * One matching rule: a device-name prefix, optional bank codes, and the scan type to report.
     */
    private class ScanRule {
        String deviceName;
        String[] bankCodes;
        int scanType;
    }

    /**
     * Builds one rule for each product whose serial equals the app id, ignoring case.
     */
    private ArrayList<ScanRule> loadScanRules() {
        List<DeviceInfo> products = ProductInfoProvider.getProductInfoList();
        ArrayList<ScanRule> rules = new ArrayList<ScanRule>();
        for (DeviceInfo product : products) {
            if (StringUtils.equalsIgnoreCase(product.getSerial(),
                    AppInfoHolder.getInstance().getId().toString())) {
                ScanRule scanRule = new ScanRule();
                // StringUtils.split treats each '#' as a separator and merges adjacent separators,
                // so "ABC##11##22" yields [ABC, 11, 22]: deviceName ABC and bankCodes [11, 22].
                String[] names = StringUtils.split(product.getVersion(), "##");
                scanRule.deviceName = names[0];
                scanRule.bankCodes = ArrayUtils.subarray(names, 1, names.length);
                scanRule.scanType = product.getType();
                rules.add(scanRule);
            }
        }
        return rules;
    }
}
