/*
 * Response type for command 0x03 whose parseResponse reads nothing, so flagA and flagB keep their
 * initial values of false and true.
 */
package com.e.b.b.e.b.message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.velraria.ble.command.BleResponse;

public class SwitchCmd3 extends BleResponse {
    private static final Logger log = LoggerFactory.getLogger(SwitchCmd3.class.getSimpleName());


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
