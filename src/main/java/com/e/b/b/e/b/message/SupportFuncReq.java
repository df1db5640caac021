/*
 * Command 0x2F with an empty payload, asking which functions the device supports; SupportFuncResp
 * parses the answer.
 */
package com.e.b.b.e.b.message;

import com.velraria.ble.command.BleCommand;

public class SupportFuncReq extends BleCommand<SupportFuncResp> {
    @Override
    public byte getCmdId() {
        return 0x2F;
    }

    @Override
    public byte[] getPayload() {
        return new byte[0];
    }

    @Override
    public Class getResponseClass() {
        return SupportFuncResp.class;
    }
}
