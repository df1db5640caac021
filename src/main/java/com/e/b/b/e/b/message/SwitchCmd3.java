package com.e.b.b.e.b.message;

import b.b.b_2;
import b.b.c_2;
import com.velraria.ble.command.BleResponse;

public class SwitchCmd3 extends BleResponse {
    private static final b_2 log = c_2.a(SwitchCmd3.class.getSimpleName());


    private boolean flagA = false;
    private boolean flagB = true;

    @Override
    public byte getCmdId() {
        return 0x03;
    }

    @Override
    public void parseResponse(byte[] data) {
    }

}
