/*
 * Stores the capability bytes from the reply to command 0x2F and copies them into the inherited
 * device's capability record.
 */
package com.e.b.b.e.b.message;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.velraria.ble.command.BleResponse;

public class SupportFuncResp extends BleResponse {
    private static final Logger log = LoggerFactory.getLogger(SupportFuncResp.class.getSimpleName());
    private byte[] supportBytes;

    public byte[] getSupportBytes() {
        return supportBytes;
    }

    @Override
    public byte getCmdId() {
        return 0x2F;
    }

    @Override
    public void parseResponse(byte[] resData) {
        // The array is assigned before the empty check, so getSupportBytes returns the raw array
        // even when it is null or empty.
        supportBytes = resData;
        if(ArrayUtils.isEmpty(resData)){
            log.error("QueryDeviceSupportFunctionCmdResp -- null!");
            return;
        }

        // When device is not set, the bytes are kept only in supportBytes and the device
        // capability is not updated.
        if(device != null){
            log.debug("init FuncSupport from up SupportFunctionCmdResp");
            device.getCapability().setSupportBytes(resData);
        }else {
            log.error("QueryDeviceSupportFunctionCmdResp -- meldavexDevice not init!");
        }
    }
}
