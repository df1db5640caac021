package com.meldavex.sdk.model;

/**
 * Holds a count that can be set but not read back.
 */
public class Counter {

    private int count = 0;

    public void setCount(int count) {

        this.count = count;
    }
}
