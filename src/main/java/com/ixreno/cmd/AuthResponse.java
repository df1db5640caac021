package com.ixreno.cmd;

import b.a.a.b.StringUtils;
import b.b.Logger;
import b.b.LoggerFactory;
import com.card.ble.core.protocol.CmdType;
import com.meldavex.sdk.util.HexUtil;

public class AuthResponse extends Response {
    private static final Logger log = LoggerFactory.a(AuthResponse.class.getSimpleName());
    private boolean authed = false;

    public AuthResponse() {

    }

    public AuthResponse(Response other) {
        super(other);
    }

    @Override
    protected void onData(byte[] data) {
        String resCode = HexUtil.toHex(getResCode());
        if (StringUtils.a(HexUtil.toHex(CmdType.SUCCESS), resCode)) {
            getLink().setState(16);
            authed = true;
        } else {
            log.d("auth failed, rescode:{}", resCode);
        }
    }

    public boolean getAuthed() {
        return authed;
    }
}
