/*
 * Response type for command id 0x1E; parseResponse ignores the payload and keeps no state.
 */
package com.e.b.b.e.b.message;

import com.velraria.ble.command.BleResponse;

public class AckResp30 extends BleResponse {

    @Override
    public byte getCmdId() {
        return 0x1E;
    }

    @Override
    public void parseResponse(byte[] data) {

    }
}
