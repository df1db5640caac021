/*
 * Unchecked exception for a reader that is not connected; message optional.
 */
package com.smartcard.api;

/**
 * 读卡器未连接
 */
public class DeviceConnectException extends RuntimeException {

    public DeviceConnectException() {
    }

    public DeviceConnectException(String message) {
        super(message);
    }
}
