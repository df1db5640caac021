/*
 * Base response for command id 0x77. dispatchResponse lets the superclass handle the reply, then
 * uses the action byte to swap itself for a more specific subclass. The new object gets this
 * object's sequence id, flag, status and data, then parses the same payload itself. Because it is
 * a fresh instance, its action starts at 0, and each subclass parseResponse sets it again from
 * data[0].
 */
package com.app.sdk.device.ble.command.cmd.ota;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.apache.commons.lang3.ArrayUtils;
import com.velraria.ble.command.BleResponse;
import com.meldavex.sdk.util.HexUtil;

public class OtaCmd extends BleResponse {

    private static final Logger log = LoggerFactory.getLogger(OtaCmd.class.getSimpleName());

    /**
     * Package-private so subclasses in this package can set it; values 1 to 4 select the subclass
     * in dispatchResponse.
     */
    byte action;

    @Override
    public byte getCmdId() {
        return 0x77;
    }

    @Override
    public BleResponse dispatchResponse(byte[] data) {
        BleResponse response = super.dispatchResponse(data);
        // A null result is passed through, and a result that is not an OtaCmd is returned without
        // remapping.
        if (null == response) {
            return response;
        }

        if (!(response instanceof OtaCmd)) {
            return response;
        }

        BleResponse cmd = null;
        // For example, action 2 gives OtaInitCmd and action 4 gives OtaDataResponse. An unknown
        // action keeps this object, which is then parsed again in place.
        switch (action) {
            case 1:
                cmd = new CurrDeviceInfoCmd();
                break;
            case 2:
                cmd = new OtaInitCmd();
                break;
            case 3:
                cmd = new OtaDataCmd();
                break;
            case 4:
                cmd = new OtaDataResponse();
                break;
            default:
                log.warn("UNKNOW ota resp action: {}, maybe parse later!", HexUtil.byteToHex(action));
                cmd = this;
                break;
        }

        // The header fields are copied before parseResponse so the chosen object holds the same
        // state as this one; this.data is the payload field inherited from BleResponse.
        cmd.setSeqId(seqId);
        cmd.setFlag(flag);
        cmd.setStatus(status);
        cmd.setData(this.data);
        cmd.parseResponse(this.data);
        return cmd;
    }

    @Override
    public void parseResponse(byte[] data) {
        // A null or empty payload leaves action unchanged.
        if (ArrayUtils.isEmpty(data)) {
            return;
        }
        action = data[0];
    }
}
