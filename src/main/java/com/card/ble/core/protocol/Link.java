package com.card.ble.core.protocol;

/**
 * 响应所属的链路：16 已认证，17 SE 下电，18 SE 上电，19 ATR 成功
 */
public interface Link {
    void setState(int state);
}
