/*
 * Holds a result code starting at -1000; callers set 0 on success.
 */
package com.e.b.e.b.session.result;

public class ApduStatus {
    private int code = -1000;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
