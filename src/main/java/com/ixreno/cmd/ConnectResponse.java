package com.ixreno.cmd;

import b.a.a.b.StringUtils;
import b.b.Logger;
import b.b.LoggerFactory;
import com.card.ble.core.protocol.CmdType;
import com.meldavex.sdk.util.HexUtil;

public class ConnectResponse extends Response {
    private static final Logger log = LoggerFactory.a(ConnectResponse.class.getSimpleName());

    public ConnectResponse() {

    }

    public ConnectResponse(Response other) {
        super(other);
    }

    @Override
    protected void onData(byte[] data) {

        String resCode = HexUtil.toHex(getResCode());
        if (StringUtils.a(HexUtil.toHex(CmdType.SUCCESS), resCode)) {
            log.a("CmdBTCConnectResp:{}, this is init SSC", HexUtil.toHex(data));
            setId(data);
            getLink().setState(18);
        } else {
            log.d("CmdBTCConnectResp failed, rescode:{}", resCode);
        }
    }
}
