/*
 * Reads the reply to command 22: a first byte of 1 sets confirmed, and 0 clears it.
 */
package com.e.b.b.e.b.message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.velraria.ble.command.BleResponse;

public class ConfirmResp extends BleResponse {
    private static final Logger log = LoggerFactory.getLogger(ConfirmResp.class.getSimpleName());
    private boolean confirmed;

    @Override
    public byte getCmdId() {
        return 22;
    }

    @Override
    public void parseResponse(byte[] data) {
        // Any other first byte leaves confirmed at its earlier value, which is false on a new
        // instance; bytes after the first are ignored.
        if(data[0] == 0){
            log.info("confirm fail!");
            confirmed = false;
        } else if(data[0] == 1){
            log.info("confirm succ!");
            confirmed = true;
        }
    }

}
