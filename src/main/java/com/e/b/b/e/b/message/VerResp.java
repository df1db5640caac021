/*
 * Reads the firmware version from the reply to command 0x1A as ASCII up to the first zero byte. It
 * may then cut off a leading part at a separator and keep only the text that follows.
 */
package com.e.b.b.e.b.message;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.velraria.ble.command.BleResponse;
import com.meldavex.sdk.util.CommonUtils;

public class VerResp extends BleResponse{
    private static final Logger log = LoggerFactory.getLogger(VerResp.class.getSimpleName());

    private String version;

    @Override
    public byte getCmdId() {
        return 0x1A;
    }

    @Override
    public void parseResponse(byte[] data) {
        byte[] trimBytes;
        // indexOf returns -1 when there is no zero byte, and then all bytes are used.
        int endIndex = ArrayUtils.indexOf(data, (byte) 0);
        if (endIndex >= 0) {
            trimBytes = ArrayUtils.subarray(data, 0, endIndex);
        } else {
            log.info("DeviceVer end no 0x00!");
            trimBytes = data;
        }
        version = CommonUtils.asciiToString(trimBytes);
        log.info("device ver: {}", version);
        // A blank result is logged and kept as it is, with no cutting.
        if (StringUtils.isBlank(version)) {
            log.error("ver is blank!");
            return;
        }
        int splitIndex = StringUtils.indexOf(version, "");
        // 只保留分隔符之后的部分
        if (splitIndex >= 0 && splitIndex != version.length() - 1) {
            // The guard above leaves a separator at the last position alone, because cutting there
            // would leave an empty version.
            version = version.substring(splitIndex + 1);
        }
        log.info("final device ver: {}", version);
    }

    public String getVersion() {
        return version;
    }

}
