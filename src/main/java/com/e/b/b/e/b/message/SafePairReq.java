/*
 * Pairing command 0x16 that sends the check bytes given to its constructor and takes the device's
 * follow-up through onPayload. ConfirmResp is the response class. onPayload accepts only
 * three-byte data whose first byte is 4, and turns the last two bytes into the hex name of a
 * PairInfo. getPairInfo stays null until such data arrives.
 */
package com.e.b.b.e.b.message;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.velraria.ble.command.BleCommand;
import com.velraria.ble.command.PayloadListener;
import com.meldavex.sdk.util.HexUtil;

public class SafePairReq extends BleCommand<ConfirmResp> implements PayloadListener {
    private static final Logger log = LoggerFactory.getLogger(SafePairReq.class.getSimpleName());

    private byte[] payload;

    private PairInfo pairInfo;

    /**
     * This constructor leaves payload null; getPayload then returns an empty array, because addAll
     * treats a null second array as empty.
     */
    public SafePairReq() {
    }

    public SafePairReq(byte[] checkData) {
        // A null or empty checkData is only logged, and the object is still built with it.
        if (ArrayUtils.isEmpty(checkData)) {
            log.error("checkData empty!");
        }
        this.payload = checkData;
    }

    @Override
    public byte getCmdId() {
        return 0x16;
    }

    @Override
    public byte[] getPayload() {
        // A copy is returned on each call, so a caller cannot change the stored check bytes.
        return ArrayUtils.addAll(new byte[]{}, payload);
    }

    @Override
    public int getRetryCount() {
        return 1;
    }

    @Override
    public Class<ConfirmResp> getResponseClass() {
        return ConfirmResp.class;
    }

    public PairInfo getPairInfo() {
        return pairInfo;
    }

    @Override
    public void onPayload(byte[] resData) {
        // The length check comes first so that indexes 1 and 2 below stay in range.
        if (resData.length != 3) {
            log.error("SafePairSuccCmd resp data len not 3!");
            return;
        }
        // A wrong first byte is only logged, and any earlier pairInfo is kept.
        if (resData[0] != 4) {
            log.info("SafePairSuccCmd resp first data byte must be 04!");
        } else {
            log.info("safe pair SafePairSuccCmd res");
            pairInfo = new PairInfo();
            // e.g. data 04 12 AB gives the hex text of 12 AB as the name.
            pairInfo.setName(HexUtil.bytesToHex(ArrayUtils.subarray(resData, 1, resData.length)));
        }
    }

    /**
     * Holds the result of an accepted reply; setName is private, so only the enclosing onPayload
     * can set the name.
     */
    public class PairInfo {
        private String name;

        public String getName() {
            return name;
        }

        private void setName(String name) {
            this.name = name;
        }
    }


}
