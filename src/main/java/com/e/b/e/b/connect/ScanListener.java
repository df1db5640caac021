/*
 * Receives scan results as SdkConfig; BleScanner passes null with progress 0 at scan end.
 */
package com.e.b.e.b.connect;

import com.meldavex.sdk.core.SdkConfig;

public interface ScanListener {
    void onDevice(SdkConfig scanResult, int progress);
}
