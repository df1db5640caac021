/*
 * Parses the OTA init reply after its action byte, choosing by length. A five-byte reply stores
 * bytes 1 to 4 reversed as initInfo. A nine-byte reply stores initInfo in wire order and bytes 5
 * to 8 reversed as lastOffset. A one-byte reply only logs, and other lengths leave both fields
 * null.
 */
package com.app.sdk.device.ble.command.cmd.ota;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.apache.commons.lang3.ArrayUtils;
import com.meldavex.sdk.util.HexUtil;

public class OtaInitCmd extends OtaCmd {

    private static final Logger log = LoggerFactory.getLogger(OtaInitCmd.class.getSimpleName());

    private byte[] initInfo;
    private byte[] lastOffset;

    @Override
    public void parseResponse(byte[] data) {
        action = data[0];
        int resSize = data.length;
        switch (resSize) {
            case 1:
                log.warn("No ota init info!");
                break;
            case 9:
                initInfo = ArrayUtils.subarray(data, 1, 5);
                log.info("init res:{}", HexUtil.bytesToHex(initInfo));

                //断点续传，继续传输
                lastOffset = ArrayUtils.subarray(data, 5, 9);
                ArrayUtils.reverse(lastOffset);
                log.info("ota lastOffset:{}", HexUtil.bytesToHex(lastOffset));
                break;
            // This case has no break and falls into default, which only breaks.
            case 5:
                initInfo = ArrayUtils.subarray(data, 1, 5);
                ArrayUtils.reverse(initInfo);
                log.info("init res:{}", HexUtil.bytesToHex(initInfo));
            default:
                break;
        }
    }
}
