/*
 * Runtime error that carries a server status code with its message.
 */
package com.mellebex.cttic.pay.net;

/**
 * 处理错误异常
 */

public class ApiException extends RuntimeException {

    private int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
