/*
 * Plain response for command id 0x1E whose parseResponse ignores the payload. HandshakeCmd picks
 * it for empty replies and for 0x7F sub-types 0x00 and 0x02, and ProbeCmd expects it.
 */
package com.app.sdk.device.ble.command.cmd.system;

import com.velraria.ble.command.BleResponse;

public class BaseCmd extends BleResponse {
    @Override
    public byte getCmdId() {
        return 0x1E;
    }

    @Override
    public void parseResponse(byte[] data) {
        // NO IMPLEMENTS
    }
}
