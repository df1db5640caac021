/*
 * Base class for a parsed reply frame laid out as cmdId, seq, flag, a byte that must be 0x01,
 * status, then data. Instances form a chain through parent: dispatchResponse fills in and parses
 * the first node whose cmdId matches byte 0 and returns that node, or passes the frame up the
 * chain. A status of 0xff means the first two data bytes carry a length that must match the
 * remaining data.
 */
package com.velraria.ble.command;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.sdk.ble.conn.OrbitConn;
import com.e.ble.conn.device.model.BleDevice;
import com.meldavex.sdk.util.HexUtil;

public abstract class BleResponse {
    private static final Logger LOG = LoggerFactory.getLogger(BleResponse.class
            .getSimpleName());
    protected byte cmdId;
    protected byte seqId;
    protected byte flag;
    protected byte status;
    protected byte[] data;
    protected byte[] extLen;

    protected BleResponse parent;

    public abstract byte getCmdId();

    public byte getSeqId() {
        return seqId;
    }

    /**
     * getCmdId is called from this constructor, before a subclass's field initializers run.
     */
    public BleResponse() {
        this.cmdId = getCmdId();
    }

    public void setSeqId(byte seqId) {
        this.seqId = seqId;
    }

    /**
     * Read when each reply object is created, so it reflects the connected device at that moment.
     */
    protected BleDevice device = OrbitConn.getInstance()
            .getConnectedDevice();

    public void setFlag(byte flag) {
        this.flag = flag;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Frames shorter than 5 bytes throw ArrayIndexOutOfBoundsException at the index checks.
     * Requests built by buildPacket carry 0 in byte 3, so a frame without 0x01 there is rejected.
     */
    public BleResponse dispatchResponse(byte[] resp) {
        if (0x01 != resp[3]) {
            LOG.error("cmd resp dir error! cmd:{}", HexUtil.toHexString(resp));
            return null;
        }
        if (resp[0] == cmdId) {
            this.seqId = resp[1];
            this.flag = resp[2];
            this.status = resp[4];
            // A frame of exactly 5 bytes is accepted with data left null and parseResponse not
            // called.
            if (resp.length > 5) {
                this.data = ArrayUtils.subarray(resp, 5, resp.length);
                if (this.status == (byte)0xff) {
                    // extLen holds the two length bytes swapped, and data drops them, so the check
                    // compares the length against the remaining bytes only; afterwards extLen is
                    // reversed back to arrival order.
                    this.extLen = new byte[]{data[1], data[0]};
                    this.data = ArrayUtils.subarray(data, 2, data.length);
                    if (data.length != HexUtil.hexToInt(HexUtil.toHexString(extLen))) {
                        LOG.error("extendsLen error!");
                        return null;
                    }
                    ArrayUtils.reverse(extLen);
                }
                LOG.debug("dataPacket val:{}", HexUtil.toHexString(data));
                parseResponse(data);
            }
            return this;
        } else if (null != parent) {
            return parent.dispatchResponse(resp);
        } else {
            LOG.error("UNKNOW COMMAND TYPE: {};raw: {}", HexUtil.toHexString(resp[0]),
                    HexUtil.toHexString(resp));
            return null;
        }
    }

    public abstract void parseResponse(byte[] resp);

    public void setParent(BleResponse resp) {
        this.parent = resp;
    }

    public void setExtLen(byte[] extLen) {
        this.extLen = extLen;
    }
}
