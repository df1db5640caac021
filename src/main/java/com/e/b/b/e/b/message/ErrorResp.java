package com.e.b.b.e.b.message;

import b.b.b_2;
import b.b.c_2;
import com.velraria.ble.command.BleResponse;
import com.meldavex.sdk.util.HexUtil;

public class ErrorResp extends BleResponse{

    private static final b_2 log = c_2.a(ErrorResp.class.getSimpleName());

    private String errorCode;

    @Override
    public byte getCmdId() {
        return (byte) 0x88;
    }

    @Override
    public void parseResponse(byte[] data) {
        if (null == data || data.length == 0) {
            log.e("ErrorCmdResp resp data is null!");
            return;
        }
        errorCode = HexUtil.bytesToHex(data);
        log.d("cmd tradeId {} error, code is {}", seqId, errorCode);
    }

    public String getErrorCode() {
        return errorCode;
    }
}
