/*
 * Handles the reply to an APDU command. After parsing, dispatch runs onData, which only logs: the
 * data at debug level when the response code matches success, otherwise an error with the code.
 */
package com.ixreno.cmd;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.card.ble.core.protocol.CmdType;
import com.meldavex.sdk.util.HexUtil;

public class ApduResponse extends Response {
    private static final Logger log = LoggerFactory.getLogger(ApduResponse.class.getSimpleName());

    public ApduResponse() {

    }

    public ApduResponse(Response other) {
        super(other);
    }

    @Override
    protected void onData(byte[] data) {
        String resCode = HexUtil.toHex(getResCode());
        // Success is decided by comparing the hex text of the response code with that of
        // CmdType.SUCCESS.
        if (StringUtils.equals(HexUtil.toHex(CmdType.SUCCESS), resCode)) {
            log.debug("", HexUtil.toHex(data));
        } else {
            log.error("CmdBTCApduResp failed, rescode:{}", resCode);
        }
    }
}
