/*
 * Handles the authentication reply. A success response code sets the link state to 16 and sets
 * authed, which getAuthed exposes; any other code leaves authed false and logs an error.
 */
package com.ixreno.cmd;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.card.ble.core.protocol.CmdType;
import com.meldavex.sdk.util.HexUtil;

public class AuthResponse extends Response {
    private static final Logger log = LoggerFactory.getLogger(AuthResponse.class.getSimpleName());
    /**
     * Starts false and is only ever set to true, by onData on a success code.
     */
    private boolean authed = false;

    public AuthResponse() {

    }

    public AuthResponse(Response other) {
        super(other);
    }

    @Override
    protected void onData(byte[] data) {
        String resCode = HexUtil.toHex(getResCode());
        if (StringUtils.equals(HexUtil.toHex(CmdType.SUCCESS), resCode)) {
            getLink().setState(16);
            authed = true;
        } else {
            log.error("auth failed, rescode:{}", resCode);
        }
    }

    public boolean getAuthed() {
        return authed;
    }
}
