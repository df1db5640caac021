/*
 * Splits a successful info reply into fixed-offset fields and logs them all in hex; a failing
 * response code is only logged. The fields are set only in onData, so they stay null until a
 * success reply is dispatched.
 */
package com.ixreno.cmd;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.card.ble.core.protocol.CmdType;
import com.meldavex.sdk.util.HexUtil;

public class InfoResponse extends Response {
    private static final Logger log = LoggerFactory.getLogger(InfoResponse.class.getSimpleName());
    private byte[] productType;
    private byte[] protocolVer;
    private byte[] sn;
    private byte[] cosInfo;
    private byte[] hardwareId;
    private byte[] devProvider;
    private byte[] seType;
    private byte[] bizMode;
    private byte[] icProvider;
    private byte[] otherInfo;


    public InfoResponse() {

    }

    public InfoResponse(Response other) {
        super(other);
    }

    @Override
    protected void onData(byte[] data) {
        String resCode = HexUtil.toHex(getResCode());

        if (StringUtils.equals(HexUtil.toHex(CmdType.SUCCESS), resCode)) {
            // Offsets used: bytes 0-1, 2-3, 4-11, 12-13, 14-17, 18-23, 24-26, 27 and 28;
            // everything from byte 29 on goes to otherInfo.
            productType = slice(data, 0, 2);
            protocolVer = slice(data, 2, 2);
            sn = slice(data, 4, 8);
            cosInfo = slice(data, 12, 2);
            hardwareId = slice(data, 14, 4);
            devProvider = slice(data, 18, 6);
            seType = slice(data, 24, 3);
            bizMode = slice(data, 27, 1);
            icProvider = slice(data, 28, 1);
            // Needs non-null data, because data.length is read directly.
            otherInfo = ArrayUtils.subarray(data, 29, data.length);
            log.info("productType:{};protocolVer:{};sn:{};cosInfo:{};hardWareId:{};devProvider:{};seType:{};bizMode:{};icProvider:{};otherInfo:{};",
                    HexUtil.toHex(productType),
                    HexUtil.toHex(protocolVer),
                    HexUtil.toHex(sn),
                    HexUtil.toHex(cosInfo),
                    HexUtil.toHex(hardwareId),
                    HexUtil.toHex(devProvider),
                    HexUtil.toHex(seType),
                    HexUtil.toHex(bizMode),
                    HexUtil.toHex(icProvider),
                    HexUtil.toHex(otherInfo));
        } else {
            log.error("BTCInfoResp failed, rescode:{}", resCode);
        }

    }

    /**
     * ArrayUtils.subarray clamps the end to the array length. So slice(data, 24, 3) on a 26-byte
     * array returns only bytes 24-25, and short replies give shortened or empty fields instead of
     * throwing.
     */
    private byte[] slice(byte[] data, int from, int len) {
        return ArrayUtils.subarray(data, from, from + len);
    }
}
