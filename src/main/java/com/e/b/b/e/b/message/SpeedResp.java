package com.e.b.b.e.b.message;

import b.a.a.b.a_2;
import b.b.b_2;
import b.b.c_2;
import com.velraria.ble.command.BleResponse;

public class SpeedResp extends BleResponse {
    private static final b_2 log = c_2.a(SpeedResp.class.getSimpleName());
    private byte  speed = (byte)0xFF;
    @Override
    public byte getCmdId() {
        return (byte)0x57;
    }

    @Override
    public void parseResponse(byte[] data) {
        if(a_2.c(data)){
            log.d("CHANGE SPEED NO RESP DATA!");
            return;
        }
        speed = data[0];
    }

    public byte getSpeed() {
        return speed;
    }
}
