/*
 * Drives one Bluetooth LE link to a BleDevice through Android's GATT API and turns its
 * asynchronous callbacks into blocking calls. connect() opens the GATT link and waits on
 * connectLock. enableRw() then discovers services, enables notifications one characteristic at a
 * time and waits on rwLock; only after that do sendCommand and readBattery run. curState records
 * these steps, and gattCallback moves it forward, wakes the waiting caller and tears the link down
 * through disconnectGatt on errors. GATT calls not made on the caller's thread go through one
 * single-thread executor, or through the main looper for connectGatt.
 */
package com.e.a.base;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;

import com.meldavex.sdk.util.AppContext;
import com.meldavex.sdk.util.CommonUtils;
import com.meldavex.sdk.util.ExecutorUtils;
import com.meldavex.sdk.util.HexUtil;
import com.meldavex.sdk.util.SynchUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

/**
 * The public operations are synchronized on the instance, so connect, enableRw, disconnect,
 * sendCommand and readBattery never overlap; the gattCallback methods are not synchronized and run
 * alongside them.
 */
public class BleConnection extends AbstractBleController {
    private static final Logger LOG = LoggerFactory.getLogger(BleConnection.class.getSimpleName());
    private BleDevice device;

    private int sdkVersion;
    private Application appContext;
    private BluetoothManager bluetoothManager;
    private BluetoothGatt bluetoothGatt;
    private BluetoothGattService gattService;
    private BluetoothGattCharacteristic writeCharacteristic;
    /**
     * Used to post connectGatt to the application's main looper.
     */
    private final Handler mainHandler;
    /**
     * Single-thread executor, so discoverServices, the gatt.disconnect call and the characteristic
     * setup run one after another in the order they were submitted.
     */
    private ExecutorService executor;
    /**
     * Signaled by onConnectionStateChange when the link reaches STATE_CONNECTED; connect() reads
     * it and then clears it.
     */
    private SynchUtils<Void> connectLock = new SynchUtils<>("bleconn");
    /**
     * Signaled when the link is reported down, which lets disconnectGatt stop waiting before its
     * 3000 ms limit.
     */
    private SynchUtils<Void> disconnectLock = new SynchUtils<>("bleDisconn");
    /**
     * Counts resends of the current command; it is reset to 0 for each new sendCommand, so one
     * command gets at most one resend.
     */
    private int retryCount = 0;
    /**
     * Signaled true by onDescriptorWrite once notification setup ends with at least one success;
     * every failure path wakes it with false.
     */
    private SynchUtils<Void> rwLock = new SynchUtils<>("rwUuid");
    /**
     * Number of notify characteristics to set up, capped at 4 on API 18.
     */
    private int characteristicCount;
    /**
     * Index into gattCharacteristics of the descriptor write in progress; onDescriptorWrite
     * advances it whatever the status.
     */
    private int setIndex;
    /**
     * Descriptor writes that reported GATT_SUCCESS in the current setup run.
     */
    private int descriptorSuccessCount;
    /**
     * Characteristics of the configured service whose UUIDs are in the config's notify set, kept
     * in the order the service lists them.
     */
    private ArrayList<BluetoothGattCharacteristic> gattCharacteristics = new ArrayList<>();
    /**
     * Record whether the write characteristic advertises PROPERTY_WRITE and
     * PROPERTY_WRITE_NO_RESPONSE; both are set in setupCharacteristics.
     */
    private boolean supportDefault = false;
    private boolean supportNoResponse = false;
    /**
     * 0 idle or disconnected, 1 connecting, 2 GATT link up, 3 notifications set and ready for
     * commands. It is volatile because gattCallback writes it from another thread.
     */
    private volatile int curState = 0;
    private BleDataListener dataListener;
    private BatteryListener batteryListener;
    /**
     * Guards every write of bluetoothGatt and the executor's disconnect call, so the handle cannot
     * be cleared between its null check and disconnect().
     */
    public final Object gattLock = new Object();
    /**
     * Result of the pending write: 0 waiting, 1 success, -1 failed status, -2 success on another
     * characteristic. It is volatile so the spin in sendCommandWithRetry sees the callback's
     * update.
     */
    private volatile int cmdResult = 0;
    /**
     * elapsedRealtime at the last write, which starts its 1000 ms wait.
     */
    private long lastSendTime = 0;

    /**
     * Shared setup: reads the SDK level, the Application from AppContext, the system
     * BluetoothManager, a main-thread Handler and a new executor.
     */
    private BleConnection() {
        sdkVersion = Build.VERSION.SDK_INT;
        appContext = AppContext.getInstance().getApplication();
        bluetoothManager = (BluetoothManager) appContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mainHandler = new Handler(appContext.getMainLooper());
        executor = ExecutorUtils.newSingleThreadExecutor();
    }

    public BleConnection(BleDevice device) {
        this();
        this.device = device;
    }

    @Override
    public BleDevice getDevice() {
        return device;
    }

    /**
     * Blocks for up to 60000 ms until the GATT link is up. It returns false at once if there is no
     * adapter, the device lacks a BluetoothDevice or address, or Bluetooth is off. On timeout or
     * failure it tears down the half-open GATT. curState becomes 2 only on success.
     */
    @Override
    public synchronized boolean connect() {
        boolean success = false;
        try {
            curState = 1;
            if (BluetoothAdapter.getDefaultAdapter() == null) {
                LOG.error("BluetoothAdapter null, cannot to connect");
                return false;
            }

            if (device.getDevice() == null || device.getAddress() == null) {
                LOG.error("dev empty to connect");
                return false;
            }
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                LOG.warn("bt disable, cannot to connect");
                return false;
            }
            // gattCallback ends the wait. On STATE_CONNECTED it sets connectLock signaled before
            // notifying; on errors it only notifies. getSignaled below tells the two cases apart.
            connectLock.runAndAwait(new Runnable() {
                @Override
                public void run() {
                    // connectGatt runs on the main looper; autoConnect false asks for a direct
                    // connection.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            LOG.info("connectGatt on main thread!");
                            setGatt(device.getDevice().connectGatt(appContext, false, gattCallback));
                            // Marks the device as connecting (-2) once the GATT handle is stored.
                            device.setState(-2);

                        }
                    });
                }
            }, 60000);

            if (connectLock.getSignaled()) {
                LOG.info("conn succ!!!!!");
                success = true;
                curState = 2;
            } else {
                LOG.info("conn fail!!!!!");
                // A timed-out or refused attempt may still hold a handle from connectGatt;
                // disconnectGatt releases it.
                disconnectGatt();
            }

            return success;
        } finally {
            // Cleared on every exit so the next connect starts unsignaled.
            connectLock.setSignaled(false);
        }
    }

    private void setGatt(BluetoothGatt gatt) {
        synchronized (gattLock) {
            bluetoothGatt = gatt;
        }
    }

    /**
     * Synchronized like the other public operations, so it waits for any running connect or
     * enableRw to return first.
     */
    @Override
    public synchronized void disconnect() {
        disconnectGatt();
    }

    /**
     * Requires curState 2. It starts service discovery on the executor and waits up to 60000 ms on
     * rwLock, which onDescriptorWrite signals after notification setup. On success it reports
     * onReady to the data listener and marks the device ready (state 0). Any failure along the
     * chain wakes the wait unsignaled, and false is returned.
     */
    @Override
    public synchronized boolean enableRw() {
        try {
            // Cleared first so that a signal left from an earlier run cannot count as success.
            rwLock.setSignaled(false);
            if (curState == 2) {

                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        LOG.info("up start discoverServices...");
                        discoverServices(bluetoothGatt);
                    }
                });
                LOG.debug("enableRw in MainThread:{}", CommonUtils.isMainThread() ? "YES" : "NO");
                if (curState == 2) {
                    rwLock.awaitIfNotSignaled(60000);
                }
                if (rwLock.getSignaled()) {
                    if (dataListener != null) {
                        dataListener.onReady();
                    }
                    if (device != null) {
                        device.setState(0);
                        device.onConnected();
                    }
                    return true;
                } else {
                    LOG.error("enableRw failed!");
                    return false;
                }
            } else {
                LOG.error("Not CONNECTED_BLE cannot enableRw!");
                return false;
            }
        } finally {
            // Cleared on every exit, so each enableRw starts with rwLock unsignaled.
            rwLock.setSignaled(false);
        }
    }

    @Override
    public int getState() {
        return curState;
    }

    /**
     * Only starts discovery; results arrive in onServicesDiscovered. With no GATT handle it wakes
     * the enableRw wait at once, unsignaled, so enableRw fails without waiting 60 s.
     */
    private boolean discoverServices(BluetoothGatt gatt) {
        boolean result = false;
        if (gatt != null) {
            LOG.info("discoverServices on main thread!");
            result = gatt.discoverServices();
        } else {
            rwLock.notifyWaiters();
            LOG.warn("discoverServices, but bluetoothGatt empty!");
        }
        return result;
    }

    /**
     * Disconnects and releases the GATT handle, waiting up to 3000 ms for the link-down callback.
     * Whether or not that callback arrives, it then clears the handle, sets curState 0, fires
     * onDisconnected on the listener and the device, marks the device -1 and closes the GATT in
     * finally. A later call after the handle is cleared returns at once; this happens when
     * gattCallback calls it while this method is already running, because the callback blocks on
     * the monitor until the first call ends.
     */
    private synchronized void disconnectGatt() {
        // Local copy, so finally can still close this handle after the field is cleared below.
        BluetoothGatt gatt = bluetoothGatt;
        if (gatt == null) {
            LOG.info("no need to disAndRelease!");
            return;
        }

        try {
            disconnectLock.setSignaled(false);
            // The adapter's view of the link decides how to disconnect. An active or pending link
            // is disconnected on the executor and waited for; a link already disconnecting is only
            // waited for; any other state needs no wait.
            int gattState = bluetoothManager.getConnectionState(device.getDevice(), BluetoothProfile.GATT);
            if (gattState == BluetoothProfile.STATE_CONNECTED || gattState == BluetoothProfile.STATE_CONNECTING) {
                /*************************** 在线程里调用 *****************************/
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        // While gattLock is held, the handle cannot be cleared between the null
                        // check and disconnect(). With no handle nothing will call back, so the
                        // waiter is woken here.
                        synchronized (gattLock) {
                            if (bluetoothGatt == null) {
                                LOG.warn("mBluetoothGatt null no need to disconnect!");
                                disconnectLock.notifyWaiters();
                            } else {
                                bluetoothGatt.disconnect();
                            }
                        }
                    }
                });
                /*************************** 在线程里调用 *****************************/

                disconnectLock.awaitIfNotSignaled(3000);

            } else if (gattState == BluetoothProfile.STATE_DISCONNECTING) {
                disconnectLock.awaitIfNotSignaled(3000);
            } else {
                // Already disconnected, so it counts as done and no failure is logged.
                disconnectLock.setSignaled(true);
            }
            if (!disconnectLock.getSignaled()) {
                LOG.warn("disconn failed!");
            }

            // Cleared before the listeners run, so sendCommand or readBattery called from them
            // returns false.
            setGatt(null);
            curState = 0;

            if (dataListener != null) {
                dataListener.onDisconnected();
            }

            if (device != null) {
                device.setState(-1);
                device.onDisconnected();
            }
        } finally {
            disconnectLock.setSignaled(false);
            closeGatt(gatt);
        }
    }

    /**
     * Writes one command and waits for its acknowledgement; requires curState 3 and a GATT handle.
     */
    @Override
    public synchronized boolean sendCommand(byte[] written, int type) {
        return sendCommandWithRetry(written, false, type);
    }

    /**
     * Writes the command, then spins on cmdResult until onCharacteristicWrite sets it or 1000 ms
     * pass. Any result other than 1 gets one resend with isResend true, which keeps retryCount.
     * Example: the first write times out, retryCount goes from 0 to 1 and the resend runs; if that
     * fails too, 1 is not below 1 and false is returned.
     */
    private boolean sendCommandWithRetry(byte[] written, boolean isResend, int type) {
        if (bluetoothGatt == null) {
            return false;
        }
        if (3 != curState) {
            LOG.error("Not CONNECTED_DEV cannot sendCmd!");
            return false;
        }
        // Only the first call resets the count; resends pass isResend true.
        if (!isResend) {
            retryCount = 0;
        }

        // Timer and result are reset before the write, so the wait ends only on a callback for
        // this write.
        lastSendTime = SystemClock.elapsedRealtime();
        cmdResult = 0;
        // If the write does not start, no callback comes, so the loop below runs out its 1000 ms
        // and the command is resent once.
        if (!writeCharacteristicValue(written, type)) {
            LOG.error("sendCmd write operation was not initiated successfully!");
        }

        while (cmdResult == 0) {
            if (SystemClock.elapsedRealtime() - lastSendTime > 1000) {
                LOG.error("sendCmd write operation timeout:{}!", HexUtil.toHexString(written));
                break;
            }
        }

        LOG.debug("sendCmd writeCharacteristic over");

        if (cmdResult != 1) {
            if (retryCount < 1) {
                LOG.warn("reSend writeCharact!");
                retryCount++;
                return sendCommandWithRetry(written, true, type);
            }
        }


        return cmdResult == 1;
    }

    /**
     * Puts the bytes on the write characteristic and queues the write using the write type chosen
     * in setupCharacteristics. True only means the write was started.
     */
    private boolean writeCharacteristicValue(byte[] value, int type) {
        LOG.debug("writeCharact:{}", HexUtil.toHexString(value));
        boolean result;
        writeCharacteristic.setValue(value);
        result = bluetoothGatt.writeCharacteristic(writeCharacteristic);
        return result;
    }

    @Override
    public void setDataListener(BleDataListener listener) {
        dataListener = listener;
    }

    /**
     * Starts a read of the battery level characteristic; the level arrives later through
     * onCharacteristicRead and the battery listener. Needs curState 3 and a GATT handle; an
     * exception from the read is logged and reported as false.
     */
    @Override
    public synchronized boolean readBattery() {
        if (bluetoothGatt == null) {
            return false;
        }
        if (3 != curState) {
            LOG.error("Not CONNECTED_DEV cannot getBattery!");
            return false;
        }
        boolean result = false;
        try {
            result = bluetoothGatt.readCharacteristic(batteryCharacteristic);
        } catch (Exception e) {
            LOG.error("getBattery exp!", e);
        }
        return result;
    }

    private void closeGatt(BluetoothGatt gatt) {
        if (gatt == null) {
            LOG.warn("gatt null for close!");
            return;
        }
        LOG.info("gatt close invoke!");
        gatt.close();
        setGatt(null);
    }

    /**
     * Finds the service named by the config and prepares it. It picks the write characteristic and
     * its write type, collects the notify characteristics and starts enabling them one at a time
     * from index 0. Services listed before it may also supply the battery characteristic. The loop
     * stops at the configured service, so services after it are not looked at here;
     * findBatteryCharacteristic, run just before, scans them all.
     */
    private void setupCharacteristics(List<BluetoothGattService> gattServices) {
        LOG.debug("getGattServices...");
        if (gattServices == null) {
            LOG.warn("gattServices null!");
            return;
        }
        String uuid;
        List<BluetoothGattCharacteristic> gattCharacteristics;
        // Clears the counters and the list so a new discovery starts the notify chain again from
        // index 0.
        resetCharacteristicState();

        for (BluetoothGattService gattService : gattServices) {
            // Get service name and uuid
            uuid = gattService.getUuid().toString();
            LOG.debug("serviceUUID: {}", uuid);

            if (gattService.getUuid().equals(device.getConfig().getServiceUuid())) {
                LOG.info("found dev uuid");
                this.gattService = gattService;
                // writeCharacteristic
                writeCharacteristic = gattService.getCharacteristic(device.getConfig().getWriteUuid());

                int writeProperties = writeCharacteristic.getProperties();
                LOG.info("writeProperties:{}", HexUtil.toHexString(HexUtil.intToBytes(writeProperties)));
                if ((writeProperties & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {
                    LOG.info("support WRITE_TYPE_DEFAULT!");
                    supportDefault = true;
                } else {
                    supportDefault = false;
                    LOG.warn("NOT support WRITE_TYPE_DEFAULT!");
                }

                if ((writeProperties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) {
                    LOG.info("support WRITE_NO_RESPONSE!");
                    supportNoResponse = true;
                    // When write-without-response is offered, every command write uses it;
                    // otherwise the write type is left unchanged.
                    writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                } else {
                    supportNoResponse = false;
                    LOG.warn("NOT support WRITE_NO_RESPONSE!");
                }

                gattCharacteristics =
                        gattService.getCharacteristics();
                LOG.info("gattCharacteristics size = " + gattCharacteristics.size());

                // Keeps the notify characteristics of the config.
                for (BluetoothGattCharacteristic characteristic : gattCharacteristics) {
                    uuid = characteristic.getUuid().toString();
                    LOG.debug("gattCharacteristics uuid:{}", uuid);
                    // Only characteristics whose UUID is in the config's notify set are kept.
                    if (device.getConfig().getNotifyUuids().contains(characteristic.getUuid())) {
                        this.gattCharacteristics.add(characteristic);
                    }
                }

                characteristicCount = this.gattCharacteristics.size();
                if (characteristicCount != 0) {
                    // On API 18 only the first 4 are set up. For example, 6 matches give
                    // characteristicCount 4, and the other two stay in the list untouched.
                    if (sdkVersion == Build.VERSION_CODES.JELLY_BEAN_MR2 && characteristicCount > 4) {
                        LOG.info("API 18, character size 4");
                        characteristicCount = 4;
                    }
                    // Starts the chain at setIndex, which is 0 after the reset; each
                    // onDescriptorWrite then starts the next one.
                    enableNotifyAt(setIndex);
                }

                break;
            } else if (gattService.getUuid().equals(BatteryUuids.batteryService)) {
                BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(BatteryUuids.batteryLevel);
                if (characteristic != null) {
                    batteryCharacteristic = characteristic;
                }
            } else {
                LOG.debug("not an invalid uuid");
            }
        }
    }

    /**
     * Battery level characteristic, found by either service scan; readBattery reads it.
     */
    private BluetoothGattCharacteristic batteryCharacteristic;


    /**
     * Scans every service for the battery service and its level characteristic and keeps the last
     * one found. A missing characteristic is only logged, and any exception is logged and
     * swallowed.
     */
    private void findBatteryCharacteristic(List<BluetoothGattService> gattServices) {
        try {
            LOG.debug("getGattServicesComm...");
            if (gattServices == null) {
                LOG.warn("getGattServicesComm gattServices null!");
                return;
            }

            String uuid;

            for (BluetoothGattService gattService : gattServices) {
                uuid = gattService.getUuid().toString();
                LOG.debug("getGattServicesComm serviceUUID: {}", uuid);
                if (gattService.getUuid().equals(BatteryUuids.batteryService)) {
                    BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(BatteryUuids.batteryLevel);
                    if (characteristic == null) {
                        LOG.info("getGattServicesComm batteryCharacteristic is null！");
                    } else {
                        LOG.info("getGattServicesComm batteryCharacteristic is supported！");
                        batteryCharacteristic = characteristic;
                    }
                } else {
                    LOG.debug("not a invalid comm uuid");
                }
            }
        } catch (Exception e) {
            LOG.warn("getGattServicesComm exp!", e);
        }
    }

    private void resetCharacteristicState() {
        setIndex = 0;
        descriptorSuccessCount = 0;
        characteristicCount = 0;
        gattCharacteristics.clear();
    }

    /**
     * Does nothing once index reaches characteristicCount.
     */
    private void enableNotifyAt(int index) {
        LOG.debug("characterTotalCount:{}, curr set count:{}", characteristicCount, index);
        if (index < characteristicCount) {
            BluetoothGattCharacteristic characteristic = gattCharacteristics.get(index);
            // A descriptor write that did not start gets no onDescriptorWrite, so it is counted
            // here as a failed one, which sets the next characteristic or ends the setup.
            if (!setNotificationCharacteristic(characteristic, true)) {
                gattCallback.onDescriptorWrite(bluetoothGatt, characteristic.getDescriptor(
                        UUID.fromString(device.getConfig().getDescriptorUuid())), BluetoothGatt.GATT_FAILURE);
            }
        }
    }

    /**
     * Only UUIDs listed in GattConfig.getNotifyUuids are touched. For any other UUID it returns
     * false and writes nothing, so no onDescriptorWrite will follow; enableNotifyAt then advances
     * the chain.
     */
    private boolean setNotificationCharacteristic(BluetoothGattCharacteristic characteristic, boolean enabled) {
        LOG.debug("setNotificationCharacteristic...");
        boolean result = false;
        UUID uuid = characteristic.getUuid();
        if (device.getConfig().getNotifyUuids().contains(uuid)) {
            LOG.debug("setNotificationCharacteristic uuid:" + uuid);
            // Enables local delivery of notifications; a false result is only logged, and the
            // descriptor is still written.
            boolean cmdStatus = bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
            if (!cmdStatus) {
                LOG.warn("setCharacteristicNotification[{}] failed!!!", uuid);
            }

            LOG.info("writeDescriptor for characteristic[{}]", uuid);
            int properties = characteristic.getProperties();
            BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(UUID.fromString(device.getConfig().getDescriptorUuid()));
            if (0 == (properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY)) {
                LOG.warn("NOT support PROPERTY_NOTIFY!");
            } else {
                LOG.info("support PROPERTY_NOTIFY!");
                clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }

            // Checked after PROPERTY_NOTIFY, so a characteristic that offers both ends up with the
            // indication value.
            if (0 == (properties & BluetoothGattCharacteristic.PROPERTY_INDICATE)) {
                LOG.warn("NOT support PROPERTY_INDICATE!");
            } else {
                LOG.info("support PROPERTY_INDICATE!");
                clientConfig.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            }

            LOG.info("descriptor val set:{}", HexUtil.toHexString(clientConfig.getValue()));
            // True only means the write was started; its outcome arrives in onDescriptorWrite.
            result = bluetoothGatt.writeDescriptor(clientConfig);
            if (!result) {
                LOG.warn("writeDescriptor for Character[{}] failed!!!", uuid);
            }
        } else {
            LOG.warn("unSupport uuid[{}], do not writeDescriptor!", uuid);
        }
        return result;
    }

    /**
     * Receives every GATT event for this connection and wakes the blocked waits in connect,
     * enableRw and disconnectGatt.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        // A non-success status, STATE_DISCONNECTED or an unexpected state wakes all three waits
        // without success and tears the link down; only STATE_CONNECTED signals connectLock.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            LOG.debug("BluetoothGattCallback onConnectionStateChange status:{}; newState:{}", status, newState);
            super.onConnectionStateChange(gatt, status, newState);
            if (BluetoothGatt.GATT_SUCCESS != status) {
                LOG.error("onConnectionStateChange status not GATT_SUCCESS:{}; newState:{}", status, newState);

                // Wakes enableRw with failure, lets disconnectGatt stop waiting, and wakes connect
                // unsignaled so it reports failure.
                rwLock.setSignaled(false);
                rwLock.notifyWaiters();

                disconnectLock.setSignaled(true);
                connectLock.notifyWaiters();

                disconnectLock.notifyWaiters();
                disconnectGatt();
                return;
            }

            LOG.info("onConnectionStateChange status GATT_SUCCESS");
            if (BluetoothProfile.STATE_CONNECTED == newState) {
                LOG.info("onConnectionStateChange newState STATE_CONNECTED");
                // Set before notifying so that connect() sees success when it wakes.
                connectLock.setSignaled(true);
                connectLock.notifyWaiters();
                disconnectLock.notifyWaiters();
            } else if (BluetoothProfile.STATE_DISCONNECTED == newState) {
                LOG.info("onConnectionStateChange newState STATE_DISCONNECTED");
                rwLock.setSignaled(false);
                rwLock.notifyWaiters();

                disconnectLock.setSignaled(true);
                connectLock.notifyWaiters();
                disconnectLock.notifyWaiters();
                //关闭连接
                disconnectGatt();
            } else {
                // Other states, such as connecting or disconnecting, wake the waiters unsignaled
                // and tear the link down.
                LOG.error("!!!newState error: {}", newState);
                rwLock.setSignaled(false);
                rwLock.notifyWaiters();
                connectLock.notifyWaiters();
                disconnectLock.notifyWaiters();

                //关闭连接
                disconnectGatt();
            }
        }

        // On success the services are processed on the executor rather than on the callback
        // thread. A failure wakes enableRw unsignaled and disconnects.
        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
            LOG.debug("BluetoothGattCallback onServicesDiscovered status:{}", status);
            super.onServicesDiscovered(gatt, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                LOG.info("onServicesDiscovered GATT_SUCCESS!");

                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The battery scan runs first because setupCharacteristics stops at
                            // the configured service and can miss a battery service listed after
                            // it.
                            findBatteryCharacteristic(gatt.getServices());
                            setupCharacteristics(gatt.getServices());
                        } catch (Exception e) {
                            LOG.warn("set gatt notify exp!", e);
                        }
                    }
                });
            } else {
                LOG.warn("onServicesDiscovered not GATT_SUCCESS! status:{}", status);
                rwLock.setSignaled(false);
                rwLock.notifyWaiters();
                disconnect();
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);

            // A failed read or an empty value carries no level.
            if (characteristic.getUuid().equals(BatteryUuids.batteryLevel) && BluetoothGatt.GATT_SUCCESS == status
                    && characteristic.getValue() != null && characteristic.getValue().length > 0) {
                // The level is the first byte read as unsigned: byte 0x5A gives 90, and byte 0xFF
                // gives 255 rather than -1.
                int curBat = characteristic.getValue()[0] & 0xFF;
                LOG.info("bat value is {}", curBat);
                if (batteryListener != null) {
                    batteryListener.onBatteryValue(curBat);
                }
            }
        }

        // Ends the spin in sendCommandWithRetry by setting cmdResult.
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            LOG.debug("BluetoothGattCallback onCharacteristicWrite status:{}", status);
            super.onCharacteristicWrite(gatt, characteristic, status);
            if (BluetoothGatt.GATT_SUCCESS == status) {
                if (null != device.getConfig().getWriteUuid() &&
                        characteristic.getUuid().equals(device.getConfig().getWriteUuid())) {
                    LOG.debug("onCharacteristicWrite, success!");
                    cmdResult = 1;
                } else {
                    LOG.error("onCharacteristicWrite, success but not the writeUuid!");
                    // A success on another characteristic does not count as the command's
                    // acknowledgement.
                    cmdResult = -2;
                }
            } else {
                LOG.error("onCharacteristicWrite, failed! status:{}", status);
                cmdResult = -1;
            }
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        // Characteristic notification
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            final BluetoothGattCharacteristic characteristic) {
            LOG.debug("BluetoothGattCallback onCharacteristicChanged: {}", characteristic.getUuid());
            super.onCharacteristicChanged(gatt, characteristic);
            //读取
            final byte[] value = characteristic.getValue();
            LOG.debug("BluetoothGattCallback onCharacteristicChanged get data: {}", HexUtil.toHexString(value));
            // The raw value goes to the data listener on the callback's thread.
            if (dataListener != null) {
                dataListener.onDataReceived(value);
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
        }

        // Drives the notify setup chain. Each result, success or not, advances setIndex and either
        // starts the next characteristic or ends the setup.
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            LOG.debug("BluetoothGattCallback onDescriptorWrite[{}]", descriptor.getUuid());
            LOG.debug("descriptor for Characteristic[{}] status:{}", descriptor.getCharacteristic().getUuid(), status);
            super.onDescriptorWrite(gatt, descriptor, status);
            if (BluetoothGatt.GATT_SUCCESS != status) {
                LOG.warn("onDescriptorWrite status not GATT_SUCCESS!!! status:{}", status);
                LOG.warn("descriptor for Characteristic[{}] not GATT_SUCCESS!!!", descriptor.getCharacteristic().getUuid());
            } else {
                LOG.info("onDescriptorWrite status GATT_SUCCESS!");
                descriptorSuccessCount++;
            }

            setIndex++;
            // With characteristicCount 2, setup ends after the descriptor at index 1.
            if (setIndex >= characteristicCount) {
                LOG.info("set character finish");
                // Setup succeeds if any descriptor write did. For example, 3 characteristics with
                // the first failing give descriptorSuccessCount 2, so curState becomes 3 and
                // enableRw returns true. With no successes, enableRw fails and the link is
                // dropped.
                if (descriptorSuccessCount > 0) {
                    curState = 3;
                    rwLock.setSignaled(true);
                    rwLock.notifyWaiters();
                } else {
                    LOG.error("None descriptor Write SUCCESS!!!");
                    rwLock.setSignaled(false);
                    rwLock.notifyWaiters();
                    disconnect();
                }
            } else if (setIndex < characteristicCount) {
                LOG.debug("set character success, then set next");
                enableNotifyAt(setIndex);
            }
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
        }
    };


    /**
     * BleBatteryManager registers here to receive levels from onCharacteristicRead.
     */
    @Override
    public void setBatteryListener(BatteryListener batteryListener) {
        this.batteryListener = batteryListener;
    }

}
