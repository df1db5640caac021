package com.e.b.b.e.b.message;

import b.a.a.b.a_2;
import b.b.b_2;
import b.b.c_2;
import com.velraria.ble.command.BleResponse;
import com.meldavex.sdk.util.CommonUtils;

public class SnResp extends BleResponse {
    private static final b_2 log = c_2.a(SnResp.class.getSimpleName());
    private String serialNumber;

    @Override
    public byte getCmdId() {
        return 0x19;
    }

    @Override
    public void parseResponse(byte[] data) {
        byte[] trimBytes;
        int endIndex = a_2.a(data, (byte) 0);
        if (endIndex < 0) {
            log.d("");
            trimBytes = data;
        } else {
            trimBytes = a_2.a(data, 0, endIndex);
        }
        serialNumber = CommonUtils.asciiToString(trimBytes);
        log.b("device SN: {}", serialNumber);
    }

    public String getSerialNumber() {
        return serialNumber;
    }
}
