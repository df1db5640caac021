/*
 * Response type for command id 0x01; parseResponse ignores the payload and keeps no state.
 */
package com.e.b.b.e.b.message;

import com.velraria.ble.command.BleResponse;

public class EmptyResp1 extends BleResponse {

    @Override
    public byte getCmdId() {
        return 0x01;
    }

    @Override
    public void parseResponse(byte[] data) {

    }
}
