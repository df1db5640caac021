/*
 * Drives the secure element on the Bluetooth device that UpDevManager reports as current. Each
 * operation builds a command object, executes it and judges the result with ResponseChecker. Every
 * public operation first resolves the connected device. The device's numeric state then picks the
 * path: 16 and 17 need init's connect command, 18 needs an ATR command before APDUs, and other
 * states go straight on. Callers are expected to use the order setTransService, init,
 * openLogicChannel, transmit through the channel, and finally closeLogicChannel.
 */
package com.ixreno.channel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.apache.commons.lang3.ArrayUtils;
import com.ixreno.cmd.AtrCommand;
import com.ixreno.cmd.AtrResponse;
import com.ixreno.cmd.ApduCommand;
import com.ixreno.cmd.ApduResponse;
import com.ixreno.cmd.ConnectCommand;
import com.ixreno.cmd.ConnectResponse;
import com.ixreno.cmd.DisconnectCommand;
import com.ixreno.cmd.DisconnectResponse;
import com.ixreno.cmd.InfoCommand;
import com.ixreno.cmd.InfoResponse;
import com.sdk.device.core.protocol.ResponseChecker;
import com.wristband.app.bt.updev.UpBtDev;
import com.wristband.app.bt.updev.UpDevManager;
import com.meldavex.sdk.util.HexUtil;

public class LocalSeController {

    private static final String tag = LocalSeController.class.getSimpleName();
    private static final Logger log = LoggerFactory.getLogger(tag);

    /**
     * Injected by BleSeService's binder and passed into every LogicChannel created here. It stays
     * null until setTransService is called.
     */
    private TransCmdService transService;
    /**
     * Holds only the most recently opened channel. Each open overwrites it, and closing does not
     * clear it.
     */
    private LogicChannel channel;

    public void setTransService(TransCmdService transService) {
        this.transService = transService;
    }

    /**
     * Returns -1 when no device is connected or the connect response is invalid, and 0 otherwise.
     * States other than 16 and 17 return 0 without sending anything.
     */
    public int init() {
        log.info(tag + " - local_init: enter");
        UpBtDev dev = getConnectedDevice();
        if (null == dev) {
            log.error(tag + " - local_init: return -1 for not conn");
            return -1;
        }
        int status = dev.getState();
        // only statuses 17 and 16 need a connect command
        if (17 == status || 16 == status) {
            log.info(tag + " - local_init: need Connect");
            ConnectCommand cmd = new ConnectCommand();
            ConnectResponse res = cmd.execute();
            if (ResponseChecker.isValid(res)) {
                log.info("local_init succ!");
                log.info("");
                return 0;
            } else {
                log.error("");
                return -1;
            }
        } else {
            log.debug(tag + " - local_init: return 0 for no need connect:{}", status);
            return 0;
        }
    }

    /**
     * Opens a channel only after checkAtr passes. The select command is the hex of one length byte
     * followed by the hex of selectApdu. The cast keeps only the low 8 bits: a 200-byte input
     * gives length byte 0xC8, and a 256-byte input gives 0x00.
     */
    public LogicChannel openLogicChannel(byte[] selectApdu) {
        log.debug(tag + " - local_openLogicChannel: enter; AID:{}", HexUtil.bytesToHex(selectApdu));
        // check status
        if (!checkAtr()) {
            log.error("local_openLogicChannel error for atr fail！");
            return null;
        }
        // 选择应用
        StringBuilder sb = new StringBuilder();
        sb.append(HexUtil.byteToHex((byte) selectApdu.length))
                .append(HexUtil.bytesToHex(selectApdu));
        ApduCommand cmd = new ApduCommand(sb.toString());
        ApduResponse res = cmd.execute();
        if (ResponseChecker.isValid(res)) {
            log.info("local_openLogicChannel 发送成功！");
        } else {
            // res may be null here, so the null check prevents a second failure while logging.
            log.error(tag + " - local_openLogicalChannel: ret is " + HexUtil.bytesToHex(res == null ? null : res.getResCode()));
            log.error("local_openLogicChannel 发送失败！");
            return null;
        }
        log.debug(tag + " - local_openLogicalChannel: done, cmdTrans is " + transService);
        /**
         * TODO need to check ret code ?
         */
        String selResp = HexUtil.bytesToHex(res.getData()).toUpperCase();
        log.trace("local_openLogicChannel selResp:{}", selResp);
        channel = new LogicChannel(0, selResp, transService);
        return channel;
    }

    /**
     * The channel argument is logged only. Any call sends a DisconnectCommand with timeout value
     * 15000, returning 0 on a valid response and -1 on no device or an invalid response.
     */
    public int closeLogicChannel(int channel) {
        log.debug(tag + " - local_closeLogicChannel: enter; chId:{}", channel);
        if (null == getConnectedDevice()) {
            log.error("local_closeLogicChannel 下电失败 for not conn！");
            return -1;
        }
        DisconnectCommand cmd = new DisconnectCommand();
        cmd.setTimeout(15 * 1000);
        DisconnectResponse res = cmd.execute();
        boolean valid = ResponseChecker.isValid(res);
        if (valid) {
            log.info("local_closeLogicChannel 已下电！");
            return 0;
        }
        log.error("local_closeLogicChannel 下电失败！");
        return -1;
    }

    /**
     * Returns false with no device or in state 16 or 17. In state 18 it returns whether an
     * AtrCommand gets a valid response, and in any other state it returns true.
     */
    private boolean checkAtr() {
        UpBtDev dev = getConnectedDevice();
        if (null == dev) {
            log.error(tag + " - atr: return null for conn not Ok");
            return false;
        }

        if (17 == dev.getState() || 16 == dev.getState()) {
            log.error(tag + " - atr: return null for S1");
            return false;
        } else if (18 == dev.getState()) {
            AtrCommand cmd = new AtrCommand();
            AtrResponse res = cmd.execute();
            if (ResponseChecker.isValid(res)) {
                log.info("");
                return true;
            } else {
                log.error("");
                return false;
            }
        } else {
            log.info(tag + " - atr: return true for S3");
            return true;
        }
    }

    /**
     * The MAC of the connected device serves as the cache key in BleSeService. It is null when not
     * connected.
     */
    public String getDeviceId() {
        UpBtDev dev = getConnectedDevice();
        if (null == dev) {
            return null;
        }
        return dev.getMac();
    }

    /**
     * A device counts as connected only when the manager has a current device and reports status
     * 0. Any other status is treated exactly like having no device.
     */
    private UpBtDev getConnectedDevice() {
        UpBtDev device = UpDevManager.getInstance().getCurrent();
        if (null == device) {
            log.error(tag + " - connOk: return null for noDev");
            return null;
        }

        if (UpDevManager.getInstance().getStatus() == 0) {
            log.debug(tag + " - connOk: return true");
            return device;
        }
        log.error(tag + " - connOk: return null for not conn");
        return null;
    }

    /**
     * Maps state 18 or 19 to "0101" and every other state to "0100". It returns "0000" without a
     * connected device.
     */
    public String getBleSeStatus() {
        log.info(tag + " - local_bleSEStatus: enter");
        UpBtDev dev = getConnectedDevice();
        if (null == dev) {
            log.error(tag + " - local_bleSEStatus: return 0000 for noDev");
            return "0000";
        }
        int status = dev.getState();
        if (18 == status) {
            log.info(tag + " - local_bleSEStatus: return 0101, status is S2");
            return "0101";
        } else if (19 == status) {
            log.info(tag + " - local_bleSEStatus: return 0101, status is S3");
            return "0101";
        } else {
            log.info(tag + " - local_bleSEStatus: return 0100 for devStatus:{}", status);
            return "0100";
        }
    }

    /**
     * Unlike getCplcInfo, this skips the ATR check. It returns the InfoCommand data as upper-case
     * hex, or null on no device or an invalid response.
     */
    public String getBtcInfo() {
        log.info(tag + " - local_getBTCInfo: enter");

        UpBtDev dev = getConnectedDevice();
        if (null == dev) {
            log.error(tag + " - local_getBTCInfo: return null for not conn");
            return null;
        }

        InfoCommand infoCmd = new InfoCommand();
        InfoResponse infoRes = infoCmd.execute();
        boolean result = ResponseChecker.isValid(infoRes);
        if (result) {
            log.info("local_getBTCInfo 已获取信息！");
            return HexUtil.bytesToHex(infoRes.getData()).toUpperCase();
        }
        log.error("");
        return null;
    }

    /**
     * Runs up to three APDUs in sequence after checkAtr passes: a first command, then a select.
     * The first byte of the select response data decides what follows. 0x61 sends a one-byte
     * command made of the second response byte. 0x6C sends aidByte with its last byte replaced by
     * that second byte. Any other value parses the select data directly. Every failed step returns
     * null.
     */
    public String getCplcInfo() {
        log.info(tag + " - local_getCPLCInfo: enter");
        // check status
        if (!checkAtr()) {
            log.error("local_getCPLCInfo error for atr fail！");
            return null;
        }

        ApduCommand apduCmd = new ApduCommand("");
        ApduResponse apduRes = apduCmd.execute();
        boolean result = ResponseChecker.isValid(apduRes);
        if (result) {
            log.info("local_getCPLCInfo 发送成功00A4040000！");
        } else {
            log.error("local_getCPLCInfo 发送失败00A4040000！");
            return null;
        }

        String selectAid = "";

        byte[] aidByte = HexUtil.hexToBytes(selectAid);
        //选择应用
        apduCmd = new ApduCommand(selectAid);
        apduRes = apduCmd.execute();
        result = ResponseChecker.isValid(apduRes);
        if (result) {
            log.info("");
        } else {
            log.error("");
            return null;
        }
        byte[] retData = apduRes.getData();
        //取apduRes中的ps1-ps2
        if (retData[0] == 0x61) {
            aidByte = ArrayUtils.add(new byte[]{}, retData[1]);
        } else if (retData[0] == 0x6C) {
            aidByte = ArrayUtils.add(ArrayUtils.subarray(aidByte, 0, aidByte.length - 1), retData[1]);
        } else {
            String[] fields = new String[]{""};
            String str = parseField(HexUtil.bytesToHex(retData), fields, 0);
            log.debug("", str);
            return str;
        }

        // Its result is parsed with the same field list as the direct branch.
        apduCmd = new ApduCommand(HexUtil.bytesToHex(aidByte));
        apduRes = apduCmd.execute();
        result = ResponseChecker.isValid(apduRes);
        if (result) {
            log.info("local_getCPLCInfo 发送成功00CO" + "！");
            String[] fields = new String[]{""};
            String str = parseField(HexUtil.bytesToHex(apduRes.getData()), fields, 0);
            log.debug("", str);
            return str;
        } else {
            log.error("local_getCPLCInfo 发送失败00C0" + "！");
            return null;
        }
    }

    /**
     * Finds keyword[num] in a hex string and reads the next two hex digits as a byte length. It
     * then recurses on the text after that length field with the next keyword. At the last keyword
     * it returns dataLength*2 characters. For example, data "AB03112233" with keywords {"AB"}
     * finds position 0 and length 3, and returns "112233". It returns null on null input, a
     * missing keyword, a truncated value, or nothing after the length field, so "AB00" gives null.
     */
    private String parseField(String data, String[] keyword, int num) {
        String str = null;
        if (null == data || null == keyword) {
            log.debug(tag + " - parseData : empty data or empty keyword !");
            return str;
        }
        int position = data.indexOf(keyword[num]);
        if (position != -1) {
            int length = data.length();
            int keylength = keyword[num].length();
            // The second check also fails when the length field ends exactly at the end of the
            // string, so a zero-length value at the end is rejected.
            if ((position + keylength) >= length || (position + keylength + 2) >= length) {
                log.debug(tag + " - parseData : invalid data length,break parse 1st !");
                return str;
            }
            String lengthField = data.substring(position + keylength, position + keylength + 2);
            // Throws NumberFormatException if the two characters are not hex.
            int dataLength = Integer.parseInt(lengthField, 16);
            data = data.substring(position + keylength + 2);
            if (num < (keyword.length - 1)) {
                str = parseField(data, keyword, num + 1);
            } else {
                if ((dataLength * 2) > data.length()) {
                    log.debug(tag + " - parseData : invalid data length, break parse 2nd !");
                    return str;
                }

                str = data.substring(0, dataLength * 2);
            }
        } else {
            log.debug(tag + " - parseData : couldn't find the keyword " + keyword[num] + " !");
            log.debug(tag + " - parseData : the content of data is " + data + " !\n");
        }
        return str;
    }

    /**
     * Reports closed when no device is connected or the state is 16 or 17, and open in every other
     * state.
     */
    public boolean isClosed() {
        log.info(tag + " - local_transmit_Close: enter");
        UpBtDev dev = getConnectedDevice();
        if (null == dev) {
            log.error(tag + " - local_transmit_Close: return true for not conn");
            return true;
        }
        int status = dev.getState();
        if (17 == status || 16 == dev.getState()) {
            log.error(tag + " - local_transmit_Close: return true for S1");
            return true;
        } else if (18 == status) {
            log.error(tag + " - local_transmit_Close: return false for S2");
            return false;
        } else {
            log.debug(tag + " - local_transmit_Close: return false for S3, status:{}", status);
            return false;
        }
    }

    /**
     * Forwards raw APDU bytes as hex with timeout value 20000. On no device or an invalid response
     * it returns a zero-length array rather than null, so callers check the length to detect
     * failure.
     */
    public byte[] transmit(byte[] command) {
        log.debug(tag + " - local_transmit: enter APDU:{}", HexUtil.bytesToHex(command));
        if (null == getConnectedDevice()) {
            log.error(tag + " - local_transmit: return null for not conn");
            return new byte[0];
        }
        ApduCommand apduCmd = new ApduCommand(HexUtil.bytesToHex(command));
        apduCmd.setTimeout(20 * 1000);
        ApduResponse res = apduCmd.execute();
        boolean send = ResponseChecker.isValid(res);
        if (send) {
            log.debug("");
            return res.getData();
        } else {
            log.error("");
        }

        return new byte[0];
    }

}
