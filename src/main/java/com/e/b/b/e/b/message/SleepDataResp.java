/*
 * Decodes the sleep record returned for command 23. The expected length comes from the inherited
 * status byte or, when status is -1, from the inherited extLen bytes, and parsing goes on only if
 * the payload length equals it. A valid record holds a four-byte start minute, a two-byte duration
 * and then one detail byte per minute. The detail bytes are copied only when the total is exactly
 * 6 plus the duration.
 */
package com.e.b.b.e.b.message;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.velraria.ble.command.BleResponse;
import com.meldavex.sdk.util.ByteUtils;

public class SleepDataResp extends BleResponse {
    private static final Logger log = LoggerFactory.getLogger(SleepDataResp.class.getSimpleName());

    private Short dataLength = 0;
    private int startMinute = 0;
    private short continueMinute = 0;
    private byte[] detailData = null;

    @Override
    public byte getCmdId() {
        return 23;
    }

    @Override
    public void parseResponse(byte[] data) {
        boolean flag = false;

        byte[] resultData = null;

        if (getStatus() != -1) { // 长度只有一个字节

            // The status fills the first of two bytes, the second stays zero, and
            // ByteUtils.bytesToShort turns them into the length.
            byte[] lengthBytes = new byte[2];
            lengthBytes[0] = getStatus();
            dataLength = ByteUtils.bytesToShort(lengthBytes);

            log.info("NEWSLEEP：dataLength = " + dataLength);

            // On a length mismatch flag stays false, and every field keeps its earlier value.
            if (data.length == dataLength) {
                flag = true;
                resultData = data;
            }

        } else {

            // extLen is an inherited field, used as the length when status is -1.
            dataLength = ByteUtils.bytesToShort(extLen);
            log.info("NEWSLEEP：dataLength = " + dataLength);

            if (data.length == dataLength) {
                flag = true;
                resultData = data;
            }
        }

        if (flag) {

            // Bytes 0 to 3 give the start minute and bytes 4 and 5 the duration, in ByteUtils byte
            // order.
            startMinute = ByteUtils.bytesToInt(ArrayUtils.subarray(resultData, 0, 4));
            log.info("NEWSLEEP：startMinute = " + startMinute);
            continueMinute = ByteUtils.bytesToShort(ArrayUtils.subarray(resultData, 4, 6));
            log.info("NEWSLEEP：continueMinute = " + continueMinute);

            // e.g. a continueMinute of 10 needs a dataLength of 16, and detailData then gets bytes
            // 6 to 15; a zero duration or any other length leaves detailData null.
            if (continueMinute != 0
                    && (dataLength > 6 && dataLength == 6 + continueMinute)) {

                log.debug("NEWSLEEP：watch respone detail sleep data...");

                // 详细数据部分，只复制 长度 匹配的部分

                detailData = ArrayUtils.subarray(resultData, 6, 6 + continueMinute);

            } else {
                log.warn("NEWSLEEP：watch response no detail sleep data...");
            }
        }
    }
}
