package com.sdk.ble.conn.listener;

/**
 * Callbacks for scan start, stop and failure.
 */
public interface ScanLifecycleListener {

    void onStarted();

    void onStopped();

    void onFailed();
}
