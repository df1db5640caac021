/*
 * Serves as the TransCmdService that LocalSeController gives to each LogicChannel. It forwards
 * close, isClosed and transmit to the controller that created it, so channel traffic reaches the
 * device through the controller.
 */
package com.ixreno.channel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.meldavex.sdk.util.HexUtil;

public class ChannelBinder extends TransCmdService.TransCmdServiceStub {

    private static final Logger log = LoggerFactory.getLogger(ChannelBinder.class.getSimpleName());

    private LocalSeController controller;

    public ChannelBinder(LocalSeController controller) {
        this.controller = controller;
    }

    @Override
    public int close() {
        log.info("ChannelBinder close: enter");
        // Always passes 0. The controller uses the channel number only for logging and sends a
        // disconnect either way.
        return controller.closeLogicChannel(0);
    }

    @Override
    public boolean isClosed() {
        log.info("ChannelBinder isClosed: enter");
        return controller.isClosed();
    }

    @Override
    public byte[] transmit(byte[] command) {
        log.debug("ChannelBinder transmit: enter APDU:{}", HexUtil.bytesToHex(command));
        return controller.transmit(command);
    }
}
