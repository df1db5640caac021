/*
 * Parses an OTA reply made of an action byte followed by ASCII text. It keeps the text up to the
 * first zero byte as the device-info string, converted by CommonUtils.asciiToString. A one-byte
 * reply only logs and leaves deviceInfo null.
 */
package com.app.sdk.device.ble.command.cmd.ota;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.apache.commons.lang3.ArrayUtils;
import com.meldavex.sdk.util.CommonUtils;
import com.meldavex.sdk.util.HexUtil;

public class CurrDeviceInfoCmd extends OtaCmd {

    private static final Logger log = LoggerFactory.getLogger(CurrDeviceInfoCmd.class.getSimpleName());

    private String deviceInfo;

    @Override
    public void parseResponse(byte[] data) {
        action = data[0];
        int resSize = data.length;
        if (resSize == 1) {
            log.warn("");
        } else {
            // Drops the action byte, then cuts at the first zero byte; for example
            // [0x01,'A','B',0x00,0x7F] gives "AB". Without a zero byte the whole tail is kept.
            byte[] info = ArrayUtils.subarray(data, 1, resSize);
            //响应解析
            int endIndex = ArrayUtils.indexOf(info, (byte) 0x00);
            if (endIndex >= 0) {
                info = ArrayUtils.subarray(info, 0, endIndex);
            } else {
                log.info("currDeviceInfo not end 00!");
            }
            log.debug("currDeviceInfo raw:{}", HexUtil.bytesToHex(info));
            deviceInfo = CommonUtils.asciiToString(info);

            log.info("ota currDeviceInfo is {}", deviceInfo);
        }
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }
}
