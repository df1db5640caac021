/*
 * Turns decoded frames into Response objects and picks the concrete response type for each.
 * parseResp returns null when Response.parse rejects the frame, which onDataReceived treats as a
 * parse error. dispatchResp runs after processResp has copied the pending command's code onto the
 * response. It compares that code against the CmdType constants in turn, wraps the response in the
 * first matching subclass and then calls dispatch on the result. Messages are logged under
 * CmdTransceiver's logger name.
 */
package com.ixreno.cmd;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.card.ble.core.protocol.CmdType;
import java.util.Arrays;

public class RespParser {
    private static final Logger LOG = LoggerFactory.getLogger(CmdTransceiver.class.getSimpleName());

    public static Response parseResp(byte[] frame) {
        Response resp = new Response();
        if (!resp.parse(frame)) {
            return null;
        }

        return resp;
    }

    /**
     * Wraps the decoded response in the subclass for the command code set on it; unmatched
     * codes keep the base Response.
     */
    public static Response dispatchResp(Response resp) {
        Response respOut = resp;
        if (Arrays.equals(resp.getCmdCode(), CmdType.AUTH)) {
            LOG.debug("parseData BTC_AUTH...");
            respOut = new AuthResponse(respOut);
        } else if (Arrays.equals(resp.getCmdCode(), CmdType.INFO)) {
            LOG.debug("parseData BTC_INFO...");
            respOut = new InfoResponse(respOut);
        } else if (Arrays.equals(resp.getCmdCode(), CmdType.ATR)) {
            LOG.debug("parseData BTC_ATR...");
            respOut = new AtrResponse(respOut);
        } else if (Arrays.equals(resp.getCmdCode(), CmdType.CONNECT)) {
            LOG.debug("parseData BTC_CONNECT...");
            respOut = new ConnectResponse(respOut);
        } else if (Arrays.equals(resp.getCmdCode(), CmdType.DISCONNECT)) {
            LOG.debug("parseData BTC_DISCONNECT...");
            respOut = new DisconnectResponse(respOut);
        } else if (Arrays.equals(resp.getCmdCode(), CmdType.APDU)) {
            LOG.debug("parseData BTC_APDU...");
            respOut = new ApduResponse(respOut);
        } else if (Arrays.equals(resp.getCmdCode(), CmdType.DATA)) {
            LOG.debug("parseData BTC_DATA...");
            respOut = new DataResponse(respOut);
        } else {
            LOG.warn("parseData nothing for cmdCode!!!");
        }

        // dispatch is invoked on whichever object was chosen, including the base response when no
        // code matched.
        respOut.dispatch();
        return respOut;
    }
}
