/*
 * Holds the fields common to commands and replies, and manages the two-byte transaction id. All
 * frames share one static counter guarded by a lock. setId overwrites the counter and nextId
 * advances it, wrapping after 0x0FFF; both also copy the new value into the frame's own id.
 * compareId orders two ids with that wraparound taken into account.
 */
package com.ixreno.cmd;

import org.apache.commons.lang3.ArrayUtils;
import com.card.ble.core.protocol.Link;
import com.meldavex.sdk.util.HexUtil;

/**
 * 指令基础，定义了协议的基本结构，工作模式、SSC等属性
 */

public class Frame {

    protected byte mode;//工作模式
    protected byte reserved;//预留位
    protected byte[] id = new byte[2];//事务Id
    protected byte[] length = new byte[2];//数据域的长度
    protected byte[] data;//数据域
    protected byte lrc;//校验码
    protected byte[] raw;


    // 所有指令共享的当前事务ID
    private static final byte[] CURRENT_ID = new byte[2];
    private static final Object LOCK = new Object();
    private Link link;

    /**
     * XOR of all bytes: for example, 01 00 00 05 gives 04, and an empty array gives 0.
     */
    byte computeLrc(byte[] bytes) {
        byte lrc = 0;
        for (byte b: bytes) {
            lrc = (byte) (lrc ^ b);
        }
        return lrc;
    }

    /**
     * 设置事物ID(Serial Session ID)
     * @param id 事物ID
     */
    final void setId(byte[] id) {
        synchronized (LOCK) {
            // 第一byte的高4位不能有数据
            if (id.length != 2 || (id[0] & 0xF0) != 0) {
                throw new RuntimeException("init id should be 2 byte, less than 0x1000");
            }
            CURRENT_ID[0] = id[0];
            CURRENT_ID[1] = id[1];
            this.id = ArrayUtils.clone(CURRENT_ID);
        }

    }


    final byte[] nextId() {
        synchronized (LOCK) {
            int val = HexUtil.hexToInt(HexUtil.toHex(CURRENT_ID));
            // Values run from 1 to 0x0FFF: 0x0FFE becomes 0x0FFF, and 0x0FFF wraps to 0x0001,
            // never 0. A counter reset to 0 by setId moves to 1.
            if (val == 0x0FFF) {
                val = 0x0001;
            } else {
                val++;
            }

            byte[] bytes = HexUtil.toBytes(val);
            CURRENT_ID[0] = bytes[0];
            CURRENT_ID[1] = bytes[1];
            id = ArrayUtils.clone(CURRENT_ID);
            return id;
        }
    }

    /**
     * 事物ID
     * @return 事物ID
     */
    public int getId() {
        return HexUtil.hexToInt(HexUtil.toHex(id));
    }

    /**
     * 比较两个事务ID（0~0x0FFF），0x0FFF之后回绕到1
     * @param wxSSC 第一个SSC
     * @param btSSC 第二个SSC
     * @return 1：第一个较新，0：相等，-1：第二个较新
     */
    public static int compareId(int wxSSC, int btSSC) {
        if (wxSSC == 0 && btSSC == 0) {
            return 0;
        }
        if (wxSSC < 0 || wxSSC > 4095) {
            throw new IllegalArgumentException(wxSSC + "} outofBounds");
        }
        if (btSSC < 0 || btSSC > 4095) {
            throw new IllegalArgumentException(btSSC + "} outofBounds");
        }
        // Only the exact pair 0x0FFF and 1 counts as wraparound. So compareId(4095, 1) returns -1,
        // while compareId(4094, 1) returns 1.
        if (0x0FFF == wxSSC && btSSC == 1) {
            return -1;
        } else if (0x0FFF == btSSC && wxSSC == 1) {
            return 1;
        } else {
            if (wxSSC > btSSC) {
                return 1;
            } else if (wxSSC == btSSC) {
                return 0;
            }
            return -1;
        }
    }

    /**
     * 数据域
     * @return data region 数据域
     */
    public byte[] getData() {
        return data;
    }

    public Link getLink() {
        return link;
    }

    void setLink(Link link) {
        this.link = link;
    }
}
