package com.meldavex.sdk.model;

/**
 * Immutable single byte with no getter.
 */
public class ByteHolder {

    private final byte value;

    public ByteHolder(byte b) {

        this.value = b;
    }
}
