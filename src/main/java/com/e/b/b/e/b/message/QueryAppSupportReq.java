package com.e.b.b.e.b.message;

import b.b.b_2;
import b.b.c_2;
import com.velraria.ble.command.BleCommand;

public class QueryAppSupportReq extends BleCommand<QueryResp> {
    private static final b_2 log = c_2.a(QueryAppSupportReq.class.getSimpleName());

    @Override
    public byte getCmdId() {
        return 0x1E;
    }

    @Override
    public byte[] getPayload() {
        return new byte[]{0x7F, 0x01};
    }

    @Override
    public Class<QueryResp> getResponseClass() {
        return QueryResp.class;
    }
}
