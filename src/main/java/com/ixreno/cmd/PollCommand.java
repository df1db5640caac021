/*
 * Defines a poll request sent under the DATA command code, with no body and a 5,000 timeout;
 * replies are expected as PollResponse.
 */
package com.ixreno.cmd;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.card.ble.core.protocol.CmdType;

public class PollCommand extends Command<PollResponse> implements OtherServCmd {

    private static final Logger log = LoggerFactory.getLogger(PollCommand.class.getSimpleName());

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
