package com.sdk.ble.conn.listener;

/**
 * Callbacks for connect, disconnect and notifications set up.
 */
public interface ConnectionListener {

    void onConnected();

    void onDisconnected();

    /**
     * Notifications being set up has its own callback, apart from onConnected.
     */
    void onNotificationsEnabled();
}
