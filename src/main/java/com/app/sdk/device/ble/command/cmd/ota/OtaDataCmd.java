/*
 * Parses the OTA data-step reply after its action byte. Only a five-byte reply stores anything:
 * bytes 1 to 4 are saved into dataInfo in reverse order. A one-byte reply only logs, and any other
 * length is ignored.
 */
package com.app.sdk.device.ble.command.cmd.ota;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.apache.commons.lang3.ArrayUtils;
import com.meldavex.sdk.util.HexUtil;

public class OtaDataCmd extends OtaCmd {

    private static final Logger log = LoggerFactory.getLogger(OtaDataCmd.class.getSimpleName());

    private byte[] dataInfo;

    @Override
    public void parseResponse(byte[] data) {
        action = data[0];
        int resSize = data.length;
        switch (resSize) {
            case 1:
                log.warn("No ota data info!");
                break;
            case 5:
                // For example, [0x03,0x10,0x20,0x30,0x40] leaves dataInfo as
                // [0x40,0x30,0x20,0x10].
                dataInfo = ArrayUtils.subarray(data, 1, 5);
                ArrayUtils.reverse(dataInfo);
                log.info("ota data res:{}", HexUtil.bytesToHex(dataInfo));
                break;
            default:
                break;
        }
    }
}
