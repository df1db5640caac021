/*
 * Handles the ATR reply. On a success response code it logs the data and sets the frame's link to
 * state 19; any other code is only logged as an error.
 */
package com.ixreno.cmd;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.card.ble.core.protocol.CmdType;
import com.meldavex.sdk.util.HexUtil;

public class AtrResponse extends Response {
    private static final Logger log = LoggerFactory.getLogger(AtrResponse.class.getSimpleName());

    public AtrResponse() {

    }

    public AtrResponse(Response other) {
        super(other);
    }

    @Override
    protected void onData(byte[] data) {
        String resCode = HexUtil.toHex(getResCode());
        if (StringUtils.equals(HexUtil.toHex(CmdType.SUCCESS), resCode)) {
            log.debug("", HexUtil.toHex(data));
            // getLink() must be non-null here; the link comes from setLink or is carried over by
            // the copying constructor.
            getLink().setState(19);
        } else {
            log.error("CmdBTCAtrResp failed, rescode:{}", resCode);
        }
    }
}
