/*
 * Sets ok from the reply to command 42: it is true only when at least two bytes arrive and the
 * second one is 0.
 */
package com.e.b.b.e.b.message;

import com.velraria.ble.command.BleResponse;

public class WorkStateResp extends BleResponse {
    private boolean ok;

    @Override
    public byte getCmdId() {
        return 42;
    }

    @Override
    public void parseResponse(byte[] data) {

        // Null or one-byte replies count as failure, and byte 0 is never checked.
        if (null != data && data.length >= 2) {
            // 第二个字节为 0 表示成功
            if (0 == data[1]) {
                ok = true;
            } else {
                ok = false;
            }

        } else {
            ok = false;
        }
    }
}
