/*
 * Sends command 0x77 with payload byte 4 and waits for one reply, typed OtaDataResponse (action
 * byte plus zero-terminated text). ConnectedState reads that text through the CurrDeviceInfoCmd
 * supertype.
 */
package com.app.sdk.device.ble.command.cmd.ota;

import com.velraria.ble.command.BleCommand;

public class OtaInitRequest extends BleCommand<OtaDataResponse> {

    @Override
    public byte getCmdId() {
        return 0x77;
    }

    @Override
    public byte[] getPayload() {
        return new byte[]{4};
    }

    public int getResponseCount() {
        return 1;
    }

    @Override
    public Class<OtaDataResponse> getResponseClass() {
        return OtaDataResponse.class;
    }
}
