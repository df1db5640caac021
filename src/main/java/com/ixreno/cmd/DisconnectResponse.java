/*
 * Handles the disconnect reply. With a success response code it logs the data and sets the link
 * state to 17. Any other code is only logged as an error and leaves the link state unchanged.
 */
package com.ixreno.cmd;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.card.ble.core.protocol.CmdType;
import com.meldavex.sdk.util.HexUtil;

public class DisconnectResponse extends Response {
    private static final Logger log = LoggerFactory.getLogger(DisconnectResponse.class.getSimpleName());

    public DisconnectResponse() {

    }

    public DisconnectResponse(Response other) {
        super(other);
    }

    @Override
    protected void onData(byte[] data) {
        String resCode = HexUtil.toHex(getResCode());
        if (StringUtils.equals(HexUtil.toHex(CmdType.SUCCESS), resCode)) {
            log.debug("CmdBTCDisConnectResp:{}", HexUtil.toHex(data));
            getLink().setState(17);
        } else {
            log.error("CmdBTCDisConnectResp failed, rescode:{}", resCode);
        }
    }
}
