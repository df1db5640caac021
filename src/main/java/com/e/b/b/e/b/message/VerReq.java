/*
 * Command 0x1A with an empty payload, answered by VerResp.
 */
package com.e.b.b.e.b.message;

import com.velraria.ble.command.BleCommand;

public class VerReq extends BleCommand<VerResp>{
    {
        // The instance initializer sets priority to 2, a larger number than the 0 used by
        // SleepModeReq.
        priority = 2;
    }
    @Override
    public byte getCmdId() {
        return 0x1A;
    }

    @Override
    public byte[] getPayload() {
        return new byte[0];
    }

    @Override
    public Class<VerResp> getResponseClass() {
        return VerResp.class;
    }
}
