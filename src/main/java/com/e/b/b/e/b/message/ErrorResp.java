/*
 * Turns the reply for command 0x88 into a hex-string error code and logs it together with the
 * inherited seqId.
 */
package com.e.b.b.e.b.message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.velraria.ble.command.BleResponse;
import com.meldavex.sdk.util.HexUtil;

public class ErrorResp extends BleResponse{

    private static final Logger log = LoggerFactory.getLogger(ErrorResp.class.getSimpleName());

    private String errorCode;

    @Override
    public byte getCmdId() {
        return (byte) 0x88;
    }

    @Override
    public void parseResponse(byte[] data) {
        // A null or empty reply leaves errorCode null, so getErrorCode returns null.
        if (null == data || data.length == 0) {
            log.error("ErrorCmdResp resp data is null!");
            return;
        }
        // The entire payload becomes the code, not just a prefix.
        errorCode = HexUtil.bytesToHex(data);
        log.error("cmd tradeId {} error, code is {}", seqId, errorCode);
    }

    public String getErrorCode() {
        return errorCode;
    }
}
