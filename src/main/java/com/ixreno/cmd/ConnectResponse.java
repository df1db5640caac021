/*
 * Handles the connect reply. On success, the reply data becomes the new shared transaction id
 * through setId, and the link state is set to 18; otherwise only an error is logged.
 */
package com.ixreno.cmd;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.card.ble.core.protocol.CmdType;
import com.meldavex.sdk.util.HexUtil;

public class ConnectResponse extends Response {
    private static final Logger log = LoggerFactory.getLogger(ConnectResponse.class.getSimpleName());

    public ConnectResponse() {

    }

    public ConnectResponse(Response other) {
        super(other);
    }

    @Override
    protected void onData(byte[] data) {

        String resCode = HexUtil.toHex(getResCode());
        if (StringUtils.equals(HexUtil.toHex(CmdType.SUCCESS), resCode)) {
            log.debug("CmdBTCConnectResp:{}, this is init SSC", HexUtil.toHex(data));
            // setId throws a RuntimeException unless data is exactly two bytes below 0x1000; for
            // example, 01 23 is accepted and 10 00 is rejected.
            setId(data);
            getLink().setState(18);
        } else {
            log.error("CmdBTCConnectResp failed, rescode:{}", resCode);
        }
    }
}
