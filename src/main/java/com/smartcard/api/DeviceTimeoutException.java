/*
 * Unchecked exception for a reader operation that timed out; message optional.
 */
package com.smartcard.api;

/**
 * 读卡器操作超时
 */
public class DeviceTimeoutException extends RuntimeException {

    public DeviceTimeoutException() {
    }

    public DeviceTimeoutException(String message) {
        super(message);
    }
}
