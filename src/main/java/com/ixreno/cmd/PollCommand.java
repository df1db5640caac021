package com.ixreno.cmd;

import b.b.Logger;
import b.b.LoggerFactory;
import com.card.ble.core.protocol.CmdType;

public class PollCommand extends Command<PollResponse> implements OtherServCmd {

    private static final Logger log = LoggerFactory.a(PollCommand.class.getSimpleName());

    public PollCommand() {
        super(5_000, CmdType.DATA);
    }

    @Override
    protected Class<PollResponse> responseClass() {
        return PollResponse.class;
    }

    @Override
    protected byte[] buildBody() {
        return null;
    }
}
