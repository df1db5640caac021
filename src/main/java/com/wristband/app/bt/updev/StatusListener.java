/*
 * Receives each state code that UpBtDev.setState stores, as it is set.
 */
package com.wristband.app.bt.updev;

public interface StatusListener {
    void onStatusChanged(int statusCode);
}
