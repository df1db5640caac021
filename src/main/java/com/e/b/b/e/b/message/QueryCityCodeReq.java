package com.e.b.b.e.b.message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.velraria.ble.command.BleCommand;

public class QueryCityCodeReq extends BleCommand<QueryResp> {
    private static final Logger log = LoggerFactory.getLogger(QueryCityCodeReq.class.getSimpleName());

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
