package com.ixreno.cmd;

import b.a.a.b.StringUtils;
import b.b.Logger;
import b.b.LoggerFactory;
import com.card.ble.core.protocol.CmdType;
import com.meldavex.sdk.util.HexUtil;

public class AtrResponse extends Response {
    private static final Logger log = LoggerFactory.a(AtrResponse.class.getSimpleName());

    public AtrResponse() {

    }

    public AtrResponse(Response other) {
        super(other);
    }

    @Override
    protected void onData(byte[] data) {
        String resCode = HexUtil.toHex(getResCode());
        if (StringUtils.a(HexUtil.toHex(CmdType.SUCCESS), resCode)) {
            log.a("", HexUtil.toHex(data));
            getLink().setState(19);
        } else {
            log.d("CmdBTCAtrResp failed, rescode:{}", resCode);
        }
    }
}
