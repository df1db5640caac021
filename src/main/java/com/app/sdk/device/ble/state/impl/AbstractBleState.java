/*
 * Base for the connection states. It holds the auto-reconnect, pairing and connected flags and a
 * connect time behind plain accessors. It also supplies retry and timeout defaults that subclasses
 * may override; PairOkState and UnboundState set isRetryDisabled to true.
 */
package com.app.sdk.device.ble.state.impl;

import com.app.sdk.device.ble.state.BleState;

public abstract class AbstractBleState implements BleState {

    private boolean autoReconnect;
    private boolean pairing;
    /**
     * Has a setter but no getter in this class.
     */
    private boolean connected;
    private long connectTime;

    public long getConnectTime() {
        return connectTime;
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }

    public boolean isRetryDisabled() {
        return false;
    }

    /**
     * Retry interval and timeout both return 40000, and none of the states here override them.
     */
    public long getRetryInterval() {
        return 40000;
    }

    public long getTimeout() {
        return 40000;
    }

    public boolean isAutoReconnect() {
        return autoReconnect;
    }

    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    public boolean isPairing() {
        return pairing;
    }

    public void setPairing(boolean pairing) {
        this.pairing = pairing;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
