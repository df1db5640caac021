package com.meldavex.sdk.model;

/**
 * Holds a status that can be set but not read back.
 */
public class ConnStatusEvent {

    private int status = 0;

    public void setStatus(int status) {

        this.status = status;
    }
}
