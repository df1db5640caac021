/*
 * Frames byte arrays for the link in SLIP form and takes them apart again; encode adds a leading
 * and a trailing END and escapes the special bytes, decode drops every END and undoes the escapes.
 */
package com.sdk.ble.core.link;

import java.io.ByteArrayOutputStream;

/**
 * SLIP 帧编解码：帧以 END(0xC0) 包围，END 转义为 ESC ESC_END，ESC 转义为 ESC ESC_ESC
 */
public class SlipCodec {
    private static final byte END = (byte) 0xC0;
    private static final byte ESC = (byte) 0xDB;
    private static final byte ESC_END = (byte) 0xDC;
    private static final byte ESC_ESC = (byte) 0xDD;

    public static byte[] encode(byte[] data) {
        // The capacity is only a starting size; each END or ESC byte doubles, so 00 C0 DB 00
        // encodes to C0 00 DB DC DB DD 00 C0.
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length + 4);
        out.write(END);
        for (byte b : data) {
            if (b == END) {
                out.write(ESC);
                out.write(ESC_END);
            } else if (b == ESC) {
                out.write(ESC);
                out.write(ESC_ESC);
            } else {
                out.write(b);
            }
        }
        out.write(END);
        return out.toByteArray();
    }

    /** 解一整帧：去掉 END 并还原转义 */
    public static byte[] decode(byte[] frame) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(frame.length);
        for (int i = 0; i < frame.length; i++) {
            byte b = frame[i];
            if (b == END) {
                continue;
            }
            // The i + 1 check keeps an ESC in the last position as a plain byte; any byte after
            // ESC other than ESC_END decodes to ESC.
            if (b == ESC && i + 1 < frame.length) {
                b = frame[++i] == ESC_END ? END : ESC;
            }
            out.write(b);
        }
        return out.toByteArray();
    }

    /** 解尚未收完（无结尾 END）的帧，用于长度检查 */
    public static byte[] decodePartial(byte[] frame) {
        return decode(frame);
    }
}
