/*
 * Holds one BLE GATT connection to a single device and walks it through connect, service
 * discovery, notification setup and command writes. connect posts connectGatt to the main thread.
 * The callback then posts service discovery and, on a separate thread, finds the configured
 * service and write characteristic. It enables each notify characteristic in turn, one descriptor
 * write per onDescriptorWrite, before any command is accepted. connectionState moves from
 * disconnected (0) to connecting (1), connected (2) and finally 3. sendCommand blocks its caller
 * until onCharacteristicWrite sets writeResult, and disconnect blocks until the callback signals
 * the shared condition or a timeout passes.
 */
package com.sdk.ble.conn.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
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

import org.apache.commons.lang3.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.sdk.ble.conn.listener.DataCallback;
import com.sdk.ble.conn.listener.ConnectionListener;
import com.velraria.ble.conn.comm.ExceptionWatchdog;
import com.meldavex.sdk.util.AppContext;
import com.meldavex.sdk.util.ExecutorUtils;
import com.meldavex.sdk.util.HexUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class GattManager {
    /**
     * Static, so connectDevice, the posted connectGatt runnable and setDevMac are serialized
     * across every GattManager instance, not just within one.
     */
    private static final Object connectLock = new Object();
    /**
     * Static like connectLock; closeGatt takes it again while resetGatt already holds it, which
     * works because Java monitors are reentrant.
     */
    private static final Object closeLock = new Object();
    private static final Logger LOG = LoggerFactory.getLogger(GattManager.class.getSimpleName());
    private final Context appContext;
    private String serviceUuid;
    private String devMac;
    private int sdkVersion;
    private ConnectionListener connectionListener;
    private GattTracker gattTracker;
    /**
     * List position of the next notify characteristic to enable; resetState zeroes it and
     * onDescriptorWrite advances it once per descriptor callback.
     */
    private int characteristicIndex;
    /**
     * Counts descriptor writes that came back GATT_SUCCESS; if it is still 0 when the chain ends,
     * the connection is dropped instead of reaching state 3.
     */
    private int descriptorSuccessCount;
    /**
     * How many entries of characteristics the chain will visit: normally the list size, capped at
     * 4 on API 18.
     */
    private int characteristicCount;
    private String descriptorUuid;
    private BluetoothManager bluetoothManager;
    private BluetoothDevice bluetoothDevice;
    private BluetoothGatt bluetoothGatt;
    private BluetoothGattService gattService;
    private BluetoothGattCharacteristic writeCharacteristic;
    /**
     * Notify characteristics of the matched service, in the order the service reports them;
     * cleared by resetState on each discovery.
     */
    private ArrayList<BluetoothGattCharacteristic> characteristics = new ArrayList<BluetoothGattCharacteristic>();
    /**
     * Volatile because it is written on callback, timer and main threads and read by sendWithRetry
     * on the caller's thread; it holds the BluetoothProfile values 0 to 2, or 3.
     */
    private volatile int connectionState = BluetoothProfile.STATE_DISCONNECTED;
    /**
     * Retries already made for the current command; sendWithRetry allows one resend, so a command
     * gets at most two write attempts.
     */
    private int resendCount = 0;
    private final Lock lock = new ReentrantLock();
    /**
     * waitForDisconnect awaits this condition and the callback's signalWaiters wakes it when the
     * link drops or fails.
     */
    private final Condition condition = lock.newCondition();
    private DataCallback dataListener;
    private ExecutorService executor;
    private boolean writeTypeDefault = false;
    private boolean writeNoResponse = false;
    private final Handler mainHandler;
    private UUID writeUuid;
    private HashSet<UUID> notifyUuids;
    /**
     * Outcome of the pending write: 0 pending, 1 success, -1 failed status, -2 success reported
     * for a characteristic other than writeUuid.
     */
    private volatile int writeResult = 0;
    /**
     * Start time of the current attempt, from elapsedRealtime so the 1000 ms write timeout is
     * unaffected by wall-clock changes.
     */
    private long writeStartTime = 0;

    public GattManager(ConnectionListener connectionListener) {
        LOG.info("BLEComm init...");
        this.gattTracker = GattTracker.getInstance();
        this.executor = ExecutorUtils.newSingleThreadExecutor();
        this.connectionListener = connectionListener;
        this.appContext = AppContext.getInstance().getApplication();
        this.mainHandler = new Handler(appContext.getMainLooper());
        // The BluetoothManager is used only to ask the system for the device's current GATT
        // connection state before disconnecting.
        bluetoothManager = (BluetoothManager) appContext.getSystemService(Context.BLUETOOTH_SERVICE);
        // Read once; it selects the autoConnect flag in connectDevice and the four-characteristic
        // cap in setupGattServices.
        this.sdkVersion = Build.VERSION.SDK_INT;
    }

    /**
     * Needs setDevMac with a non-null address first; otherwise it logs and returns without
     * touching state.
     */
    public void connect() {
        if (bluetoothDevice == null) {
            LOG.error("devMac or bluetoothDevice must init first!");
            return;
        }
        connectDevice(bluetoothDevice);
    }

    /**
     * Each failed precondition calls resetGatt, so the state always ends at disconnected and any
     * old gatt is dropped. An existing gatt is disconnected synchronously first, which can block
     * this thread over a second. The posted runnable takes connectLock too, so connectGatt runs
     * only after this method has released it.
     */
    private void connectDevice(BluetoothDevice bluetoothDevice) {
        synchronized (connectLock) {
            this.bluetoothDevice = bluetoothDevice;
            if (null == BluetoothAdapter.getDefaultAdapter()) {
                LOG.warn("BluetoothAdapter null, cannot to connect");
                resetGatt();
                return;
            }
            if (null == this.bluetoothDevice || null == this.bluetoothDevice.getAddress()) {
                LOG.warn("cannot to connect");
                resetGatt();
                return;
            }
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                LOG.warn("blt disable, cannot to connect");
                resetGatt();
                return;
            }
            if (null != bluetoothGatt) {
                LOG.info("mBluetoothGatt disconnect first!");
                // Blocks while the old link is torn down, and that path also calls resetGatt and
                // reports onDisconnected before the new attempt starts.
                disconnectAndWait();
            }
            // Set before posting, so getConnectionState shows connecting even while connectGatt
            // has not yet run on the main thread.
            connectionState = BluetoothProfile.STATE_CONNECTING;
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    synchronized (connectLock) {
                        LOG.info("connectGatt on main thread!");
                        if (null == GattManager.this.bluetoothDevice) {
                            LOG.error("connectGatt on main thread bluetoothDevice null!!!");
                            return;
                        }
                        // API 18 and below use autoConnect true; newer versions connect directly.
                        // The two conditions are complements, so exactly one branch runs.
                        if (sdkVersion <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            bluetoothGatt = GattManager.this.bluetoothDevice.connectGatt(appContext, true,
                                    gattCallback);
                        } else if (sdkVersion > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            bluetoothGatt = GattManager.this.bluetoothDevice.connectGatt(appContext, false,
                                    gattCallback);
                        }
                    }
                    // Outside the lock, so this registers whatever bluetoothGatt holds at that
                    // moment, normally the gatt connectGatt just returned.
                    gattTracker.addGatt(bluetoothGatt);
                }
            });
        }
    }

    /**
     * Waits at most one second; it returns early when signalWaiters fires, and a timeout is
     * treated the same as a signal.
     */
    private void waitForDisconnect() {
        lock.lock();
        try {
            condition.await(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            LOG.error("connect first disconnect InterruptedException", e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Does nothing when no gatt exists; otherwise the caller blocks through disconnectAndWait,
     * including its 100 ms pause.
     */
    public void disconnect() {
        if (null != bluetoothGatt) {
            disconnectAndWait();
        }
    }

    /**
     * The local connectionState hides the field and holds the system's view of the link. A
     * disconnect in progress is only waited for. A connected or connecting link gets a disconnect
     * posted to the main thread before the wait. An already disconnected link goes straight to the
     * finally block.
     */
    private void disconnectAndWait() {
        try {
            int connectionState = bluetoothManager.getConnectionState(bluetoothDevice, BluetoothProfile.GATT);
            if (connectionState == BluetoothProfile.STATE_DISCONNECTING) {
                waitForDisconnect();
            } else if (connectionState == BluetoothProfile.STATE_CONNECTED
                    || connectionState == BluetoothProfile.STATE_CONNECTING) {
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Reads the bluetoothGatt field when the runnable runs on the main thread,
                        // not when it was posted.
                        disconnectOnMain(bluetoothGatt);
                    }
                });
                waitForDisconnect();
            }
        } finally {
            // The finally block always runs, even after a timeout or when nothing was connected.
            // It pauses 100 ms, drops the GATT reference and reports onDisconnected.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            resetGatt();
            if (null != connectionListener) {
                // The callback's disconnect path reports onDisconnected as well, so a listener can
                // receive it twice for one teardown.
                connectionListener.onDisconnected();
            }
        }
    }

    /**
     * Exceptions from disconnect are logged and swallowed, so the caller still reaches
     * waitForDisconnect.
     */
    private void disconnectOnMain(BluetoothGatt bluetoothGatt) {
        if (null != bluetoothGatt) {
            LOG.info("disconnect on main thread!");
            try {
                bluetoothGatt.disconnect();
            } catch (Exception e) {
                LOG.warn("disconnect bluetoothGatt exp!", e);
            }
        } else {
            LOG.warn("disconnect, but bluetoothGatt empty!");
        }
    }

    /**
     * Blocks the caller for up to about two seconds, one second per attempt. It returns true only
     * when onCharacteristicWrite confirmed the write on writeUuid.
     */
    public boolean sendCommand(byte[] command, int writeType) {
        return sendWithRetry(command, false, writeType);
    }

    /**
     * Refuses to write unless the notification chain has finished, which is state 3. Only the
     * first call, with reSend false, clears resendCount, so the recursive retry sees 1 and stops
     * there.
     */
    private boolean sendWithRetry(byte[] command, boolean reSend, int writeType) {
        if (null == bluetoothGatt) {
            return false;
        }
        // state 3: notifications are set up, commands can be sent
        if (3 != this.connectionState) {
            return false;
        }

        if (!reSend) {
            this.resendCount = 0;
        }
        // Both are reset before the write is issued, so a callback that arrives quickly is not
        // overwritten afterwards.
        this.writeStartTime = SystemClock.elapsedRealtime();
        writeResult = 0;

        if (writeCharacteristicValue(command, writeType)) {
            ExceptionWatchdog.reset();
        } else {
            LOG.error("sendCmd write operation was not initiated successfully!");
            ExceptionWatchdog.tick();
        }

        // Spins on the calling thread without sleeping. When the write was not initiated, no
        // callback comes and the loop always runs the full 1000 ms.
        while (writeResult == 0) {
            if (SystemClock.elapsedRealtime() - writeStartTime > 1000) {
                LOG.error("sendCmd write operation timeout:{}!", HexUtil.toHexString(command));
                break;
            }
        }
        LOG.debug("sendCmd writeCharacteristic over");

        // Example: the first attempt times out with writeResult 0, resendCount goes 0 to 1 and one
        // retry runs. If that also fails, 1 < 1 is false and false is returned.
        if (writeResult != 1 && resendCount < 1) {
            LOG.warn("reSend writeCharact!");
            resendCount++;
            return sendWithRetry(command, true, writeType);
        }

        return writeResult == 1;
    }

    private boolean writeCharacteristicValue(byte[] command, int writeType) {
        LOG.debug("writeCharact:{}", HexUtil.toHexString(command));
        // Writes through the shared characteristic chosen in setupGattServices, with the write
        // type set there; it throws if setup never found the write characteristic.
        writeCharacteristic.setValue(command);
        return bluetoothGatt.writeCharacteristic(writeCharacteristic);
    }

    public void setDataListener(DataCallback dataListener) {
        this.dataListener = dataListener;
    }

    private void discoverServicesOnMain(BluetoothGatt bluetoothGatt) {
        if (null != bluetoothGatt) {
            LOG.info("discoverServices on main thread!");
            // The result arrives asynchronously in onServicesDiscovered.
            bluetoothGatt.discoverServices();
        } else {
            LOG.warn("discoverServices, but bluetoothGatt empty!");
        }
    }

    private List<BluetoothGattService> fetchGattServices() {
        if (null == bluetoothGatt) {
            LOG.warn("mBluetoothGatt null!");
            // A null result makes setupGattServices return before resetState, leaving any earlier
            // chain state intact.
            return null;
        }
        return bluetoothGatt.getServices();
    }

    /**
     * Runs on the thread started by onServicesDiscovered. Only the first service whose UUID string
     * matches serviceUuid ignoring case is handled, since every matching path ends in break. With
     * no match, the method ends with connectionState still 2.
     */
    private void setupGattServices(List<BluetoothGattService> gattServices) {
        String serviceUuidStr;
        LOG.debug("getGattServices...");
        if (null == gattServices) {
            LOG.warn("gattServices null!");
            return;
        }
        resetState();
        for (BluetoothGattService gattService : gattServices) {
            serviceUuidStr = gattService.getUuid().toString();
            LOG.debug("serviceUUID: {}", serviceUuidStr);
            if (!StringUtils.equalsIgnoreCase(serviceUuidStr, this.serviceUuid)) {
                LOG.debug("not an invalid uuid");
                continue;
            }
            LOG.info("found dev uuid");
            this.gattService = gattService;

            // If the matched service lacks writeUuid, this returns null and the next line throws;
            // the discovery thread's catch logs it and no notifications are set up.
            writeCharacteristic = gattService.getCharacteristic(writeUuid);
            int writeProperties = writeCharacteristic.getProperties();
            LOG.info("writeProperties:{}", HexUtil.toHexString(HexUtil.intToBytes(writeProperties)));
            if ((BluetoothGattCharacteristic.PROPERTY_WRITE & writeProperties) != 0) {
                LOG.info("support WRITE_TYPE_DEFAULT!");
                writeTypeDefault = true;
            } else {
                writeTypeDefault = false;
                LOG.warn("NOT support WRITE_TYPE_DEFAULT!");
            }
            // Example: properties 0x0C carry both WRITE (0x08) and WRITE_NO_RESPONSE (0x04), so
            // both flags are set and commands use no-response writes. With only 0x08, the
            // characteristic keeps its own write type.
            if ((BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE & writeProperties) != 0) {
                LOG.info("support WRITE_NO_RESPONSE!");
                writeNoResponse = true;
                writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            } else {
                writeNoResponse = false;
                LOG.warn("NOT support WRITE_NO_RESPONSE!");
            }
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            LOG.info("gattCharacteristics size = " + gattCharacteristics.size());
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                String gattCharacterUuidStr = gattCharacteristic.getUuid().toString();
                LOG.debug("gattCharacteristics uuid:{}", gattCharacterUuidStr);
                // Only the notify characteristics take part in notification setup.
                if (notifyUuids.contains(gattCharacteristic.getUuid())) {
                    this.characteristics.add(gattCharacteristic);
                }
            }
            this.characteristicCount = characteristics.size();
            // With no notify characteristic present, no chain starts and the state stays 2, so
            // sendCommand keeps returning false.
            if (0 == this.characteristicCount) {
                break;
            }
            // Example: 6 notify characteristics on API 18 give a count of 4, so only the first
            // four are enabled and the chain finishes when the index reaches 4.
            if (sdkVersion == Build.VERSION_CODES.JELLY_BEAN_MR2 && this.characteristicCount > 4) {
                LOG.info("API 18, character size 4");
                this.characteristicCount = 4;
            }
            // Issues only the first descriptor write; each later one is started from
            // onDescriptorWrite once the previous write completes.
            setNextCharacteristic(characteristicIndex);
            break;
        }
    }

    private void resetState() {
        // Notification setup starts at position 0 of the characteristics list, and
        // setNextCharacteristic uses this value directly as the list position.
        this.characteristicIndex = 0;
        this.descriptorSuccessCount = 0;
        this.characteristicCount = 0;
        this.characteristics.clear();
    }

    /**
     * An index at or past characteristicCount does nothing, which is how the chain stops.
     */
    private void setNextCharacteristic(int curCharacterIndex) {
        LOG.debug("characterTotalCount:{}, curr set count:{}",
                this.characteristicCount, curCharacterIndex);
        if (curCharacterIndex < this.characteristicCount) {
            enableCharacteristicNotify(characteristics.get(curCharacterIndex), true);
        }
    }

    private boolean enableCharacteristicNotify(BluetoothGattCharacteristic characteristic, boolean enabled) {
        LOG.debug("setNotificationCharacteristic...");
        boolean ret = false;
        UUID characteristicUUID = characteristic.getUuid();
        // Only characteristics listed in notifyUuids get a descriptor write (setupGattServices
        // lists no other). For any other, no write is issued and false is returned, so no
        // onDescriptorWrite arrives to advance the chain. notifyUuids and descriptorUuid must be
        // set before services are discovered.
        if (notifyUuids.contains(characteristicUUID)) {
            LOG.debug("setNotificationCharacteristic uuid:" + characteristicUUID);
            // A failure here is only logged; the descriptor write is still attempted.
            if (!bluetoothGatt.setCharacteristicNotification(characteristic, enabled)) {
                LOG.warn("setCharacteristicNotification[{}] failed!!!", characteristicUUID);
            }
            // Enable notifications on the remote side through the client configuration descriptor.
            LOG.info("writeDescriptor for characteristic[{}]", characteristicUUID);
            // descriptorUuid is parsed here on every call; the characteristic must carry that
            // descriptor, or clientConfig is null and the next line throws.
            BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(UUID.fromString(descriptorUuid));
            clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            ret = bluetoothGatt.writeDescriptor(clientConfig);

            // A false return means no onDescriptorWrite will come, so the chain stops at this
            // characteristic and the state stays 2.
            if (!ret) {
                LOG.warn("writeDescriptor for Character[{}] failed!!!", characteristicUUID);
            }
        } else {
            LOG.warn("unSupport uuid[{}], do not writeDescriptor!", characteristicUUID);
        }
        return ret;
    }

    /**
     * Held under connectLock so the device cannot change while connectDevice or its posted
     * runnable is reading it. A null MAC clears the device so connect becomes a no-op.
     */
    public void setDevMac(String devMac) {
        synchronized (connectLock) {
            this.devMac = devMac;
            if (null == devMac) {
                this.bluetoothDevice = null;
            } else {
                this.bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(devMac);
            }
        }
    }

    /**
     * Always forces connectionState to disconnected, even when there is no gatt. The field is
     * copied to a local first so closeGatt and the null check see the same object.
     */
    private void resetGatt() {
        synchronized (closeLock) {
            BluetoothGatt bluetoothGatt = this.bluetoothGatt;
            connectionState = BluetoothProfile.STATE_DISCONNECTED;
            if (null == bluetoothGatt) {
                // nothing to close
                return;
            }
            closeGatt(bluetoothGatt);
            this.bluetoothGatt = null;
        }
    }

    /**
     * Only unregisters the gatt from gattTracker; an exception there is logged and not rethrown.
     */
    private void closeGatt(BluetoothGatt bluetoothGatt) {
        synchronized (closeLock) {
            if (null == bluetoothGatt) {
                LOG.warn("gatt empty no need close!");
            } else {
                LOG.info("gatt[{}] close!", bluetoothGatt.hashCode());
                try {
                    gattTracker.removeGatt(bluetoothGatt);
                } catch (Exception e) {
                    LOG.error("gatt close exp!", e);
                }
            }
        }
    }

    /**
     * Every override first hands its gatt to gattTracker.addGatt, so the tracker sees each gatt
     * that produces a callback.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            LOG.debug("BluetoothGattCallback onCharacteristicChanged: {}", characteristic.getUuid());
            gattTracker.addGatt(gatt);
            // The value is delivered raw to dataListener on the callback's thread; with no
            // listener it is dropped.
            byte[] value = characteristic.getValue();
            LOG.debug("BluetoothGattCallback onCharacteristicChanged get data: {}", HexUtil.toHexString(value));
            if (null != dataListener) {
                dataListener.onData(value);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic,
                                         int status) {
            LOG.debug("BluetoothGattCallback onCharacteristicRead status:{}", status);
            gattTracker.addGatt(gatt);
            super.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic,
                                          int status) {
            LOG.debug("BluetoothGattCallback onCharacteristicWrite status:{}", status);
            gattTracker.addGatt(gatt);
            super.onCharacteristicWrite(gatt, characteristic, status);
            // Any outcome sets writeResult to nonzero, which ends the wait loop in sendWithRetry.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (null != writeUuid && characteristic.getUuid().equals(writeUuid)) {
                    LOG.debug("onCharacteristicWrite, success!");
                    writeResult = 1;
                } else {
                    LOG.error("onCharacteristicWrite, success but not the writeUuid!");
                    writeResult = -2;
                }
            } else {
                LOG.error("onCharacteristicWrite, failed! status:{}", status);
                writeResult = -1;
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            LOG.debug("BluetoothGattCallback onConnectionStateChange status:{}; newState:{}", status, newState);
            // Adopts the callback's gatt even after resetGatt has nulled the field; the failure
            // and disconnect paths then clear it again.
            bluetoothGatt = gatt;
            gattTracker.addGatt(bluetoothGatt);
            // A non-success status is handled as a disconnect whatever newState says. Waiters are
            // released at once, while onDisconnected is reported 500 ms later from a Timer thread.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                LOG.error("onConnectionStateChange status not GATT_SUCCESS:{}; newState:{}", status, newState);
                resetGatt();
                signalWaiters();

                ExceptionWatchdog.reset();

                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        LOG.info("the onConnectionStateChange msg to listener");
                        connectionState = BluetoothProfile.STATE_DISCONNECTED;
                        if (null != connectionListener) {
                            connectionListener.onDisconnected();
                        }
                    }
                }, 500);
            } else {
                LOG.info("onConnectionStateChange status GATT_SUCCESS");
                // On connect, state 2 allows no commands yet. Service discovery is posted to the
                // main thread, and onConnected fires before discovery completes.
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    LOG.info("onConnectionStateChange newState STATE_CONNECTED");
                    connectionState = BluetoothProfile.STATE_CONNECTED;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            discoverServicesOnMain(bluetoothGatt);
                        }
                    });
                    if (null != connectionListener) {
                        connectionListener.onConnected();
                        ExceptionWatchdog.reset();
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    LOG.info("onConnectionStateChange newState STATE_DISCONNECTED");
                    resetGatt();
                    // Signalling before reporting lets a blocked disconnectAndWait continue as
                    // soon as the link is confirmed down.
                    signalWaiters();
                    connectionState = BluetoothProfile.STATE_DISCONNECTED;
                    if (null != connectionListener) {
                        connectionListener.onDisconnected();
                        ExceptionWatchdog.reset();
                    }
                } else {
                    // Intermediate states such as connecting or disconnecting are only logged and
                    // change nothing.
                    LOG.error("newState error: {}", newState);
                }
            }
        }

        // Wakes every thread in waitForDisconnect; signalAll needs the lock held, hence the lock
        // and unlock around it.
        private void signalWaiters() {
            lock.lock();
            try {
                condition.signalAll();
            } finally {
                lock.unlock();
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt,
                                     BluetoothGattDescriptor descriptor,
                                     int status) {
            LOG.debug("BluetoothGattCallback onDescriptorRead status:{}", status);
            gattTracker.addGatt(gatt);
            super.onDescriptorRead(gatt, descriptor, status);
        }

        // Every descriptor write callback advances the chain, success or not. Example: three
        // notify characteristics with results success, failure, success move the index 1, 2, 3.
        // Then 3 >= 3 ends the chain with a success count of 2, so the state becomes 3 and
        // onNotificationsEnabled fires.
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor,
                                      int status) {
            LOG.debug("BluetoothGattCallback onDescriptorWrite[{}]", descriptor.getUuid());
            LOG.debug("descriptor for Characteristic[{}] status:{}",
                    descriptor.getCharacteristic().getUuid(), status);
            gattTracker.addGatt(gatt);
            super.onDescriptorWrite(gatt, descriptor, status);
            if (status != BluetoothGatt.GATT_SUCCESS) {
                LOG.warn("onDescriptorWrite status not GATT_SUCCESS!!! status:{}", status);
                LOG.warn("descriptor for Characteristic[{}] not GATT_SUCCESS!!!", descriptor.getCharacteristic().getUuid());
            } else {
                LOG.info("onDescriptorWrite status GATT_SUCCESS!");
                descriptorSuccessCount++;
            }
            characteristicIndex++;

            if (characteristicIndex >= characteristicCount) {
                LOG.info("set character finish");
                if (descriptorSuccessCount <= 0) { // no descriptor write succeeded, disconnect
                    LOG.error("None descriptor Write SUCCESS!!!");
                    // Runs synchronously on this callback thread, so the callback is held until
                    // disconnectAndWait returns.
                    disconnect();
                } else {
                    // state 3: notifications are set up, commands can be sent
                    connectionState = 3;
                    if (null != connectionListener) {
                        connectionListener.onNotificationsEnabled();
                    }
                }
            } else if (characteristicIndex < characteristicCount) {
                LOG.debug("set character success, then set next");
                setNextCharacteristic(characteristicIndex);
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            LOG.debug("BluetoothGattCallback onReadRemoteRssi status:{}", status);
            gattTracker.addGatt(gatt);
            super.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            LOG.debug("BluetoothGattCallback onReliableWriteCompleted status:{}", status);
            gattTracker.addGatt(gatt);
            super.onReliableWriteCompleted(gatt, status);
        }

        // Setup runs on a new thread so this callback returns at once; any exception thrown during
        // setup is caught and logged there. A non-success status leaves the state at 2 with no
        // retry.
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            LOG.debug("BluetoothGattCallback onServicesDiscovered status:{}", status);
            gattTracker.addGatt(gatt);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                LOG.info("onServicesDiscovered GATT_SUCCESS!");
                bluetoothGatt = gatt;

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            setupGattServices(fetchGattServices());
                        } catch (Exception e) {
                            LOG.warn("set gatt notify exp!", e);
                        }
                    }
                }).start();
            } else {
                LOG.warn("onServicesDiscovered not GATT_SUCCESS! status:{}", status);
            }
        }
    };

    /**
     * Returns 0 to 3 as described on the field; only 3 means sendCommand will try to write.
     */
    public int getConnectionState() {
        return connectionState;
    }

    /**
     * Must be set before services are discovered; it is parsed with UUID.fromString each time a
     * notification is enabled.
     */
    public void setDescriptorUuid(String descriptorUuid) {
        this.descriptorUuid = descriptorUuid;
    }

    /**
     * Compared ignoring case against each discovered service's UUID string; null matches no
     * service.
     */
    public void setServiceUuid(String serviceUuid) {
        this.serviceUuid = serviceUuid;
    }

    /**
     * Selects the characteristic commands are written to and the one onCharacteristicWrite accepts
     * as success.
     */
    public void setWriteUuid(UUID writeUuid) {
        this.writeUuid = writeUuid;
    }

    /**
     * The set is stored as given, not copied, and is read both to select notify characteristics
     * and to allow their descriptor writes.
     */
    public void setNotifyUuids(HashSet<UUID> notifyUuids) {
        this.notifyUuids = notifyUuids;
    }
}
