package com.meldavex.sdk.model;

/**
 * Immutable single byte with no getter.
 */
public class SleepLevelEvent {

    private final byte level;

    public SleepLevelEvent(byte level) {

        this.level = level;
    }
}
