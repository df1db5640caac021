package com.card.ble.core.protocol;

/**
 * BTC 指令码（2 字节）与成功应答码
 */
public final class CmdType {
    public static final byte[] CONNECT = {0x00, 0x01};
    public static final byte[] DISCONNECT = {0x00, 0x02};
    public static final byte[] ATR = {0x00, 0x03};
    public static final byte[] APDU = {0x00, 0x04};
    public static final byte[] INFO = {0x00, 0x05};
    public static final byte[] AUTH = {0x00, 0x06};
    public static final byte[] DATA = {0x00, 0x07};

    public static final byte[] SUCCESS = {0x00, 0x00};
}
