/*
 * Wraps a caller-supplied APDU string as the body of an APDU-type command with a 5,000 timeout,
 * and expects an ApduResponse back.
 */
package com.ixreno.cmd;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.card.ble.core.protocol.CmdType;
import com.meldavex.sdk.util.HexUtil;

public class ApduCommand extends Command<ApduResponse> {

    private static final Logger log = LoggerFactory.getLogger(ApduCommand.class.getSimpleName());

    private String apdu;

    public ApduCommand(String apdu) {
        super(5_000, CmdType.APDU);
        this.apdu = apdu;
    }

    @Override
    protected Class<ApduResponse> responseClass() {
        return ApduResponse.class;
    }

    @Override
    protected byte[] buildBody() {
        log.debug("", apdu);
        // The body is the APDU string passed through HexUtil.hexToBytes. Command.encode then adds
        // the length field and the LRC around it.
        return HexUtil.hexToBytes(apdu);
    }
}
