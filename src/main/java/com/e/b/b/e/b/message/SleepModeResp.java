/*
 * Reads the sleep-level reply to command 0x1D, which comes in two shapes. A one-byte reply is a
 * level from 0 to 5. It is stored, copied with its percent into the inherited device's sleep
 * state, and passed as a SleepLevelEvent to a.a.a.c_2.a().b. A three-byte reply that passes a
 * check on its first two bytes carries a percent in byte 2, which setPercent turns into a level
 * and passes on the same way.
 */
package com.e.b.b.e.b.message;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.velraria.ble.command.BleResponse;
import com.meldavex.sdk.model.SleepLevelEvent;
import com.meldavex.sdk.util.HexUtil;

public class SleepModeResp extends BleResponse {
    private static final Logger log = LoggerFactory.getLogger(SleepModeResp.class.getSimpleName());

    private byte level;
    private int percent;

    @Override
    public byte getCmdId() {
        return 0x1D;
    }

    @Override
    public void parseResponse(byte[] data) {
        log.debug("");
        if (data == null || data.length <= 0) {
            log.debug("");
        }else {
            if (data.length == 1) {
                level = data[0];
                // device may be null, and then only the level field and the event are updated.
                if (device != null) {
                    device.getSleepState().setLevel(level);
                    // The level is converted to an int for toPercent, e.g. a value of 2 gives a
                    // percent of 60.
                    int levelLength = HexUtil.toInt(level);
                    log.debug("" + levelLength);
                    // This local shadows the field, so the percent field is not updated on this
                    // path.
                    int percent = toPercent(levelLength);
                    log.debug("" + percent);
                    device.getSleepState().setPercent(percent);
                    log.debug("" + toPercent(levelLength));
                }

                a.a.a.c_2.a().b(new SleepLevelEvent(level));

            } else if (data.length == 3) {
                String b = HexUtil.bytesToHex(ArrayUtils.subarray(data, 0, 2));
                if (b.equals("")) {
                    // Byte 2 is signed, so a value above 127 arrives negative and toLevel maps it
                    // to 0.
                    setPercent(data[2]);
                }
            } else {
                // Replies of any length other than 1 or 3 are only logged.
                log.error("");
            }
        }
    }

    /**
     * 百分比 0-100 -> 等级 0-4，超出范围返回 -1
     */
    private int toLevel(int percent){
        // Bounds are inclusive at the top, so 20 gives 0, 21 gives 1, 100 gives 4, 101 gives -1
        // and a negative value gives 0.
        if(percent<=20){
            return 0;
        } else if(20 < percent && percent<=40){
            return 1;
        } else if(40 < percent && percent<=60){
            return 2;
        } else if(60 < percent && percent<=80){
            return 3;
        } else if(80 < percent && percent<=100){
            return 4;
        }
        return -1;
    }

    /**
     * @param level  0-5
     * @return 百分比，未知等级返回 -1
     */
    private int toPercent(int level) {
        switch (level) {
            case 0:
                return 20;
            case 1:
                return 40;
            case 2:
                return 60;
            case 3:
                return 80;
            case 4:
                return 100;
            // Levels 4 and 5 both map to 100, so a round trip through toLevel turns level 5 into
            // 4.
            case 5:
                return 100;
        }
        return -1;
    }

    /**
     * Updates the percent field and the level, then the device state if device is set, and passes
     * the event on even when device is null.
     */
    public void setPercent(byte b) {
        this.percent = b;
        int level = toLevel(b);
        // A -1 from toLevel is cast and stored as level -1.
        this.level = (byte) level;
        if (device != null) {
            device.getSleepState().setPercent(b);
            device.getSleepState().setLevel(level);
        }
        a.a.a.c_2.a().b(new SleepLevelEvent(this.level));
    }
}
