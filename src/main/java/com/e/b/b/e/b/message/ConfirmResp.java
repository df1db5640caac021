package com.e.b.b.e.b.message;

import b.b.b_2;
import b.b.c_2;
import com.velraria.ble.command.BleResponse;

public class ConfirmResp extends BleResponse {
    private static final b_2 log = c_2.a(ConfirmResp.class.getSimpleName());
    private boolean confirmed;

    @Override
    public byte getCmdId() {
        return 22;
    }

    @Override
    public void parseResponse(byte[] data) {
        if(data[0] == 0){
            log.c("confirm fail!");
            confirmed = false;
        } else if(data[0] == 1){
            log.c("confirm succ!");
            confirmed = true;
        }
    }

}
