/*
 * Unchecked exception for a failed APDU transfer; the message is optional.
 */
package com.smartcard.api;

/**
 * APDU 传输失败
 */
public class ApduTransportException extends RuntimeException {

    public ApduTransportException() {
    }

    public ApduTransportException(String message) {
        super(message);
    }
}
