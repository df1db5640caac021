/*
 * Defines the disconnect command: no body, a 10,000 timeout, and the default prepare, so it takes
 * the next shared transaction id.
 */
package com.ixreno.cmd;

import com.card.ble.core.protocol.CmdType;

public class DisconnectCommand extends Command<DisconnectResponse> {

    public DisconnectCommand() {
        super(10_000, CmdType.DISCONNECT);
    }

    @Override
    protected Class<DisconnectResponse> responseClass() {
        return DisconnectResponse.class;
    }

    @Override
    protected byte[] buildBody() {
        return null;
    }
}
