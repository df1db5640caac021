/*
 * Defines the ATR command: a 10,000 timeout, an AtrResponse expected back, and no body, so
 * Command.encode writes no length field.
 */
package com.ixreno.cmd;

import com.card.ble.core.protocol.CmdType;

public class AtrCommand extends Command<AtrResponse> {

    public AtrCommand() {
        super(10_000, CmdType.ATR);
    }

    @Override
    protected Class<AtrResponse> responseClass() {
        return AtrResponse.class;
    }

    @Override
    protected byte[] buildBody() {
        return null;
    }
}
