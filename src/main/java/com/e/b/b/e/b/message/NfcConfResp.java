/*
 * Interprets the reply to command 0x14 in one of two forms. A single status byte answers a write,
 * and a longer block that starts with the 0x10 marker carries read data, matching the default
 * NfcConfReq payload. A status of 0x11 sets success, while 0xFF and any other single byte leave it
 * false. For longer blocks the marker is stripped and the rest is kept in data.
 */
package com.e.b.b.e.b.message;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.velraria.ble.command.BleResponse;
import com.meldavex.sdk.util.HexUtil;

public class NfcConfResp extends BleResponse {
    private static final Logger log = LoggerFactory.getLogger(NfcConfResp.class.getSimpleName());

    private boolean success; // 返回结果是否成功
    private byte[] data;

    @Override
    public byte getCmdId() {
        return 0x14;
    }

    @Override
    public void parseResponse(byte[] resData) {
        // A null or empty reply changes nothing, leaving success false and data null on a new
        // instance.
        if (ArrayUtils.isNotEmpty(resData)) {
            if (resData.length == 1) {
                switch (resData[0]) {
                    case (byte) 0xff:
                        log.warn("NfcConfCmdResp wirte fail!!!");
                        break;
                    case 0x11:
                        log.info("NfcConfCmdResp wirte succ!");
                        success = true;
                        break;
                    default:
                        log.error("NfcConfCmdResp error res:{}!", resData[0]);
                        break;
                }
            } else {
                log.info("NfcConfCmdResp get data succ!");
                log.debug("NfcConfCmdResp:{}", HexUtil.bytesToHex(resData));
                if (resData[0] == 0x10) {
                    // The marker byte is dropped, e.g. a reply of 10 AA BB stores AA BB.
                    data = ArrayUtils.subarray(resData, 1, resData.length);
                } else {
                    // A longer reply that does not start with 0x10 leaves data unset.
                    log.warn("NfcConfCmdResp data mayIllegal!");
                }
            }
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public byte[] getData() {
        return data;
    }
}
