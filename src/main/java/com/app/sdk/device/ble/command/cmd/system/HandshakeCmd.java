/*
 * Routes replies to command id 0x1E to a concrete response type chosen from the first payload
 * bytes, then copies sequence id, flag, status and data onto it and lets it parse. A first byte of
 * 0x7F with a second byte present means the second byte picks the type. Otherwise the low seven
 * bits of the first byte pick RawCmd for the values 1 to 3. Any other type returns null.
 */
package com.app.sdk.device.ble.command.cmd.system;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.velraria.ble.command.BleResponse;
import com.e.b.b.e.b.message.QueryResp;
import com.meldavex.sdk.util.HexUtil;

public class HandshakeCmd extends BleResponse {

    private final static Logger log = LoggerFactory.getLogger(HandshakeCmd.class.getSimpleName());

    @Override
    public byte getCmdId() {
        return 0x1E;
    }

    @Override
    public BleResponse dispatchResponse(byte[] bytes) {
        // A null result is passed through, and a result of any other type is returned unchanged.
        BleResponse response = super.dispatchResponse(bytes);
        if (null == response) {
            return response;
        }

        if (!(response instanceof HandshakeCmd)) {
            return response;
        }

        BleResponse cmd = null;
        // Here data is the inherited payload field, not the bytes parameter.
        if (null == data || data.length == 0) {
            log.info(" Code 0x1E resp is null");
            cmd = new BaseCmd();
        } else if (data.length >= 2 && data[0] == 0x7F) {
            // For example, 0x7F,0x01 gives QueryResp, 0x7F,0x04 gives EmptyCmd, and 0x7F,0x00 or
            // 0x7F,0x02 gives BaseCmd. Any other second byte, such as 0x7F,0x09, returns null.
            if (data[1] == 0x00) {
                cmd = new BaseCmd();
            } else if (data[1] == 0x01) {
                cmd = new QueryResp();
            } else if (data[1] == 0x04) {
                cmd = new EmptyCmd();
            } else if (data[1] == 0x02) {
                cmd = new BaseCmd();
            } else {
                log.info("UNKNOW Code 0x1E expend 0x7F TYPE: {}", HexUtil.byteToHex(data[1]));
                return null;
            }
        } else if (data.length >= 1 && (data[0] & 0x7F) == 0x01) {
            cmd = new RawCmd();
        } else if (data.length >= 1 && (data[0] & 0x7F) == 0x02) {
            cmd = new RawCmd();
        } else if (data.length >= 1 && (data[0] & 0x7F) == 0x03) {
            cmd = new RawCmd();
        } else {
            log.error("UNKNOW Code 0x1E TYPE: {}", HexUtil.byteToHex(data[0]));
            return null;
        }

        cmd.setSeqId(seqId);
        cmd.setFlag(flag);
        cmd.setStatus(status);
        cmd.setData(data);
        cmd.parseResponse(data);
        return cmd;
    }

    /**
     * Parsing is done by the type chosen in dispatchResponse.
     */
    @Override
    public void parseResponse(byte[] data) {
    }
}
