/*
 * Checks, every 5 seconds when run by BleComm, for a stuck state and restarts or ends connections.
 * Each run first counts checks where device and state disagree, and resets BleComm to idle on the
 * third in a row. Then, with Bluetooth on and a non-idle state that allows retries, it acts on the
 * link. If the state is not pairing, it restarts the connection after a 1 s sleep. Otherwise it
 * disconnects an unbound device once its timeout has passed, or restarts a bound one once its
 * retry interval has passed. All timing is measured from the connect time stamped on the state.
 */
package com.velraria.ble.conn.comm;

import android.bluetooth.BluetoothAdapter;
import android.os.SystemClock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.e.ble.conn.device.model.BleDevice;
import com.app.sdk.device.ble.state.BleState;
import com.app.sdk.device.ble.state.impl.AbstractBleState;
import com.app.sdk.device.ble.state.impl.IdleState;
import com.app.sdk.device.ble.state.impl.ManualDisConnectState;
import com.app.sdk.device.ble.state.impl.StartConnectState;
import com.meldavex.sdk.util.BluetoothUtils;

/**
 * 重连监控
 * 每5秒检查一次
 */
public class ReconnWatcher implements Runnable {
    // ============== Constants ==============
    private static final Logger LOG = LoggerFactory.getLogger(ReconnWatcher.class.getSimpleName());
    // ============== Instance State ==============
    private long nowTime = SystemClock.elapsedRealtime();
    /**
     * Starts 5000 ms back so the first run sees about the same 5-second gap as later runs.
     */
    private long lastTime = nowTime - 5000L;
    private long elapsed = 0L;
    /**
     * Counts consecutive runs where device and state disagree; any consistent run sets it back to
     * 0.
     */
    private int deadCount = 0;
    private BleComm bleComm;
    private BleDevice device;
    private BleState connState;
    /**
     * isAdapterOn fetches the default adapter again if this is null.
     */
    private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    // ============== Constructor ==============
    ReconnWatcher(BleComm bleComm) {
        this.bleComm = bleComm;
    }

   /**
    *重连看门狗执行方法
    * @see Runnable#run()
    */
    @Override
    public void run() {
        LOG.trace("ReConnWatcher is running...");
        this.nowTime = SystemClock.elapsedRealtime();
        this.elapsed = nowTime - lastTime;
        this.lastTime = nowTime;
        // Exceptions from the checks are logged, because an uncaught one would stop a fixed-rate
        // scheduled task from repeating.
        try {
            checkReconn();
        } catch (Exception e) {
            LOG.warn("ReConnWatcher exp", e);
        }
    }

    /**
     * 锁死状态检查
     */
    private void checkDeadState() {
        LOG.trace("clearDeadState...");
        this.device = BleComm.getDevice();
        this.connState = bleComm.getState();

            // No device is consistent only with IdleState, and a device is consistent only with a
            // non-idle state; a null state counts as a mismatch either way.
            if (device == null) {//设备空
                if (connState == null) {
                    LOG.warn("clearDeadState clear dead state for no dev no state!!!");//状态空
                    deadCount++;
                    resetIfDead();
                } else if (!(connState instanceof IdleState)) {
                    LOG.warn("clearDeadState clear dead state for no dev state not idle!!!");//状态不是空闲
                    deadCount++;
                    resetIfDead();
                } else {
                    deadCount = 0;
                }
            } else {//设备不空
                if (connState == null) {
                    LOG.warn("clearDeadState clear dead state for no state!!!");//状态空
                    deadCount++;
                    resetIfDead();
                } else if (connState instanceof IdleState) {
                    LOG.warn("clearDeadState clear dead state for idle!!!");//状态空闲
                    deadCount++;
                    resetIfDead();
                } else {
                    deadCount = 0;
                }
            }
    }

    private void resetIfDead() {
        // Resets on the third mismatch in a row, about 10 s after the first with runs 5 s apart.
        // resetToIdle leaves no device and IdleState, which the next run sees as consistent.
        if(deadCount>2){
            LOG.warn("resetDead...");
            deadCount=0;
            bleComm.resetToIdle();
        }
    }

    private void checkReconn(){
        // The dead-state check runs even with Bluetooth off; the reconnect step returns early in
        // that case.
        checkDeadState();
        reconnIfTimeout();
    }

    /**
     * Check and process reconnection if timeout occurred
     */
    private void reconnIfTimeout() {
        LOG.trace("reConnTimeOut...");
        if (!isAdapterOn()) {
            LOG.info("reConnTimeOut skip for bl not ok!");
            return;
        }
        this.device = BleComm.getDevice();
        this.connState = bleComm.getState();
        // Null and IdleState states are left alone; the cast assumes every other state is an
        // AbstractBleState.
        if (connState != null && !(connState instanceof IdleState)) {
            AbstractBleState bleState = (AbstractBleState) connState;
            // A state with retries disabled is never restarted from here.
            if (bleState.isRetryDisabled()) {//连接完成
                LOG.trace("reConnTimeOut state connSucc.");
                return;
            }
            // Pairing is false when the state was set with Bluetooth off, so once Bluetooth is
            // back the link is restarted. The sleep blocks this thread for 1 s, and an interrupt
            // ends the run without reconnecting and keeps the interrupt flag set.
            if (!bleState.isPairing()) {
                //1秒后自动执行连接
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        LOG.warn("reConnTimeOut InterruptedException!");
                        Thread.currentThread().interrupt();
                        return;
                    }
                LOG.warn("reConnTimeOut reconn dev for ble ok!!!");
                bleComm.changeState(new StartConnectState());
                return;
            }
            // Milliseconds since the state was stamped. getTimeout and getRetryInterval are
            // compared with it directly, so they are read as milliseconds.
            long elapsedTime = this.elapsedSince(bleState);
            // An unbound device is not retried. Past its timeout it gets a manual disconnect; for
            // example, a 30000 timeout on a state stamped 31000 ms ago triggers it.
            if (!bleState.isAutoReconnect()) {
                if (elapsedTime > bleState.getTimeout()) {
                    LOG.warn("reConnTimeOut disconn not paired dev!!!");
                    bleComm.changeState(new ManualDisConnectState());
                }
                return;
            }
            // A bound device restarts once its retry interval has passed. An applied start state
            // gets a fresh stamp, so with a 10000 interval and 5 s runs the restarts come about
            // every 10-15 s.
            if (elapsedTime > bleState.getRetryInterval()) {
                LOG.warn("reConnTimeOut reconn dev!!!");
                LOG.info("reConnTimeOut state:{}", bleState.getName());
                bleComm.changeState(new StartConnectState());
                return;
            } else {
                LOG.trace("Time short to reConn!");
                return;
            }
        } else {
            LOG.trace("reConnTimeOut state idle.");
        }
    }



    /**
     * 获取自状态建立以来经过的时间
     * @param bleState 蓝牙连接状态
     * @return 经过的时间(毫秒)
     */
    private long elapsedSince(AbstractBleState bleState) {
        long connectTime = bleState.getConnectTime();
        return SystemClock.elapsedRealtime() - connectTime;
    }

    private boolean isAdapterOn() {
        // Fetches the default adapter again when none was found at construction.
        if (adapter == null) {
            adapter = BluetoothAdapter.getDefaultAdapter();
            LOG.warn("Reconn check bl bAdapter null!");
        }
        boolean isOn = BluetoothUtils.isAdapterEnabled(adapter);
        if (isOn) {
            LOG.trace("Reconn check bl open.");
            return true;
        }else {
            LOG.debug("Reconn check bl not open!");
            return false;
        }
    }
}
