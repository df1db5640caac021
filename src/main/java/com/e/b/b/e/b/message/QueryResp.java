/*
 * Reads bytes 2 and 3 of a 0x1E reply as one number, putting byte 3 first.
 */
package com.e.b.b.e.b.message;

import com.velraria.ble.command.BleResponse;
import com.meldavex.sdk.util.HexUtil;

public class QueryResp extends BleResponse {
    private int value;
    private String text;

    @Override
    public byte getCmdId() {
        return 0x1E;
    }

    @Override
    public void parseResponse(byte[] data) {
        // A reply under four bytes leaves text null and value 0.
        if (data.length < 4) {
            return;
        }
        // e.g. bytes 2 and 3 holding 34 12 are reordered to 12 34 before HexUtil.toInt parses the
        // text.
        text = HexUtil.bytesToHex(new byte[]{data[3], data[2]});
        value = HexUtil.toInt(text);
    }

    public int getValue() {
        return value;
    }

    public String getText() {
        return text;
    }
}
