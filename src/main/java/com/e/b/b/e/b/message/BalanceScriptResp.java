package com.e.b.b.e.b.message;

import b.a.a.b.a_2;
import b.b.b_2;
import b.b.c_2;
import com.velraria.ble.command.BleResponse;
import com.meldavex.sdk.util.HexUtil;

public class BalanceScriptResp extends BleResponse {
    private static final b_2 log = c_2.a(BalanceScriptResp.class.getSimpleName());

    private int result;

    @Override
    public byte getCmdId() {
        return 45;
    }

    @Override
    public void parseResponse(byte[] resData) {
        if (resData == null) {
            this.result = -1;
            log.e("device no response");
            return;
        }
        byte[] seqBytes = a_2.a(resData,0,2);
        a_2.b(seqBytes);
        int seqSn = HexUtil.toInt(seqBytes);

        this.result = resData[2];
        log.b("SendBalanceScriptCmdResp No." + seqSn + ", result " + result);
    }
}
