package com.e.b.b.e.b.message;

import b.a.a.b.a_2;
import b.b.b_2;
import b.b.c_2;
import com.velraria.ble.command.BleResponse;

public class SupportFuncResp extends BleResponse {
    private static final b_2 log = c_2.a(SupportFuncResp.class.getSimpleName());
    private byte[] supportBytes;

    public byte[] getSupportBytes() {
        return supportBytes;
    }

    @Override
    public byte getCmdId() {
        return 0x2F;
    }

    @Override
    public void parseResponse(byte[] resData) {
        supportBytes = resData;
        if(a_2.c(resData)){
            log.e("QueryDeviceSupportFunctionCmdResp -- null!");
            return;
        }

        if(device != null){
            log.b("init FuncSupport from up SupportFunctionCmdResp");
            device.getCapability().setSupportBytes(resData);
        }else {
            log.e("QueryDeviceSupportFunctionCmdResp -- meldavexDevice not init!");
        }
    }
}
