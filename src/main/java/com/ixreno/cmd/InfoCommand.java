/*
 * Defines the info request: no body, the default timeout of 3000, and an InfoResponse expected
 * back.
 */
package com.ixreno.cmd;

import com.card.ble.core.protocol.CmdType;

public class InfoCommand extends Command<InfoResponse> {

    public InfoCommand() {
        super(CmdType.INFO);
    }

    @Override
    protected Class<InfoResponse> responseClass() {
        return InfoResponse.class;
    }

    @Override
    protected byte[] buildBody() {
        return null;
    }
}
