/*
 * Empty marker type; BleScanner implements it and returns it from getInstance.
 */
package com.e.b.e.b.connect;

public interface BleCallback {
}
