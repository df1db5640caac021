/*
 * Command 0x1E whose payload is one byte taken from index 1 of the request array passed to the
 * constructor; the reply is typed BaseCmd. The array is stored as given, not copied. It needs at
 * least two elements, or getPayload throws ArrayIndexOutOfBoundsException.
 */
package com.app.sdk.device.ble.command.cmd.system;

import org.apache.commons.lang3.ArrayUtils;
import com.velraria.ble.command.BleCommand;

public class ProbeCmd extends BleCommand<BaseCmd> {

    private byte[] request;

    public ProbeCmd(byte[] request) {
        this.request = request;
    }

    @Override
    public byte getCmdId() {
        return 0x1E;
    }

    @Override
    public byte[] getPayload() {
        byte[] content = new byte[0];
        // For example, request [0x7F,0x02,0x10] gives payload [0x02].
        content = ArrayUtils.add(content, request[1]);
        return ArrayUtils.addAll(content, new byte[0]);
    }

    @Override
    public Class<BaseCmd> getResponseClass() {
        return BaseCmd.class;
    }
}
