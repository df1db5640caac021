/*
 * Single-method interface for objects that report whether they are enabled.
 */
package com.e.ble.filter;

public interface Enablable {
	boolean isEnabled();
}
