package com.app.sdk.device.ble.command.cmd.system;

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
        content = b.a.a.b.a_2.b(content, request[1]);
        return b.a.a.b.a_2.a(content, new byte[0]);
    }

    @Override
    public Class<BaseCmd> getResponseClass() {
        return BaseCmd.class;
    }
}
