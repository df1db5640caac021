package com.ixreno.cmd;

import b.a.a.b.StringUtils;
import b.b.Logger;
import b.b.LoggerFactory;
import com.card.ble.core.protocol.CmdType;
import com.meldavex.sdk.util.HexUtil;

public class DisconnectResponse extends Response {
    private static final Logger log = LoggerFactory.a(DisconnectResponse.class.getSimpleName());

    public DisconnectResponse() {

    }

    public DisconnectResponse(Response other) {
        super(other);
    }

    @Override
    protected void onData(byte[] data) {
        String resCode = HexUtil.toHex(getResCode());
        if (StringUtils.a(HexUtil.toHex(CmdType.SUCCESS), resCode)) {
            log.a("CmdBTCDisConnectResp:{}", HexUtil.toHex(data));
            getLink().setState(17);
        } else {
            log.d("CmdBTCDisConnectResp failed, rescode:{}", resCode);
        }
    }
}
