/*
 * Command 22 with a one-byte payload of 1, whose reply is parsed by ConfirmResp; it reports a
 * retry count of 1 to the command framework.
 */
package com.e.b.b.e.b.message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.velraria.ble.command.BleCommand;

public class ConfirmReq extends BleCommand<ConfirmResp> {
    private static final Logger log = LoggerFactory.getLogger(ConfirmReq.class.getSimpleName());

    @Override
    public byte getCmdId() {
        return 22;
    }

    @Override
    public byte[] getPayload() {
        // A new array is built on each call, so a caller that changes a returned payload does not
        // affect later ones.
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
