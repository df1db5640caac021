/*
 * Empty listener type that BleConnectionManager stores through setConnStatusListener.
 */
package com.e.b.e.b.connect;

public interface ConnStatusListener {
}
