/*
 * Keeps a copy of the reply payload for command 0x29.
 */
package com.e.b.b.e.b.message;

import org.apache.commons.lang3.ArrayUtils;
import com.velraria.ble.command.BleResponse;

public class DataBytesResp extends BleResponse{
    private byte[] data;

    @Override
    public byte getCmdId() {
        return 0x29;
    }

    @Override
    public void parseResponse(byte[] d) {
        // A null or empty reply leaves data as it was; otherwise a clone is stored, so later
        // changes to the caller's array do not reach it.
        if (ArrayUtils.isNotEmpty(d)) {
            data = ArrayUtils.clone(d);
        }
    }
}
