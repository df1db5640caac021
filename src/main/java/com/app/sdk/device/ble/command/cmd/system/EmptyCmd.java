/*
 * Response for 0x1E that HandshakeCmd selects for sub-type 0x7F 0x04; it ignores the payload.
 */
package com.app.sdk.device.ble.command.cmd.system;

public class EmptyCmd extends BaseCmd {

    @Override
    public byte getCmdId() {
        return 0x1E;
    }

    @Override
    public void parseResponse(byte[] data) {
        // NO IMPLEMENTS
    }
}
