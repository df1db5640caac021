/*
 * A start state whose onEnter replaces StartConnectState's without calling it. It only logs and
 * passes a ConnectStartEvent to a.a.a.c_2.a().b, with no key check, no connection attempt and no
 * state change.
 */
package com.app.sdk.device.ble.state.impl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.velraria.ble.conn.comm.BleComm;
import com.e.ble.conn.device.model.BleDevice;
import com.meldavex.sdk.model.ConnectStartEvent;

public class PreStartConnectState extends StartConnectState {
	private final static Logger log = LoggerFactory
			.getLogger(PreStartConnectState.class.getSimpleName());

	@Override
	public String getName() {
		return "PreStartConnectState";
	}

	@Override
	public void onEnter(BleComm comm, BleDevice device) {
		log.info("PreStartConnectState handle, do nothing!");

		a.a.a.c_2.a().b(new ConnectStartEvent());
	}

}
