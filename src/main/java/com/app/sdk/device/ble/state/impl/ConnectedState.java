/*
 * Runs the post-connection handshake on a new thread so onEnter returns at once. It fetches the
 * protocol version, sets packet encoding by version, adjusts the speed mode, reads the serial
 * number, and may query the OTA mode and device info before moving to HandShakeOkState. Any of
 * these moves the connection to HandShakeFailState and stops the thread: a null version reply, a
 * null serial reply, a serial shorter than four characters, or a null OTA init reply. The private
 * helpers write their results onto the BleDevice in that order.
 */
package com.app.sdk.device.ble.state.impl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.apache.commons.lang3.StringUtils;
import com.velraria.ble.conn.comm.BleComm;
import com.e.b.b.e.b.message.SnReq;
import com.e.b.b.e.b.message.ProtocolVerResp;
import com.e.b.b.e.b.message.SnResp;
import com.e.b.b.e.b.message.SpeedMessage;
import com.e.b.b.e.b.message.VersionReq;
import com.app.sdk.device.ble.command.cmd.ota.CurrDeviceInfoCmd;
import com.app.sdk.device.ble.command.cmd.ota.OtaCmd;
import com.app.sdk.device.ble.command.cmd.ota.OtaDevInfoCmd;
import com.app.sdk.device.ble.command.cmd.ota.OtaInitRequest;
import com.e.b.b.e.b.crypto.KeyedDecodingStep;
import com.e.b.b.e.b.crypto.KeyedEncodingStep;
import com.e.b.b.e.b.crypto.PacketCrypto;
import com.e.ble.conn.device.model.BleDevice;
import com.meldavex.sdk.model.DeviceInfoEvent;
import com.meldavex.sdk.util.CommonUtils;

public class ConnectedState extends AbstractBleState {

    private static final Logger log = LoggerFactory.getLogger(ConnectedState.class.getSimpleName());

    @Override
    public void onEnter(final BleComm comm, final BleDevice device) {
        // Each send blocks until it yields a reply or null, so the sequence runs off the caller's
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                VersionReq versionReq = new VersionReq();
                ProtocolVerResp protocolVerResp = versionReq.send();
                if (protocolVerResp == null) {
                    log.error("HandShakeFailState for get HandShakeCmd fail!");
                    comm.changeState(new HandShakeFailState());
                    return;
                }

                String protocolVer = protocolVerResp.getProtocolVer();
                // The protocol version is stored through setManufacturer; checkOtaVersion reads it
                // back through getManufacturer, so this must happen first.
                device.setManufacturer(protocolVer);

                // Encoding and decoding steps are set on comm before any further message is sent.
                onHandshakeDone(comm, device, protocolVer);

                // Speed mode 2 sends the stored speed level once and then sets paused mode.
                if (2 == device.getSpeedMode().getMode()) {
                    new SpeedMessage(device.getSpeedMode().getSpeedLevel()).send();
                    device.getSpeedMode().setPausedMode();
                }

                if (device.isConnected()) {
                    // Versions newer than 1.90 get OTA_FAST_SPEED. Older ones get FAST_SPEED
                    // unless the mode is 3. Either way the mode is then set to 1.
                    if (CommonUtils.isVersionNewer(protocolVer, "1.90")) {
                        log.info("");
                        new SpeedMessage(SpeedMessage.SpeedMode.OTA_FAST_SPEED).send();
                    } else {
                        if (3 != device.getSpeedMode().getMode()) {
                            new SpeedMessage(SpeedMessage.SpeedMode.FAST_SPEED).send();
                        }
                    }
                    device.getSpeedMode().setMode(1);
                }

                SnResp snResp = new SnReq().send();
                if (snResp == null) {
                    log.error("HandShakeFailState for get SN fail!");
                    comm.changeState(new HandShakeFailState());
                    return;
                }

                String sn = snResp.getSerialNumber();
                // applySn reads characters 0 and 1, and shorter serials are rejected here.
                if (sn.length() < 4) {
                    log.error("SN too short!");
                    comm.changeState(new HandShakeFailState());
                    return;
                }

                applySn(device, sn);

                // The mode query runs only when the capability is enabled, OTA is supported, and
                // needsOtaUpgrade accepts the version.
                if (device.getCapability().isEnabled() && device.getCapability().isOtaSupported()) {
                    if (needsOtaUpgrade(protocolVer)) {
                        OtaInitRequest otaInitRequest = new OtaInitRequest();
                        CurrDeviceInfoCmd currDeviceInfoCmd = otaInitRequest.send();
                        if (null == currDeviceInfoCmd) {
                            log.error("HandShakeFailState for OtaReqCmd fail!");
                            comm.changeState(new HandShakeFailState());
                            return;
                        }

                        if (StringUtils.isNotBlank(currDeviceInfoCmd.getDeviceInfo())) {
                            if (StringUtils.contains(StringUtils.trim(currDeviceInfoCmd.getDeviceInfo()), "")) {
                                log.warn("HandShake state is bl mode!");
                                device.setMode("");
                            } else if (StringUtils.contains(StringUtils.trim(currDeviceInfoCmd.getDeviceInfo()), "")) {
                                log.info("HandShake state is AP mode!");
                                device.setMode("");
                            }
                        }
                    }
                }

                // Runs for every device that got this far; it returns early itself when OTA is not
                // supported.
                checkOtaVersion(device);

                log.info("HandShakeOkState...");
                comm.changeState(new HandShakeOkState());
            }
        }).start();
    }

    /**
     * 处理握手结果返回
     */
    private void onHandshakeDone(BleComm comm, BleDevice device, String protocolVer) {
        // When isSupportedVersion holds, PacketCrypto.initAlgorithm runs before
        // BleComm.getCachedKey() is read, and the same key feeds both the encoding and decoding
        // steps with scan mode 2. Otherwise scan mode is 1 and both steps are cleared to null.
        if (isSupportedVersion(protocolVer)) {
            device.setScanMode(2);

            //产生加密密钥
            PacketCrypto.initAlgorithm(protocolVer);
            //设置当前加密密钥
            comm.setEncodingStep(new KeyedEncodingStep(BleComm.getCachedKey()));
            comm.setDecodingStep(new KeyedDecodingStep(BleComm.getCachedKey()));
        } else {
            device.setScanMode(1);
            comm.setEncodingStep(null);
            comm.setDecodingStep(null);
        }
    }

    /**
     * Only when the stored version is non-blank and newer than 1.72 does it send OtaDevInfoCmd.
     * The parsed DevInfo is read from that command object, not from the returned OtaCmd. Hardware
     * goes to setVersion and firmware to setPairCode, and a DeviceInfoEvent is then passed to
     * a.a.a.c_2.a().b. A null reply or unparsed info leaves the device unchanged and creates no
     * event. Older or blank versions get pair code "0.0.1".
     */
    private void checkOtaVersion(BleDevice device) {
        if (!device.getCapability().isOtaSupported()) {
            return;
        }

        boolean isNeedInfoCmd = StringUtils.isNotBlank(device.getManufacturer())
                && CommonUtils.isVersionNewer(device.getManufacturer(), "1.72");
        if (isNeedInfoCmd) {
            OtaDevInfoCmd otaQueryDevInfoCmd = new OtaDevInfoCmd();
            OtaCmd cmd = otaQueryDevInfoCmd.send();

            if (null == cmd) {
                return;
            }

            OtaDevInfoCmd.DevInfo devInfo = otaQueryDevInfoCmd.getDevInfo();
            if (null == devInfo) {
                return;
            }

            log.info("", devInfo.getHardware(), devInfo.getFirmware());

            device.setVersion(devInfo.getHardware());
            device.setPairCode(devInfo.getFirmware());

            a.a.a.c_2.a().b(new DeviceInfoEvent(device));
        } else {
            device.setPairCode("0.0.1");
        }
    }

    private boolean isSupportedVersion(String protocol) {
        return StringUtils.isNotBlank(protocol) &&
                CommonUtils.isVersionNewer(protocol, "1.70");
    }

    /**
     * The whole serial is stored through setFirmwareVersion. A first character of w or W skips the
     * next check. Otherwise a second character of 1 or 3 clears the capability flag; for example
     * "A1xx" clears it and "W1xx" does not. updateMode runs in every case.
     */
    private void applySn(BleDevice device, String sn) {
        device.setFirmwareVersion(sn);

        if (sn.charAt(0) == 'w' || sn.charAt(0) == 'W') {
            log.debug("old pattern device sn!");
        } else {
            if (sn.charAt(1) == '1' || sn.charAt(1) == '3') {
                log.info("contoso device not support rename!");
                device.setCapabilityFlag(false);
            }
        }

        device.updateMode();
    }

    /**
     * 是否需要OTA升级
     * 获取info cmd 支持版本, 到 ota 升级版本之前
     */
    private boolean needsOtaUpgrade(String version) {
        // Accepts versions newer than 1.71 and not newer than 1.72. checkOtaVersion only queries
        // info for versions newer than 1.72, so the two ranges do not overlap.
        return StringUtils.isNotBlank(version)
                && CommonUtils.isVersionNewer(version, "1.71")
                && !CommonUtils.isVersionNewer(version, "1.72");
    }

    @Override
    public String getName() {
        return "ConnectedState";
    }
}
