/*
 * Starts a BLE connection when the state is entered. It requires a cached key, calls
 * comm.connect(), passes a ConnectStartEvent on, and moves to a retrying or non-retrying
 * connecting state depending on whether the device is bound. ConnectRateLimiter is a separate
 * static guard whose shared fields space allowed connection attempts at least four seconds apart
 * for every caller.
 */
package com.app.sdk.device.ble.state.impl;

import android.os.SystemClock;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.velraria.ble.conn.comm.BleComm;
import com.e.ble.conn.device.model.BleDevice;
import com.meldavex.sdk.model.NoKeyEvent;
import com.meldavex.sdk.model.ConnectStartEvent;

public class StartConnectState extends AbstractBleState {
	private final static Logger log = LoggerFactory
			.getLogger(StartConnectState.class.getSimpleName());

	@Override
	public String getName() {
		return "StartConnectState";
	}

	@Override
	public void onEnter(BleComm comm, BleDevice device) {
		// A pending fast request (mode 1) moves on to mode 2 before a new connection starts.
		device.getSpeedMode().toggleMode();
		// Without a cached key the connection is abandoned: the state moves to
		// ManualDisConnectState, a NoKeyEvent is passed on, and connect() is never called.
		if (ArrayUtils.isEmpty(BleComm.getCachedKey())) {
			log.warn("key is null, cannot connect!");
			comm.changeState(new ManualDisConnectState());
			a.a.a.c_2.a().b(new NoKeyEvent());
			return;
		}

		comm.connect();
		a.a.a.c_2.a().b(new ConnectStartEvent());

		// Bound devices go to ConnectingState and unbound ones to ConnectingNoRetryState.
		if (device.isBound())
			comm.changeState(new ConnectingState());
		else
			comm.changeState(new ConnectingNoRetryState());
	}

	public static class ConnectRateLimiter {
		private static final Object lock = new Object();
		private static final long MIN_INTERVALS = 4000L;

		private static long remainingWait = 0;
		private static long lastConnectTime;

		/**
		 * Allows a call only when at least MIN_INTERVALS ms have passed since the last allowed
		 * one, then records the new time. A refused call stores the remaining wait and leaves
		 * lastConnectTime unchanged. Example: allowed at 10000, asked at 11500, interval 1500, so
		 * it is refused with remainingWait 2500. lastConnectTime starts at 0, so calls within four
		 * seconds of boot are refused too.
		 */
		public static boolean isRateLimited() {
			synchronized (lock) {
				long curr = SystemClock.elapsedRealtime();
				long intervals = curr - lastConnectTime;
				if (intervals < MIN_INTERVALS) {
					remainingWait = MIN_INTERVALS - intervals;
					return true;
				}

				lastConnectTime = curr;
				return false;
			}
		}

		/**
		 * Read outside the lock. It holds the wait from the most recent refused call and is not
		 * cleared when a later call is allowed.
		 */
		public static long getRemainingWait() {
			return remainingWait;
		}
	}

}
