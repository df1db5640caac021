/*
 * Turns the reply to command 0x19 into the serial-number string, reading bytes as ASCII up to the
 * first 0x00.
 */
package com.e.b.b.e.b.message;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.velraria.ble.command.BleResponse;
import com.meldavex.sdk.util.CommonUtils;

public class SnResp extends BleResponse {
    private static final Logger log = LoggerFactory.getLogger(SnResp.class.getSimpleName());
    private String serialNumber;

    @Override
    public byte getCmdId() {
        return 0x19;
    }

    @Override
    public void parseResponse(byte[] data) {
        byte[] trimBytes;
        // indexOf returns -1 when there is no zero byte, and then the whole payload is used.
        int endIndex = ArrayUtils.indexOf(data, (byte) 0);
        if (endIndex < 0) {
            log.warn("");
            trimBytes = data;
        } else {
            // e.g. a six-byte reply with 0x00 at index 3 keeps bytes 0 to 2.
            trimBytes = ArrayUtils.subarray(data, 0, endIndex);
        }
        serialNumber = CommonUtils.asciiToString(trimBytes);
        log.info("device SN: {}", serialNumber);
    }

    public String getSerialNumber() {
        return serialNumber;
    }
}
