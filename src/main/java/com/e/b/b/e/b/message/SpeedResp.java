/*
 * Stores the first byte of the reply to command 0x57 as the speed.
 */
package com.e.b.b.e.b.message;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.velraria.ble.command.BleResponse;

public class SpeedResp extends BleResponse {
    private static final Logger log = LoggerFactory.getLogger(SpeedResp.class.getSimpleName());
    /**
     * 0xFF is kept when the reply is null or empty, so getSpeed returns -1 in that case.
     */
    private byte  speed = (byte)0xFF;
    @Override
    public byte getCmdId() {
        return (byte)0x57;
    }

    @Override
    public void parseResponse(byte[] data) {
        if(ArrayUtils.isEmpty(data)){
            log.warn("CHANGE SPEED NO RESP DATA!");
            return;
        }
        // Bytes after the first are ignored.
        speed = data[0];
    }

    public byte getSpeed() {
        return speed;
    }
}
