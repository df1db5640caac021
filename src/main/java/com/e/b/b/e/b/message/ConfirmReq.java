package com.e.b.b.e.b.message;

import b.b.b_2;
import b.b.c_2;
import com.velraria.ble.command.BleCommand;

public class ConfirmReq extends BleCommand<ConfirmResp> {
    private static final b_2 log = c_2.a(ConfirmReq.class.getSimpleName());

    @Override
    public byte getCmdId() {
        return 22;
    }

    @Override
    public byte[] getPayload() {
        return new byte[]{1};
    }

    @Override
    public int getRetryCount() {
        return 1;
    }

    @Override
    public Class<ConfirmResp> getResponseClass() {
        return ConfirmResp.class;
    }

}
