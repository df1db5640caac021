/*
 * Defines the connect command: no body, a 10,000 timeout, and a prepare that sets the shared
 * transaction id to 0, so the session's id sequence restarts from there.
 */
package com.ixreno.cmd;

import com.card.ble.core.protocol.CmdType;

public class ConnectCommand extends Command<ConnectResponse> {

    public ConnectCommand() {
        super(10_000, CmdType.CONNECT);
    }

    @Override
    protected Class<ConnectResponse> responseClass() {
        return ConnectResponse.class;
    }

    @Override
    protected byte[] buildBody() {
        return null;
    }

    @Override
    protected void prepare() {
        setId(new byte[]{0,0});
    }
}
