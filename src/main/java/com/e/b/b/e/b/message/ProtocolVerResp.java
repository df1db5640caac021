/*
 * Parses the reply to command 0x0A into a protocol version string and an optional MAC address.
 * Bytes up to the first zero are read as ASCII. A text that contains ';' after its first character
 * is split, with the first part taken as the version and the second as the MAC. A null or empty
 * reply keeps the default version.
 */
package com.e.b.b.e.b.message;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.velraria.ble.command.BleResponse;
import com.meldavex.sdk.util.CommonUtils;

public class ProtocolVerResp extends BleResponse {
    private static final Logger log =
            LoggerFactory.getLogger(ProtocolVerResp.class.getSimpleName());
    /**
     * getProtocolVer returns this default when the reply was null or empty.
     */
    private String protocolVer = "0.01";
    private String macAddress = "";

    @Override
    public byte getCmdId() {
        return 0x0A;
    }

    @Override
    public void parseResponse(byte[] data) {
        byte[] trimBytes;
        if (data != null && data.length != 0) {
            // The first 0x00 ends the string, and every byte after it is dropped.
            int endIndex = ArrayUtils.indexOf(data, (byte)0);
            if (endIndex >= 0) {
                trimBytes = ArrayUtils.subarray(data, 0, endIndex);
            } else {
                log.info("blProtocolVer not end 00!");
                trimBytes = data;
            }

            this.protocolVer = CommonUtils.asciiToString(trimBytes);
            // indexOf > 0 means a ';' at position 0 is not treated as a separator; e.g. "1.2;x"
            // gives version "1.2" and MAC "x".
            if (this.protocolVer.indexOf(";") > 0) {
                String[] results = this.protocolVer.split(";");
                this.protocolVer = results[0];
                this.macAddress = results[1];
                log.info("mac is {}", this.macAddress);
            }

            log.info("blProtocolVer is {}", this.protocolVer);
        } else {
            log.info("Not support blProtocolVer!");
        }

    }

    public String getProtocolVer() {
        return this.protocolVer;
    }
}
