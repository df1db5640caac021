package com.meldavex.sdk.model;

/**
 * Holds one flag fixed at construction.
 */
public class FlagHolder {

    private boolean enabled = false;

    public FlagHolder(boolean enabled) {

        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
