/*
 * Command 0x0A whose reply is read by ProtocolVerResp. The payload is built by HexUtil.hexToBytes
 * from a constant hex string, and the retry count reported is 1.
 */
package com.e.b.b.e.b.message;

import com.velraria.ble.command.BleCommand;
import com.meldavex.sdk.util.HexUtil;

public class VersionReq extends BleCommand<ProtocolVerResp> {

    @Override
    public byte getCmdId() {
        return 0x0A;
    }

    @Override
    public byte[] getPayload() {
        return HexUtil.hexToBytes("");
    }

    @Override
    public int getRetryCount() {
        return 1;
    }

    @Override
    public Class<ProtocolVerResp> getResponseClass() {
        return ProtocolVerResp.class;
    }
}
