/*
 * Runs one BLE link to one device. It points the GATT manager at the device's UUIDs, drives a
 * connection state machine, splits outgoing commands into 20-byte writes and rebuilds framed
 * responses. State changes go through changeState, which may queue start and manual-disconnect
 * work on a ConnTaskManager thread, then applies the state under stateLock and runs the state's
 * onEnter on a worker pool. A ReconnWatcher checks this instance every 5 seconds, and an
 * ExceptionWatchdog timeout disconnects the link. GATT callbacks return through BleConnListener,
 * which picks the next state on disconnect, and BleResponseListener, which passes complete
 * responses to the registered BleDataListener.
 */
package com.velraria.ble.conn.comm;

import android.bluetooth.BluetoothAdapter;
import android.os.SystemClock;
import android.util.Log;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.sdk.ble.conn.listener.DataCallback;
import com.sdk.ble.conn.listener.ConnectionListener;
import com.velraria.ble.command.BleCommand;
import com.velraria.ble.command.BleDataListener;
import com.velraria.ble.command.BleLink;
import com.e.b.b.e.b.crypto.DecodingStep;
import com.e.b.b.e.b.crypto.DeviceKeyProvider;
import com.e.b.b.e.b.crypto.EncodingStep;
import com.e.ble.conn.device.model.BleDevice;
import com.e.ble.conn.device.model.GattInfo;
import com.app.sdk.device.ble.state.BleState;
import com.app.sdk.device.ble.state.impl.AbstractBleState;
import com.app.sdk.device.ble.state.impl.BleClosedState;
import com.app.sdk.device.ble.state.impl.ConnectedState;
import com.app.sdk.device.ble.state.impl.ExceptionDisConnectState;
import com.app.sdk.device.ble.state.impl.IdleState;
import com.app.sdk.device.ble.state.impl.ManualDisConnectState;
import com.app.sdk.device.ble.state.impl.PreStartConnectState;
import com.app.sdk.device.ble.state.impl.StartConnectState;
import com.sdk.ble.conn.manager.GattManager;
import com.meldavex.sdk.model.DisconnEvent;
import com.meldavex.sdk.model.ConnStatusEvent;
import com.meldavex.sdk.model.BleConnectedEvent;
import com.meldavex.sdk.model.FastModeDisconnEvent;
import com.meldavex.sdk.util.BluetoothUtils;
import com.meldavex.sdk.util.ExecutorUtils;
import com.meldavex.sdk.util.HexUtil;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/*
* 
* 主体协议
*/
public class BleComm implements BleLink {

    // ============== Constants ==============
    private static final Logger LOG = LoggerFactory.getLogger(BleComm.class.getSimpleName());

    // ============== Static State ==============
    private static final Object deviceLock = new Object();
    /**
     * Static, written under deviceLock by initDevice and clearDevice and read through getDevice;
     * while it is null applyState accepts no state and resets to idle.
     */
    private static BleDevice device;
    /**
     * Filled from DeviceKeyProvider in the constructor and refilled by getCachedKey whenever it is
     * empty.
     */
    private static byte[] cachedKey;
    /**
     * Static status that resumeSend posts in a ConnStatusEvent unless it equals 1; the constructor
     * sets it back to 0.
     */
    private static int disconnReason = 0;
    private static final Object staticLock = new Object();

    // ============== Singleton ==============
    private static BleComm instance;

    // ============== Instance State ==============
    private final Object stateLock = new Object();
    /**
     * Guards only reads and writes of connState; applyState holds stateLock for its whole
     * check-and-set and takes this lock inside setState.
     */
    private final Object connStateLock = new Object();
    private BluetoothAdapter adapter;// 蓝牙适配器
    /**
     * Starts as IdleState, which initDevice requires, and returns to it through resetToIdle.
     */
    private BleState connState = new IdleState();
    /**
     * Not cleared by clearDevice, so postConnState can still read the speed mode of the device
     * that just disconnected.
     */
    private BleDevice lastDevice;
    /**
     * Bytes of the response frame being built, with expectedLen its full length taken from the
     * first packet; null and 0 mean no frame is open.
     */
    private byte[] recvBuffer;
    private int expectedLen = 0;
    /**
     * Receives each complete, decoded response; when it is null, responses are dropped after
     * assembly.
     */
    private BleDataListener callback;

    // ============== Components ==============
    private GattManager connection;//链接
    private ExecutorService workExecutor;
    private ScheduledExecutorService watchExecutor;
    /**
     * Runs start and manual-disconnect work on its own thread, and is also the monitor that
     * dispatchState locks.
     */
    private ConnTaskManager taskManager;
    /**
     * Both steps are optional; when null, sendBytes sends bytes unencoded and onData passes them
     * on undecoded.
     */
    private DecodingStep rawDecoder;
    private EncodingStep safeCodec;
    private final Object sendLock = new Object();
    private boolean paused = false;

    // ============== Singleton Access ==============
    private BleComm() {
        // Runs once, through getInstance. It wires the GATT manager to both listeners, starts the
        // watcher and makes an ExceptionWatchdog timeout disconnect the link.
        adapter = BluetoothAdapter.getDefaultAdapter();
        taskManager = new ConnTaskManager();
        disconnReason = 0;
        // Registers this instance with the event bus that also carries the FastModeDisconnEvent,
        // DisconnEvent, ConnStatusEvent and BleConnectedEvent events posted below.
        a.a.a.c_2.a().a(this);
        setCachedKey(DeviceKeyProvider.getDeviceKey());
        connection = new GattManager(new BleConnListener());
        connection.setDataListener(new BleResponseListener());
        watchExecutor = ExecutorUtils.newScheduledThreadPool();
        // Initial delay 0, so the first watcher check runs at once, before any device is set;
        // later checks follow every 5 s.
        watchExecutor.scheduleAtFixedRate(new ReconnWatcher(this), 0, 5, TimeUnit.SECONDS);
        workExecutor = ExecutorUtils.newCachedThreadPool();
        ExceptionWatchdog.setHandler(new ExceptionHandler() {
            @Override
            public void onTimeout() {
                // Submitting returns at once, so the ExceptionWatchdog tick that called onTimeout,
                // still holding that class's lock, does not wait for the disconnect.
                workExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        connection.disconnect();
                    }
                });
            }
        });
    }

    /**
     * 初始化设备相关信息
     * 使用BleDevice初始化蓝牙连接
     * @param device 设备信息对象
     */
    public void initDevice(BleDevice device) {
        LOG.debug("VG device initBleComm");
        // deviceLock makes the device and all GATT targets change together, so clearDevice cannot
        // run between these steps.
        synchronized (deviceLock) {
            this.device = device;
            this.lastDevice = device;
            // 从 BleDevice 获取 GattInfo 并设置参数
            GattInfo gattInfo = device.getGattInfo();
            // The service UUID comes from the GattInfo serial and the write UUID from getUuid; the
            // MAC given to the manager is the device's auth code.
            connection.setServiceUuid(gattInfo.getSerial());
            connection.setDescriptorUuid(gattInfo.getDescriptorUuid());
            connection.setNotifyUuids(gattInfo.getUuidSet());
            connection.setWriteUuid(gattInfo.getUuid());
            connection.setDevMac(device.getAuthCode());
        }
        // 初始化蓝牙状态为开始连接
        if (connState instanceof IdleState) {
            changeState(new StartConnectState());
        } else {
            LOG.error("MeldavexBLEComm state is not IdleState!");
            throw new IllegalStateException("MeldavexBLEComm state is not IdleState!");
        }
    }

    /**
     * Lazy init under the class lock, so two threads racing on the first call get one instance.
     */
    public static synchronized BleComm getInstance() {
        if (instance == null) {
            instance = new BleComm();
        }
        return instance;
    }

    // ============== Connection Methods ==============
    public void connect() {
        connection.connect();
    }

    public void disconnect() {
        // The manager's disconnect callback then runs postConnState, which chooses the next state
        // from the current one.
        connection.disconnect();
    }

    // ============== State Management ==============
    public void changeState(final BleState bleConnState) {
        // A start inside the rate limiter's wait is left to the task thread: PreStartConnectState
        // now, the start once the wait has passed.
        if (dispatchState(bleConnState)) {
            return;
        }
        // applyState refuses when there is no device, or when a non-start state is asked for while
        // idle, which also clears the device; in both cases onEnter is not run.
        if (!applyState(bleConnState)) {
            LOG.debug("setConnState bleConnState({}) failed!", bleConnState.getName());
            return;
        }
        // onEnter runs later on the cached worker pool, so changeState returns before the state
        // has acted, and exceptions from onEnter are only logged.
        workExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    LOG.debug("handle bleConnState({}) start...", bleConnState.getName());
                    // The state passed in is entered, even when the task thread has applied a
                    // start state of its own before this task runs.
                    bleConnState.onEnter(BleComm.this, device);
                    LOG.debug("handle bleConnState({}) over...", bleConnState.getName());
                } catch (Exception e) {
                    LOG.warn("handle bleConnState exp!", e);
                }
            }
        });
    }

    /**
     * 状态分发：根据不同状态提交相应的任务
     * @param bleConnState 目标状态
     * @return true=启动被限流，由任务线程处理
     */
    private boolean dispatchState(final BleState bleConnState) {
        // Locking taskManager keeps the rate-limit check and the posts that follow it together
        // when two threads change state at once.
        synchronized (taskManager) {
            // A start request is queued again on the task thread. Unless the rate limiter holds it
            // back, that is in addition to the state applied right away in changeState.
            if (bleConnState instanceof StartConnectState) {
                return scheduleStartConn();
            } else if (bleConnState instanceof ManualDisConnectState) {
                LOG.info("ManualDisConnectState submit!");
                taskManager.cancelAll();
                taskManager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        applyState(new ManualDisConnectState());
                    }
                }, 0);
            }
            return false;
        }
    }

    /**
     * 状态应用：1. 校验状态有效性 2. 设置当前状态
     * @param bleConnState 待应用的状态
     */
    private boolean applyState(BleState bleConnState) {
        synchronized (stateLock) {
            try {
                LOG.debug("set blecomm state to {}", bleConnState.getName());
                // With no device nothing is applied: resetToIdle clears the GATT targets and sets
                // IdleState.
                if (device == null) {
                    LOG.debug("device null state no use!");
                    resetToIdle();
                    return false;
                }
                // An unbound device with Bluetooth off is put into ManualDisConnectState whatever
                // state was asked for, and the call still reports true.
                if (!device.isBound() && !isBluetoothOn()) {
                    setState(new ManualDisConnectState());
                    return true;
                } else {
                    // From Idle only a start is accepted; any other request clears the device,
                    // stays idle and fails. From any other state every request is applied, repeats
                    // included.
                    if (connState instanceof IdleState) {
                        if (bleConnState instanceof StartConnectState) {
                            LOG.debug("IdleState to startState!");
                            setState(bleConnState);
                            return true;
                        } else {
                            LOG.debug("clear IdleState!");
                            resetToIdle();
                            return false;
                        }
                    } else {
                        setState(bleConnState);
                        return true;
                    }
                }
            } catch (Exception e) {
                // A state that is not an AbstractBleState fails the cast in setState and ends up
                // here as a logged failure.
                LOG.warn("set bleConnState exp!", e);
                return false;
            }
        }
    }

    /**
     * 调度启动连接任务：处理频率限制逻辑
     * @return true=被限流, false=正常提交
     */
    private boolean scheduleStartConn() {
        if (StartConnectState.ConnectRateLimiter.isRateLimited()) {
            // isRunning is true from a post until the next posted task starts. Here that means
            // until the zero-delay pre-start task has run, not until the delayed start runs.
            if (taskManager.isRunning()) {
                LOG.warn("StartConnKeepTime task already submit!");
            } else {
                // The delay is in milliseconds, as the log shows. For example, a remaining wait of
                // 3000 means the start state is entered (and connects) 3 s after the pre-start state.
                long delay = StartConnectState.ConnectRateLimiter.getRemainingWait();
                LOG.warn("StartConnKeepTime so submit task delay:{}ms!", delay);
                taskManager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        applyState(new PreStartConnectState());
                    }
                }, 0);
                taskManager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // changeState rather than applyState, so the limiter is checked again and
                        // the start's onEnter runs.
                        changeState(new StartConnectState());
                    }
                }, delay);
            }
            return true;
        } else {
            // Not limited: the start is also queued on the task thread, and false lets changeState
            // go on with its own apply and onEnter.
            LOG.info("StartConnectState submit!");
            taskManager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    applyState(new StartConnectState());
                }
            }, 0);
            return false;
        }
    }

    public boolean isBluetoothOn() {
        return BluetoothUtils.isAdapterEnabled(adapter);
    }

    private void fillStateInfo(AbstractBleState bleConnState) {
        // ReconnWatcher measures timeouts and retry intervals from the connect time stamped here
        // and reads autoReconnect and pairing. Pairing is simply whether the adapter was on when
        // the state was set, and the device also gets a link to its new state.
        bleConnState.setConnectTime(SystemClock.elapsedRealtime());
        if (device != null) {
            device.setState(bleConnState);
            bleConnState.setAutoReconnect(device.isBound());
            bleConnState.setConnected(device.isConnected());//连接状态
        }
        if (isBluetoothOn()) {
            bleConnState.setPairing(true);
        } else {
            bleConnState.setPairing(false);
        }
    }

    private void setState(BleState bleConnState) {
        synchronized (connStateLock) {
            // The cast means only AbstractBleState subclasses can be set. fillStateInfo runs
            // before the swap and under the same lock, so getState never returns an unstamped
            // state.
            fillStateInfo((AbstractBleState) bleConnState);
            this.connState = bleConnState;
            LOG.debug("curr blecomm state is {}", connState.getName());
        }
    }

    public BleState getState() {
        synchronized (connStateLock) {
            return this.connState;
        }
    }

    // ============== Communication Methods ==============//发送消息
    public boolean sendBytes(byte[] byteData, int cmdType) {
        boolean result = false;
        LOG.debug("send cmd to ble dev:{}", HexUtil.toHex(byteData));
        Log.i("BleTrace", "MeldaVexBLEComm--1-sendCmd()--byteData=" + Arrays.toString(byteData));
        Log.i("BleTrace", "MeldaVexBLEComm--1-sendCmd()--Hex=" + HexUtil.toHex(byteData));
        // Encoding comes before splitting, so the 20-byte chunks are slices of the encoded bytes.
        if (safeCodec != null) {
            byteData = safeCodec.apply(byteData);
            LOG.debug("send safe cmd to ble dev:{}", HexUtil.toHex(byteData));
            Log.i("BleTrace", "MeldaVexBLEComm--1-sendCmd()--BleHex=" + HexUtil.toHex(byteData));
        }
        // A partly received response is dropped before the new command goes out.
        this.clearRecvBuffer();
        int writeStart;
        int writeEnd;
        int writeIndex = 0;
        //拆分发送，每包20字节
        do {
            writeStart = writeIndex * 20;
            writeEnd = writeStart + 20;
            byte[] sendData = ArrayUtils.subarray(byteData, writeStart, writeEnd);
            result = this.connection.sendCommand(sendData, cmdType);
            if (!result) {
                return result;
            }
            ++writeIndex;
        } while (writeEnd < byteData.length);

        return result;
    }

    private void postConnState() {
        // IdleState here means the disconnect was expected. The disconnect event is posted, and a
        // fast-mode queue (mode 1) gets a FastModeDisconnEvent instead of a reset.
        if (connState instanceof IdleState) {
            LOG.info("postConnState deal disconn!");
            this.postDisconnEvent();
            if (lastDevice != null) {
                if (lastDevice.getSpeedMode().getMode() == 1) {
                    LOG.info("postConnState event FastModeDisconn post!");
                    a.a.a.c_2.a().b(new FastModeDisconnEvent());
                } else {
                    LOG.debug("postConnState not fast req FastModeDisconn post!");
                    lastDevice.getSpeedMode().reset();
                }
            }
        } else {
            // Any other state means the link dropped on its own. With Bluetooth on it goes to
            // ExceptionDisConnectState; with it off it goes to BleClosedState, which is skipped
            // when already closed so repeated drops do not enter it again.
            LOG.info("postConnState deal disconn not mannual case@!");
            if (isBluetoothOn()) {
                changeState(new ExceptionDisConnectState());
            } else {
                if (connState instanceof BleClosedState) {
                    return;
                }
                changeState(new BleClosedState());
            }
        }

    }

    public void postDisconnEvent() {
        a.a.a.c_2.a().b(new DisconnEvent());
    }

    private void clearRecvBuffer() {
        this.recvBuffer = null;
        this.expectedLen = 0;
    }

    // ============== Device Management ==============
    public void clearDevice() {
        // Only the static device and the GATT targets are cleared; lastDevice and connState stay
        // as they are.
        synchronized (deviceLock) {
            this.device = null;
            this.connection.setServiceUuid(null);
            this.connection.setDescriptorUuid(null);
            this.connection.setNotifyUuids(null);
            this.connection.setWriteUuid(null);
            this.connection.setDevMac(null);
        }
    }

    public void resetToIdle() {
        // Called from applyState while stateLock is held and from ReconnWatcher; exceptions are
        // logged and swallowed.
        try {
            clearDevice();
            setState(new IdleState());
        } catch (Exception e) {
            LOG.warn("resetToIdle exp!", e);
        }
    }

    // ============== BleLink Interface Implementation ==============
    @Override
    public boolean sendCommand(BleCommand<?> command) {
        boolean success;
        // sendLock stops two commands from interleaving their chunks or clearing each other's
        // receive buffer. Exceptions from buildPacket or from sending count as failure.
        synchronized (this.sendLock) {
            long st = SystemClock.elapsedRealtime();
            success = false;
            try {
                success = this.sendBytes(command.buildPacket(), 0);//发送消息
                if (success) {
                    LOG.debug("send BaseMeldavexCmd succ!");
                    LOG.trace("meldavexCmd({},{}) send cost time: {}",
                            command.getCmdId(), command.getSeq(), (SystemClock.elapsedRealtime() - st));
                } else {
                    LOG.warn("send BaseMeldavexCmd fail!");
                }
            } catch (Exception e) {
                LOG.warn("send BaseMeldavexCmd exp!", e);
            }
        }
        return success;
    }

    @Override
    public int getConnectionStatus() {
        // State 3 from the GATT manager maps to 0, and any other state maps to 1.
        return this.connection.getConnectionState() == 3 ? 0 : 1;
    }

    @Override
    public void setDataListener(BleDataListener messageReceiver) {
        this.callback = messageReceiver;
    }

    public void pauseSend() {
        paused = true;
    }

    public void resumeSend() {
        paused = false;
        // No event is posted while disconnReason is 1; otherwise its value is posted as the
        // status.
        if (disconnReason != 1) {
            ConnStatusEvent statusEvent = new ConnStatusEvent();
            statusEvent.setStatus(disconnReason);
            a.a.a.c_2.a().b(statusEvent);
        }
    }

    // ============== Static Accessors ==============
    public static BleDevice getDevice() {
        synchronized (deviceLock) {
            return device;
        }
    }

    @Override
    public boolean isDeviceConnected() {
        // False when no device is set.
        BleDevice current = getDevice();
        return current != null && current.isConnected();
    }

    @Override
    public BleDevice getCurrentDevice() {
        return getDevice();
    }

    // ============== Configuration Methods ==============
    public void setEncodingStep(EncodingStep encodingStep) {
        this.safeCodec = encodingStep;
    }

    public void setDecodingStep(DecodingStep decodingStep) {
        this.rawDecoder = decodingStep;
    }

    // ============== Key Management ==============
    public static byte[] getCachedKey() {
        // Reloads the key from DeviceKeyProvider whenever the cached one is empty.
        if (ArrayUtils.isEmpty(cachedKey)) {
            setCachedKey(DeviceKeyProvider.getDeviceKey());
        }
        return cachedKey;
    }

    private static void setCachedKey(byte[] deviceKey) {
        cachedKey = deviceKey;
    }

    // ============== Inner Classes ==============
    class BleResponseListener implements DataCallback {
        @Override
        public void onData(byte[] bytes) {
            LOG.debug("receive ble response:{}", HexUtil.toHex(bytes));
            if (ArrayUtils.isEmpty(recvBuffer)) {
                // Check length
                if (bytes == null || bytes.length < 5) {
                    LOG.error("resHex for ble too short!!!");
                    return;
                }
                // Check direction
                if (bytes[3] != 1) {
                    clearRecvBuffer();
                    LOG.error("Resp for dev data dir error!");
                    return;
                }
                // Parse length
                if (bytes[4] == (byte) 0xFF) {
                    if (bytes.length < 7) {
                        LOG.error("resHex for ble too short!!!");
                        return;
                    }
                    expectedLen = ((0xFF & bytes[6]) << 8) | (0xFF & bytes[5]);
                    expectedLen = expectedLen + 7;
                } else {
                    expectedLen = 0xFF & bytes[4];
                    expectedLen = expectedLen + 5;
                }
                recvBuffer = bytes;
            } else {
                // Later packets are appended without checks until the length is reached or passed.
                recvBuffer = ArrayUtils.addAll(recvBuffer, bytes);
            }

            // An exactly full buffer is delivered, a short one waits for more, and an overshoot
            // drops the whole frame.
            if (recvBuffer.length == expectedLen) {
                byte[] response = Arrays.copyOf(recvBuffer, expectedLen);
                LOG.debug("final resp from ble Ciphertext:{}", HexUtil.toHex(response));
                // Cleared before decoding and the callback, so the next notification opens a new
                // frame even if those throw.
                clearRecvBuffer();
                // Apply safe decoding
                if (rawDecoder != null) {
                    response = rawDecoder.apply(response);
                    LOG.debug("final safeToRaw resp from ble:{}", HexUtil.toHex(response));
                }
                Log.i("BleTrace", "MeldavexBLEComm---receive()--组合后的数据Hex=" + HexUtil.toHex(response));
                if (callback != null) {
                    callback.onData(response);
                }
            } else if (recvBuffer.length > expectedLen) {
                clearRecvBuffer();
                LOG.error("Resp for dev data more than len!");
            }

        }
    }

    class BleConnListener implements ConnectionListener {
        @Override
        public void onConnected() {
            // Any frame left over from an earlier link is discarded.
            clearRecvBuffer();
            LOG.info("BLE CONNECT OK!");
        }

        @Override
        public void onDisconnected() {
            // A partial frame is dropped before postConnState picks the next state.
            clearRecvBuffer();
            postConnState();
        }

        @Override
        public void onNotificationsEnabled() {
            // A new Timer thread for each call. After 500 ms it sets ConnectedState and posts
            // BleConnectedEvent, and that thread is never cancelled.
            Timer timer = new Timer();//实例化Timer类
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    changeState(new ConnectedState());
                    a.a.a.c_2.a().b(new BleConnectedEvent());
                }
            }, 500);//延迟500毫秒
        }
    }

}
