/*
 * Command 0x1D with an empty payload, answered by SleepModeResp.
 */
package com.e.b.b.e.b.message;

import com.velraria.ble.command.BleCommand;

public class SleepModeReq extends BleCommand<SleepModeResp> {
    {
        // The instance initializer sets the inherited priority to 0 for every instance; VerReq
        // uses 2.
        priority = 0;
    }
    @Override
    public byte getCmdId() {
        return 0x1D;
    }

    @Override
    public byte[] getPayload() {
        return new byte[0];
    }

    @Override
    public Class<SleepModeResp> getResponseClass() {
        return SleepModeResp.class;
    }
}
