/*
 * Records whether command 0x02 got a payload: a null reply sets isNull, and any other reply is
 * kept in data.
 */
package com.e.b.b.e.b.message;

import com.velraria.ble.command.BleResponse;

public class DataNullResp extends BleResponse {
    private boolean isNull;
    private byte[] data;

    @Override
    public byte getCmdId() {
        return 0x02;
    }

    @Override
    public void parseResponse(byte[] data) {
        if (data == null) {
            isNull = true;
        } else {
            isNull = false;
            // The array is kept by reference, and an empty array counts as not null.
            this.data = data;
        }
    }
}
