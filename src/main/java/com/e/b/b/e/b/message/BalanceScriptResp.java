/*
 * Reads the reply to command 45 into a sequence number that is only logged and a result code that
 * is stored. A null reply means the device did not answer and is recorded as result -1.
 */
package com.e.b.b.e.b.message;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.velraria.ble.command.BleResponse;
import com.meldavex.sdk.util.HexUtil;

public class BalanceScriptResp extends BleResponse {
    private static final Logger log = LoggerFactory.getLogger(BalanceScriptResp.class.getSimpleName());

    private int result;

    @Override
    public byte getCmdId() {
        return 45;
    }

    @Override
    public void parseResponse(byte[] resData) {
        if (resData == null) {
            // -1 is set only here, when resData is null.
            this.result = -1;
            log.error("device no response");
            return;
        }
        // Bytes 0 and 1 are swapped before conversion, e.g. wire bytes 05 00 become 00 05 for
        // HexUtil.toInt.
        byte[] seqBytes = ArrayUtils.subarray(resData,0,2);
        ArrayUtils.reverse(seqBytes);
        int seqSn = HexUtil.toInt(seqBytes);

        // The third byte is stored as a signed byte, so 0xFF reads as -1, the same value used for
        // no reply.
        this.result = resData[2];
        log.debug("SendBalanceScriptCmdResp No." + seqSn + ", result " + result);
    }
}
