/*
 * Parses an incoming frame and lets subclasses react to it. parse fills the fields and checks the
 * declared length and the LRC. dispatch then hands the data to onData, which subclasses override.
 * The copying constructor builds a specific reply subclass from an already parsed Response.
 */
package com.ixreno.cmd;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.meldavex.sdk.util.HexUtil;

import java.io.Serializable;

/**
 * 指令响应，主要是返回值状态码和额外数据的判断
 */
public class Response extends Frame implements Serializable {
    //应答码
    private byte[] resCode = new byte[2];

    private byte[] cmdCode = new byte[2];

    private static final Logger log = LoggerFactory.getLogger(Response.class.getSimpleName());

    public Response() {
    }

    public Response(Response other) {
        // Arrays are shared by reference, not copied; mode and reserved keep their defaults.
        this.cmdCode = other.cmdCode;

        this.resCode = other.resCode;
        this.raw = other.raw;
        this.id = other.id;
        this.length = other.length;
        this.data = other.data;
        this.lrc = other.lrc;
        setLink(other.getLink());
    }

    protected void onData(byte[] data) {}

    public final void dispatch() {
        onData(this.data);
    }

    protected boolean parse(byte[] bytes) {

        // Expected layout: mode, reserved, two id bytes, two response code bytes, two length
        // bytes, the data, then one LRC byte. A wrong mode, reserved byte or response code only
        // logs a warning.
        this.raw = bytes;
        mode = bytes[0];
        reserved = bytes[1];
        if (1 != mode) {
            log.warn("WORK_MODE should be BTC_CONTACT!");
        }
        if (0 != reserved) {
            log.warn("RESERVE should be 0x00!");
        }
        id[0] = bytes[2];
        id[1] = bytes[3];
        log.debug("", HexUtil.toHex(id));
        resCode[0] = bytes[4];
        resCode[1] = bytes[5];
        if (!StringUtils.equals("0000", HexUtil.toHex(resCode))) {
            log.warn("BTC RESCODE[{}] not 0x0000!", HexUtil.toHex(resCode));
        }

        length[0] = bytes[6];
        length[1] = bytes[7];
        int nLenOfData = HexUtil.hexToInt(HexUtil.toHex(length));
        // With a declared length of 0, data keeps its previous value, which is null for a new
        // instance.
        if (nLenOfData == 0) {
            log.warn("lenOfData is 0!");
        } else {
            // Data is everything between byte 8 and the final LRC byte. For example, a length of
            // 00 03 in a 12-byte frame yields bytes 8-10.
            byte[] finalData = ArrayUtils.subarray(bytes, 8, bytes.length - 1);
            if (finalData.length != nLenOfData) {
                log.error("lenOfData[{}] error, finalLen:{}!", nLenOfData, finalData.length);
                return false;
            }
            data = finalData;
            log.debug("resp data region:{}!", HexUtil.toHex(data));
        }

        // The LRC must equal the XOR of all preceding bytes. A mismatch returns false, by which
        // point data has already been assigned.
        lrc = bytes[bytes.length - 1];
        byte retLrc = computeLrc(ArrayUtils.subarray(bytes, 0, bytes.length - 1));
        if (lrc != retLrc) {
            log.error("lrc check error {}, final{}", retLrc, lrc);
            return false;
        }
        return true;
    }

    /**
     * 应答码
     * @return 应答码
     */
    public byte[] getResCode() {
        return resCode;
    }

    /**
     * 指令码
     *
     * @return 指令码，byte:[2]
     */
    public byte[] getCmdCode() {
        return cmdCode;
    }

    /**
     * 设置指令码
     *
     * @param cmdCode 指令码
     */
    public void setCmdCode(byte[] cmdCode) {
        this.cmdCode = cmdCode;
    }

}
