/*
 * Sends command 0x77 with the single payload byte 5 and, as a PayloadListener, turns the reply
 * into a DevInfo of four semicolon-separated fields. onPayload resets devInfo to null first, so
 * after any rejected reply getDevInfo returns null. A reply is rejected if it is shorter than six
 * bytes, does not start with 5, or does not split into exactly four parts. ConnectedState reads
 * getDevInfo after send() and copies the hardware and firmware fields onto the device.
 */
package com.app.sdk.device.ble.command.cmd.ota;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.apache.commons.lang3.ArrayUtils;
import com.velraria.ble.command.BleCommand;
import com.velraria.ble.command.PayloadListener;
import com.meldavex.sdk.util.CommonUtils;

public class OtaDevInfoCmd extends BleCommand<OtaCmd> implements PayloadListener {

    private static final Logger log = LoggerFactory.getLogger(OtaDevInfoCmd.class.getSimpleName());

    /**
     * Null until a reply passes every check in onPayload.
     */
    private DevInfo devInfo;

    @Override
    public byte getCmdId() {
        return 0x77;
    }

    @Override
    public byte[] getPayload() {
        return new byte[]{5};
    }

    @Override
    public Class<OtaCmd> getResponseClass() {
        return OtaCmd.class;
    }

    public DevInfo getDevInfo() {
        return devInfo;
    }

    @Override
    public void onPayload(byte[] data) {
        devInfo = null;

        if (data.length < 6) {
            log.error("otaQueryDevInfoCmdRes resp data len too short!");
            return;
        }

        if (data[0] != 5) {
            log.info("first data byte must be {}!", (byte) 5);
            return;
        }

        //响应解析
        byte[] devInfoAscii = ArrayUtils.clone(data);
        // Cuts at the first zero byte; with no zero byte the whole clone is converted.
        int endIndex = ArrayUtils.indexOf(devInfoAscii, (byte) 0x00);
        if (endIndex >= 0) {
            devInfoAscii = ArrayUtils.subarray(devInfoAscii, 0, endIndex);
        } else {
            log.info("otaQueryDevInfoCmdRes not end 00!");
        }
        String deviceInfo = CommonUtils.asciiToString(devInfoAscii);
        String[] infos = null;
        // A text with no semicolon, or with one only at index 0, leaves infos null and the reply
        // is rejected. For example "a;b;c;d" gives four parts and is accepted, while "a;b;c" or
        // "a;b;c;d;e" is rejected. String.split drops trailing empty parts, so "a;b;c;" counts as
        // three.
        if (deviceInfo.indexOf(";") > 0) {
            infos = deviceInfo.split(";");
        }
        if (null == infos || infos.length != 4) {
            log.error("ota devInfo error! too short!");
            return;
        }
        devInfo = new DevInfo();
        devInfo.setVersion(infos[0]);
        devInfo.setHardware(infos[1]);
        devInfo.setFirmware(infos[2]);
        devInfo.setModel(infos[3]);
    }

    /**
     * Holds the fields in reply order: version, hardware, firmware, model. Only hardware and
     * firmware have getters.
     */
    public class DevInfo {

        public String version;
        public String hardware;
        public String firmware;
        public String model;

        public String getHardware() {
            return hardware;
        }

        public String getFirmware() {
            return firmware;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setHardware(String hardware) {
            this.hardware = hardware;
        }

        public void setFirmware(String firmware) {
            this.firmware = firmware;
        }

        public void setModel(String model) {
            this.model = model;
        }
    }
}
