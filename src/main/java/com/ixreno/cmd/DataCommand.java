/*
 * Sends caller-supplied data under the DATA command code, using the default timeout of 3000.
 */
package com.ixreno.cmd;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.card.ble.core.protocol.CmdType;
import com.meldavex.sdk.util.HexUtil;

public class DataCommand extends Command<DataResponse> {
    private static final Logger log = LoggerFactory.getLogger(DataCommand.class.getSimpleName());
    public final String customData;

    public DataCommand(String customData) {
        super(CmdType.DATA);
        this.customData = customData;
    }

    @Override
    protected Class<DataResponse> responseClass() {
        return DataResponse.class;
    }

    @Override
    protected byte[] buildBody() {
        // A null or blank string gives an empty body, which encode handles like no body, so no
        // length field is written.
        if (StringUtils.isBlank(customData)) {
            return new byte[0];
        }
        // Any other string goes through HexUtil.hexToBytes.
        byte[] data = HexUtil.hexToBytes(customData);
        log.debug("customDataRegion:{}", HexUtil.toHex(data));
        return data;
    }
}
