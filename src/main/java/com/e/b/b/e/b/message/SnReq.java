/*
 * Command 0x19 with an empty payload, answered by SnResp, reporting a retry count of 1.
 */
package com.e.b.b.e.b.message;

import com.velraria.ble.command.BleCommand;

public class SnReq extends BleCommand<SnResp> {
    @Override
    public byte getCmdId() {
        return 0x19;
    }

    @Override
    public byte[] getPayload() {
        return new byte[0];
    }

    @Override
    public int getRetryCount() {
        return 1;
    }

    @Override
    public Class<SnResp> getResponseClass() {
        return SnResp.class;
    }
}
