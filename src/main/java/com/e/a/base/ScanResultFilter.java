/*
 * A single boolean test applied to each ScanResult.
 */
package com.e.a.base;

public interface ScanResultFilter {

    boolean accept(ScanResult scanResult);
}
