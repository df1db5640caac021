package com.ixreno.cmd;

import b.b.b_2;
import b.b.c_2;
import com.card.ble.core.protocol.CmdType;
import java.util.Arrays;

public class RespParser {
    private static final b_2 LOG = c_2.a(CmdTransceiver.class.getSimpleName());

    public static Response parseResp(byte[] frame) {
        Response resp = new Response();
        if (!resp.parse(frame)) {
            return null;
        }

        return resp;
    }

    /**
     * Wraps the decoded response in the subclass for the command code set as extra; unmatched
     * codes keep the base Response.
     */
    public static Response dispatchResp(Response resp) {
        Response respOut = resp;
        if (Arrays.equals(resp.getExtra(), CmdType.AUTH)) {
            LOG.b("parseData BTC_AUTH...");
            respOut = new AuthResponse(respOut);
        } else if (Arrays.equals(resp.getExtra(), CmdType.INFO)) {
            LOG.b("parseData BTC_INFO...");
            respOut = new InfoResponse(respOut);
        } else if (Arrays.equals(resp.getExtra(), CmdType.ATR)) {
            LOG.b("parseData BTC_ATR...");
            respOut = new AtrResponse(respOut);
        } else if (Arrays.equals(resp.getExtra(), CmdType.CONNECT)) {
            LOG.b("parseData BTC_CONNECT...");
            respOut = new ConnectResponse(respOut);
        } else if (Arrays.equals(resp.getExtra(), CmdType.DISCONNECT)) {
            LOG.b("parseData BTC_DISCONNECT...");
            respOut = new DisconnectResponse(respOut);
        } else if (Arrays.equals(resp.getExtra(), CmdType.APDU)) {
            LOG.b("parseData BTC_APDU...");
            respOut = new ApduResponse(respOut);
        } else if (Arrays.equals(resp.getExtra(), CmdType.DATA)) {
            LOG.b("parseData BTC_DATA...");
            respOut = new DataResponse(respOut);
        } else {
            LOG.d("parseData nothing for cmdCode!!!");
        }

        // Dispatch runs on the wrapped object, so the subclass's handling applies.
        respOut.dispatch();
        return respOut;
    }
}
