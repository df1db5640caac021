/*
 * Process-wide connection front end that either delegates to an installed DevConnHelper or drives
 * BleComm directly. Helper connects and disconnects are queued on a single-thread executor and
 * return at once. On the direct path, toFastMode pauses sending, disconnects and waits for
 * onFastDisconnected. It then reconnects with a fast speed mode, waits for onPairOk and resumes
 * sending. Each wait pairs a lock, a condition and a flag that the handler sets and the waiter
 * reads and then resets.
 */
package com.sdk.ble.conn;

import android.os.Looper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.e.ble.DevConnHelper;
import com.velraria.ble.conn.comm.BleComm;
import com.e.ble.conn.device.model.BleDevice;
import com.e.ble.conn.device.model.ProductInfoProvider;
import com.app.sdk.device.ble.state.impl.ManualDisConnectState;
import com.velraria.ble.command.BleCommand;
import com.velraria.ble.command.BleTransceiver;
import com.e.b.b.e.b.message.SpeedMessage;
import com.e.b.b.e.b.message.SpeedResp;
import com.meldavex.sdk.model.FlagHolder;
import com.meldavex.sdk.model.FastModeDisconnEvent;
import com.meldavex.sdk.util.ExecutorUtils;
import com.meldavex.sdk.util.SynchUtils;
import com.meldavex.sdk.util.executor.SingleExecutor;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.Subscribe;

public class OrbitConn {
	private static final Logger LOG = LoggerFactory.getLogger(OrbitConn.class.getSimpleName());

	/**
	 * Single thread, so queued helper connect and disconnect calls run one at a time, in
	 * submission order.
	 */
	private ExecutorService executor;
	private DevConnHelper devHelper;
	private ProductInfoProvider productInfoProvider;
	private BleComm bleManager;
	private final SynchUtils<BleDevice> commonSync = new SynchUtils<BleDevice>("OrbitConnCommon");
	/**
	 * connLock, connCond and disconnected carry the fast-mode disconnect result from
	 * onFastDisconnected to disconnForFast.
	 */
	private final Lock connLock = new ReentrantLock();
	private final Condition connCond = connLock.newCondition();
	private boolean disconnected = false;
	/**
	 * fastLock, fastCond and fastResult carry the reconnect result from onPairOk to connFastMode.
	 */
	private final Lock fastLock = new ReentrantLock();
	private final Condition fastCond = fastLock.newCondition();
	private boolean fastResult = false;
	/**
	 * Static monitor, so only one direct-path fast switch runs at a time.
	 */
	private static final Object FAST_MODE_LOCK = new Object();
	/**
	 * Runs once through SingletonHolder; after init, it passes the new instance to
	 * a.a.a.c_2.a().a.
	 */
	private OrbitConn() {
		executor = ExecutorUtils.newSingleThreadExecutor();
		init();
		a.a.a.c_2.a().a(this);
	}
	
    private void init() {
        productInfoProvider = new ProductInfoProvider();
        bleManager = BleComm.getInstance();
        LOG.info("orbitBLEComm init()...; state is {}", bleManager.getState().getClass().getSimpleName());
        BleTransceiver transceiver = BleTransceiver.getInstance();
        // Starts the BleTransceiver runnable on its own thread; the constructor runs once, so this
        // does too.
        new Thread(transceiver).start();
    }

    /**
     * The JVM initialises this holder on the first getInstance call, so the instance is built
     * lazily and once.
     */
    private static final class SingletonHolder {
        private final static OrbitConn instance = new OrbitConn();
    }

    public static OrbitConn getInstance() {
        return SingletonHolder.instance;
    }

	public boolean connect(BleDevice device) {
		return connectWithCallback(device, null);
	}

    /**
     * Returns false whenever getConnStatus is non-zero. With a helper, the connect is queued and
     * true is returned before it runs, so true means queued, not connected. Without a helper,
     * bleManager.initDevice takes the device.
     */
    public boolean connectWithCallback(final BleDevice device, final Callable<Boolean> callback) {
        LOG.debug("VG device connecOrbitDevice");
        int connStat = getConnStatus();
        if(connStat != 0){
            LOG.error("VG device OrbitConn connected one device, cannot connect another!");
            return false;
        }
        
        if (devHelper != null) {
            executor.submit(new Runnable() {
				@Override
				public void run() {
					devHelper.connect(device, callback);
				}
			});
            return true;
        } else {
        	bleManager.initDevice(device);
        	return true;
        }

    }

    public BleDevice getConnectedDevice() {
        if (devHelper != null) {
            return devHelper.getDevice();
        } else {
            return BleComm.getDevice();
        }

    }

    /**
     * Direct-path disconnect used by the fast switch; unlike disconnect, it leaves the speed mode
     * as it is.
     */
    private void disconnectDevice() {
        int connStat = getConnStatus();
        
        if (connStat != 0) {
            bleManager.changeState(new ManualDisConnectState());
        } else {
            LOG.info("OrbitConn disconnect device not connect!No need to disconnect!");
        }
    }
    

    /**
     * With a helper, the disconnect is queued and the method returns at once; the direct path
     * below needs a device and a non-zero status.
     */
    public void disconnect() {
        
        if (devHelper != null) {
            executor.submit(new Runnable() {
				
				@Override
				public void run() {
					devHelper.disconnect();
				}
			});
            return;
        }
        
        BleDevice device = getConnectedDevice();
        if(device == null){
            LOG.warn("OrbitConn disconnectDev No device connect!No need to disconnect!");
            return;
        }
        
        // A pending fast request (mode 1) moves on to mode 2 before the state change.
        device.getSpeedMode().toggleMode();
        int connStat = getConnStatus();
        if(connStat != 0){
            bleManager.changeState(new ManualDisConnectState());
        } else{
            LOG.info("OrbitConn disconnectDev device not connect!No need to disconnect!");
        }
    }

	/**
	 * On the direct path: 0 when BleComm has no device, otherwise its getConnectionType().
	 * connectWithCallback needs 0, and toFastMode needs 1.
	 */
	public int getConnStatus() {
		if (devHelper != null) {
			LOG.debug("devConnHelperAdapter getConnStatus...");
			return devHelper.getConnStatus();
		} else {
			LOG.debug("origin getConnStatus...");
			BleDevice device = BleComm.getDevice();
			if (device == null) {
				return 0;
			} else {
				return device.getConnectionType();
			}
		}
	}

	/**
	 * A speed of 0 counts as fast; a null reply or any other speed counts as not fast.
	 */
	private boolean isFastSpeed() {
		SpeedMessage speedQuery = new SpeedMessage(SpeedMessage.SpeedMode.QUERY_SPEED);
		SpeedResp speedResp = speedQuery.execute();
		if (speedResp == null) {
			LOG.warn("VG FAST querySpeed failed!");
			return false;
		} else if (speedResp.getSpeed() == 0) {
			LOG.info("VG FAST querySpeed fast...!");
			return true;
		} else {
			LOG.info("VG FAST querySpeed slow...!");
			return false;
		}
	}

	/**
	 * Returns true at once when the queried speed is already fast, before the helper or thread
	 * checks. Otherwise a helper takes over, or the direct path below runs.
	 */
	public boolean toFastMode(boolean superFast) {
		if (isFastSpeed()) {
			LOG.info("VG FAST no need toFastMode, fast mode now!");
			return true;
		}

		LOG.info("VG FAST start toFastMode...");
		if (devHelper != null) {
			LOG.debug("VG FAST devConnHelperAdapter.toFastMode");
			return devHelper.toFastMode(superFast);
		}

		synchronized (FAST_MODE_LOCK) {
			// The direct path can block for up to 6000 plus 30000 ms in waitLock, so it is refused
			// on the Android main thread.
			if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
				throw new IllegalStateException("VG FAST cannot to fast mode in ui thread!");
			}

			final BleDevice device = getConnectedDevice();
			if (device == null) {
				LOG.warn("VG FAST cannot toFastMode for device empty status!");
				return false;
			}
			// A local device without fast-mode support counts as success, with no reconnect.
			if (device.isLocalDevice() && !device.getCapability().supportsFastMode()) {
				LOG.info("VG FAST up shortConn, no need turn to fast!");
				return true;
			}

			int connStat = getConnStatus();
			if (connStat != 1) {
				LOG.warn("VG FAST cannot toFastMode for not CONNECTED status!");
				return false;
			}

			try {
				// Sending stays paused through the disconnect and the reconnect; the finally block
				// resumes it on every exit, early returns included.
				bleManager.pauseSend();
				// 断开
				if (!disconnForFast(device)) {
					LOG.warn("VG FAST to Fast mode fail for disconn error, change to Normal mode!");
					// On a failed disconnect, the speed mode is toggled and a reconnect is queued
					// on SingleExecutor, while this call returns false without waiting.
					SingleExecutor.getInstance().submit(new Runnable() {
						@Override
						public void run() {
							device.getSpeedMode().toggleMode();
							OrbitConn.this.connect(device);
						}
					});
					return false;
				}

				LOG.debug("VG FAST connDev toFastMode start...");
				if (connFastMode(device, superFast)) {
					LOG.info("VG FAST connDev toFastMode succ!");
					return true;
				}

				LOG.warn("VG FAST connDev toFastMode failed!");
				return false;
			} finally {
				bleManager.resumeSend();
			}
		}
	}

	// 连接相关
	private boolean connFastMode(final BleDevice device, boolean superFast) {
		// superFast picks setSuperFastMode, otherwise setFastMode; either is set before the
		// reconnect is queued.
		if (superFast) {
			LOG.debug("VG FAST 超级快速");
			device.getSpeedMode().setSuperFastMode();
		} else {
			LOG.debug("VG FAST 普通快速");
			device.getSpeedMode().setFastMode();
		}

		try {
			// The reconnect runs on SingleExecutor while this thread waits up to 30000 ms for
			// onPairOk to set fastResult and signal.
			SingleExecutor.getInstance().submit(new Runnable() {
				@Override
				public void run() {
					OrbitConn.this.connect(device);
				}
			});

			// block
			waitLock(fastLock, fastCond, 30000);

			if (fastResult) {
				LOG.info("VG FAST connDevForFast  succ!");
			} else {
				LOG.warn("VG FAST connDevForFast  fail!");
			}
			return fastResult;
		} finally {
			// Reset so the next switch starts from false. A wait that times out reports whatever
			// onPairOk set, or false if it never ran.
			fastResult = false;
		}
	}

    
    // 断开相关
    private boolean disconnForFast(BleDevice device) {
        // Fast mode is set before disconnecting, even when connFastMode later picks super-fast.
        device.getSpeedMode().setFastMode();
        
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                	LOG.debug("start disconn for fastmode...");
                    
                    try {
						// The pause lets the caller enter waitLock first. A signal sent before the
						// await is not kept, though the disconnected flag is, so an early event
						// would cost the full 6000 ms wait and still return true.
						Thread.sleep(100);
					} catch (InterruptedException e) {}
                    disconnectDevice();
                }
            }).start();
            
            // block
            LOG.debug("waitting for disconn res...");
            // disconnected is read after at most 6 s; a timeout leaves it false.
            waitLock(connLock, connCond, 6000);
            
            return disconnected;
        } finally {
            disconnected = false;
        }
    }

    /** The fast-mode disconnect is done (BleComm posts FastModeDisconnEvent for it). */
    @Subscribe
    public void onFastDisconnected(FastModeDisconnEvent event) {
        // The flag is written under connLock, so the waiter sees it after it reacquires the lock
        // on waking.
        connLock.lock();
        try {
            disconnected = true;
            connCond.signalAll();
        } finally {
            connLock.unlock();
        }
    }

    /** The reconnect reached PairOkState; true when the fast speed was sent on the way. */
    @Subscribe
    public void onPairOk(FlagHolder result) {
        fastLock.lock();
        try {
            fastResult = result.isEnabled();
            fastCond.signalAll();
        } finally {
            fastLock.unlock();
        }
    }

    /**
     * Waits once for a signal or the timeout. The result of await is dropped, so callers judge
     * success only by their flag. An interrupt is logged and not rethrown, which leaves the
     * thread's interrupted status cleared.
     */
    private void waitLock(Lock lock, Condition condition, long timeout) {
        lock.lock();
        try {
            condition.await(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ex) {
            LOG.error("lockIt InterruptedException", ex);
        } finally {
            lock.unlock();
        }
    }

	public DevConnHelper getDevHelper() {
		return devHelper;
	}

    public void setDevHelper(DevConnHelper devHelper) {
        if(devHelper != null){
            // Installs the helper's fast sender, or clears it, before the helper becomes
            // visible to other calls.
            BleCommand.setFastSender(devHelper.getFastSender());
        } else{
            BleCommand.setFastSender(null);
        }
        this.devHelper = devHelper;
    }

}
