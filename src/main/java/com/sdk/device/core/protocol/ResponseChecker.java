/*
 * A response passes only when it is non-null and its result code bytes equal CmdType.SUCCESS by
 * content.
 */
package com.sdk.device.core.protocol;

import com.card.ble.core.protocol.CmdType;
import com.ixreno.cmd.Response;

import java.util.Arrays;

/**
 * BTC 应答检查：有应答且应答码为成功
 */
public class ResponseChecker {
    public static boolean isValid(Response response) {
        return response != null && Arrays.equals(CmdType.SUCCESS, response.getResCode());
    }
}
