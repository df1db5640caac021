/*
 * Command 0x1E sent with the payload 7F 02, whose follow-up data reaches onPayload through
 * PayloadListener, while BaseCmd is given as the response class. onPayload checks the first two
 * bytes of that data and, when the check passes, stores bytes 2 and 3 as hex text in
 * appSupportCode. QueryResp, also using id 0x1E, reads the same two bytes but swapped and as a
 * number.
 */
package com.e.b.b.e.b.message;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.velraria.ble.command.BleCommand;
import com.velraria.ble.command.PayloadListener;
import com.app.sdk.device.ble.command.cmd.system.BaseCmd;
import com.meldavex.sdk.util.HexUtil;

public class QueryAppSupportReq extends BleCommand<BaseCmd> implements PayloadListener {
    private static final Logger log = LoggerFactory.getLogger(QueryAppSupportReq.class.getSimpleName());
    private String appSupportCode;

    @Override
    public byte getCmdId() {
        return 0x1E;
    }

    @Override
    public byte[] getPayload() {
        return new byte[]{0x7F, 0x02};
    }

    @Override
    public Class<BaseCmd> getResponseClass() {
        return BaseCmd.class;
    }

    public String getAppSupportCode() {
        return appSupportCode;
    }

    @Override
    public void onPayload(byte[] resData) {
        if(!StringUtils.equals("",HexUtil.bytesToHex(new byte[]{resData[0],resData[1]}))){
            log.error("QueryAppSupportCmd resp not startwith 7F02");
            return;
        }
        // The two bytes are kept in wire order, and appSupportCode stays null until data passes
        // the check.
        appSupportCode = HexUtil.bytesToHex(new byte[]{resData[2],resData[3]});
    }
}
