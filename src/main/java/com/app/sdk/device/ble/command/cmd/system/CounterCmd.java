/*
 * Response for 0x1E that reads a counter from a six-byte payload.
 */
package com.app.sdk.device.ble.command.cmd.system;

import com.meldavex.sdk.util.ByteUtils;

public class CounterCmd extends BaseCmd {

    private int counter;

    @Override
    public byte getCmdId() {
        return 0x1E;
    }

    @Override
    public void parseResponse(byte[] data) {
        if (data == null || data.length < 0) {
            return;
        }

        if (data.length == 6) {
            // Bytes 2 to 5 form the counter and bytes 0 and 1 are skipped, in the byte order of
            // ByteUtils.bytesToInt. Any other length keeps the current value.
            counter = ByteUtils.bytesToInt(new byte[]{data[2], data[3], data[4], data[5]});
        }
    }
}
