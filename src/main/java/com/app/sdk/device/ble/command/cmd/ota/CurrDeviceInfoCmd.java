package com.app.sdk.device.ble.command.cmd.ota;

import com.meldavex.sdk.util.CommonUtils;
import com.meldavex.sdk.util.HexUtil;

public class CurrDeviceInfoCmd extends OtaCmd {

    private static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(CurrDeviceInfoCmd.class.getSimpleName());

    private String deviceInfo;

    @Override
    public void parseResponse(byte[] data) {
        action = data[0];
        int resSize = data.length;
        if (resSize == 1) {
            log.warn("");
        } else {
            byte[] info = org.apache.commons.lang3.ArrayUtils.subarray(data, 1, resSize);
            //响应解析
            int endIndex = org.apache.commons.lang3.ArrayUtils.indexOf(info, (byte) 0x00);
            if (endIndex >= 0) {
                info = org.apache.commons.lang3.ArrayUtils.subarray(info, 0, endIndex);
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
