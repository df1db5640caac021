/*
 * Decodes the reply to command 0x27 into heart-rate records of five bytes each: a four-byte time
 * followed by a one-byte rate. The payload is first cut into 5-byte chunks, and then each chunk
 * becomes a HeartRateEntry appended to entries. The inner class's toString formats the time
 * through DateUtils.dateFromMinutes.
 */
package com.e.b.b.e.b.message;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.velraria.ble.command.BleResponse;
import com.meldavex.sdk.util.ByteUtils;
import com.meldavex.sdk.util.DateUtils;
import java.util.ArrayList;
import java.util.List;

public class HeartRateResp extends BleResponse {
    private static final Logger log = LoggerFactory.getLogger(HeartRateResp.class.getSimpleName());

    private int count;  // 返回条目
    private List<HeartRateEntry> entries = new ArrayList<>();

    @Override
    public byte getCmdId() {
        return 0x27;
    }

    @Override
    public void parseResponse(byte[] data) {
        List<byte[]> entrys = new ArrayList<>();
        // Integer division drops a trailing partial record, e.g. 12 bytes give count 2 and the
        // last 2 bytes are ignored.
        count = data.length / 5;
        log.debug("VG HEART 设备返回心率数 --> " + count);
        for (int i = 0; i < count * 5; i += 5) {
            entrys.add(ArrayUtils.subarray(data, i, i + 5));
        }

        for (int j = 0; j < entrys.size(); j++) {
            byte[] entryBytes = entrys.get(j);
            // Bytes 0 to 3 go to ByteUtils.bytesToInt, whose byte order decides the time value.
            int time = ByteUtils.bytesToInt(ArrayUtils.subarray(entryBytes, 0, 4));
            // & 0xff reads the rate as unsigned, so byte 0xB4 gives 180 rather than -76.
            int bpm = entryBytes[4] & 0xff;
            HeartRateEntry heartRate = new HeartRateEntry(time, bpm);
            // entries is not cleared in this method, so a second parseResponse call adds to the
            // earlier records.
            entries.add(heartRate);
        }

        log.debug("VG HEART 设备返回心率详情 --> " + entries.toString());

    }

    /**
     * Holds one decoded record, whose fields are set only in the constructor.
     */
    public class HeartRateEntry {
        private int time;
        private int bpm;

        public HeartRateEntry(int time, int bpm) {
            this.time = time;
            this.bpm = bpm;
        }

        @Override
        public String toString() {
            return "\nHeartrate{" + "heartrateTime=" + DateUtils.dateFromMinutes(time) + "" + time + ", bmp=" + bpm + '}';
        }
    }
}
