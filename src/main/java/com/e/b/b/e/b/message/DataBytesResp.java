package com.e.b.b.e.b.message;

import b.a.a.b.a_2;
import com.velraria.ble.command.BleResponse;

public class DataBytesResp extends BleResponse{
    private byte[] data;

    @Override
    public byte getCmdId() {
        return 0x29;
    }

    @Override
    public void parseResponse(byte[] d) {
        if (a_2.d(d)) {
            data = a_2.a(d);
        }
    }
}
