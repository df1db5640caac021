/*
 * Keeps the first byte of the reply to command 0x10, and a null or empty reply leaves value
 * unchanged.
 */
package com.e.b.b.e.b.message;

import com.velraria.ble.command.BleResponse;

public class StatusResp16 extends BleResponse {
    private byte value;
    @Override
    public byte getCmdId() {
        return 0x10;
    }
    @Override
    public void parseResponse(byte[] data) {

        if (data != null && data.length > 0) {
            value = data[0];
        }
    }
}
