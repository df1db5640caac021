/*
 * Command 0x14 that carries either a caller-supplied payload or, by default, the single byte 0x10;
 * its reply is parsed by NfcConfResp.
 */
package com.e.b.b.e.b.message;

import org.apache.commons.lang3.ArrayUtils;
import com.velraria.ble.command.BleCommand;

public class NfcConfReq extends BleCommand<NfcConfResp> {
    private final byte[] payload;

    public NfcConfReq(byte[] data) {
        // Adding onto an empty array copies the input, so later changes to the caller's array do
        // not alter the payload; a null argument yields an empty payload.
        this.payload = ArrayUtils.addAll(new byte[]{}, data);
    }

    public NfcConfReq() {
        this.payload = new byte[] {0x10};
    }

    @Override
    public byte getCmdId() {
        return 0x14;
    }

    @Override
    public byte[] getPayload() {
        return payload;
    }

    @Override
    public Class<NfcConfResp> getResponseClass() {
        return NfcConfResp.class;
    }

}
