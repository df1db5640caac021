package com.cardreader.api;

/**
 * Told when a reader's connection changes.
 */
public interface ConnectCallback {
}
