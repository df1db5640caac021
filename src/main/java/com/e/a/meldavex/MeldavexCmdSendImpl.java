/*
 * Turns one BleCommand into a lower-level channel command and reports the outcome by setting a
 * result code and response on that command, then calling the supplied callback. send chooses one
 * of three paths: a sleep-mode request answered by polling on a background thread, a
 * ChannelMessage mapped to connect, disconnect or APDU commands, or any other command whose built
 * packet is sent as hex data. Replies to commands sent through sendCommandWithParser reach a
 * listener that validates them and then either hands them to a RespCallback or builds a response
 * through RespCmdFactory. The response field is shared by every path and cleared at the start of
 * each send.
 */
package com.e.a.meldavex;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.sdk.device.core.protocol.ResponseChecker;
import com.wristband.app.bt.updev.UpBtDev;
import com.wristband.app.bt.updev.UpDevManager;
import com.ixreno.cmd.ApduCommand;
import com.ixreno.cmd.AtrCommand;
import com.ixreno.cmd.Command;
import com.ixreno.cmd.ConnectCommand;
import com.ixreno.cmd.ConnectResponse;
import com.ixreno.cmd.DataCommand;
import com.ixreno.cmd.DisconnectCommand;
import com.ixreno.cmd.PollCommand;
import com.ixreno.cmd.PollResponse;
import com.ixreno.cmd.RespListener;
import com.ixreno.cmd.Response;
import com.velraria.ble.command.BleCommand;
import com.velraria.ble.command.BleResponse;
import com.velraria.ble.command.ResponseCallback;
import com.e.b.b.e.b.message.ChannelMessage;
import com.e.b.b.e.b.message.SleepModeReq;
import com.e.b.b.e.b.message.SleepModeResp;
import com.e.b.b.e.b.crypto.CommandSender;
import com.meldavex.sdk.util.HexUtil;

/**
 * Forwards one BleCommand at a time over the Btc channel and writes the outcome back onto that
 * command. The command must be set through setCommand before send runs, or every branch
 * fails on a null meldavexCmd.
 */
public class MeldavexCmdSendImpl implements CommandSender {
    private static final Logger log = LoggerFactory.getLogger(MeldavexCmdSendImpl.class.getSimpleName());
    /**
     * Read by every path, including the thread and listeners that run after send returns, so it
     * must stay set until the callback fires.
     */
    private BleCommand meldavexCmd;
    /**
     * Each callback call passes this field, so any failure path that leaves it unset hands the
     * callback null.
     */
    private BleResponse response;


    /**
     * A missing poll reply maps to -2. send treats any negative value as failure, so only a real
     * status counts as success; a status of 57 becomes a sleep percent of 57.
     */
    private int queryResultCode() {
        PollResponse pollResp = new PollCommand().execute();

        if (pollResp == null) {
            return -2;
        }

        return pollResp.getStatus();
    }


    @Override
    public void send(final ResponseCallback callback) {
        // Clearing this first keeps a stale response from an earlier send out of this send's
        // failure callbacks.
        response = null;
        log.debug("up send meldavex CMD:{},CODE:{}", meldavexCmd.getClass().getSimpleName(),
                HexUtil.toHex(meldavexCmd.getCmdId()));

        if (meldavexCmd instanceof SleepModeReq) {
            // send returns at once on this path, and the callback is invoked from the new thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The -2 stays, and so fails, when no current device exists, or when the
                        // device needs a mode switch and its mode is not 2.
                        int code = -2;
                        UpBtDev conn = UpDevManager.getInstance().getCurrent();
                        if (conn != null) {
                            if (!conn.needModeSwitch()) {
                                code = queryResultCode();
                            } else if (conn.getMode() == 2) {
                                code = queryResultCode();
                            }
                        }
                        if (code < 0) {
                            meldavexCmd.setResultCode(-1001);
                            meldavexCmd.setResponse(null);
                        } else {
                            response = new SleepModeResp();
                            ((SleepModeResp) response).setPercent((byte)code);
                            response.setSeqId(meldavexCmd.getSeq());
                            response.setStatus((byte) 0);
                            meldavexCmd.setResultCode(0);
                            meldavexCmd.setResponse(response);
                        }
                    }finally{
                        // Placed in finally so the callback runs even if building the response
                        // throws; in that case it may get null.
                        if (callback != null) {
                            callback.onResponse(response);
                        }
                    }
                }
            }).start();
            return;
        }else if (meldavexCmd instanceof ChannelMessage) {
            ChannelMessage channelMsg = (ChannelMessage)meldavexCmd;
            // Any operation other than these three matches no branch and returns without calling
            // the callback.
            if (ChannelMessage.ChannelOperation.OPEN_CHANNEL == channelMsg.getOperation()) {
                ConnectCommand connectCmd = new ConnectCommand();
                connectCmd.setTimeout(channelMsg.getTimeout());
                // The connect reply is returned directly on this thread, so both failure checks
                // below run before send returns.
                ConnectResponse connectResp = connectCmd.execute();
                if (connectResp == null) {
                    log.error("OPEN_CHANNEL CmdBTCConnect null!");
                    meldavexCmd.setResultCode(-1001);
                    meldavexCmd.setResponse(null);
                    if (callback != null) {
                        log.warn("btcSend receiveResp receive CmdBTCConnect null!");
                        callback.onResponse(response);
                    }
                    return;
                }

                if (!ResponseChecker.isValid(connectResp)) {
                    log.error("OPEN_CHANNEL CmdBTCConnect failed!");
                    meldavexCmd.setResultCode(-1001);
                    meldavexCmd.setResponse(null);
                    if (callback != null) {
                        log.warn("btcSend receiveResp receive CmdBTCConnect failed!");
                        callback.onResponse(response);
                    }
                    return;
                }

                //send ATR CMD
                sendCommandWithParser(callback, new AtrCommand(), new DefaultRespCallback());
            } else if (ChannelMessage.ChannelOperation.CLOSE_CHANNEL == channelMsg.getOperation()) {
                DisconnectCommand closeCmd = new DisconnectCommand();
                closeCmd.setTimeout(channelMsg.getTimeout());
                sendCommandWithParser(callback, closeCmd, new DefaultRespCallback());
            } else if (ChannelMessage.ChannelOperation.SEND_APDU == channelMsg.getOperation()) {
                // The payload is sent as a hex string, and ParsedRespCallback copies the reply's
                // data into the response.
                ApduCommand apdu = new ApduCommand(HexUtil.toHex(channelMsg.getPayload()));
                apdu.setTimeout(channelMsg.getTimeout());
                sendCommandWithParser(callback, apdu, new ParsedRespCallback());
            }
            return;
        }else{
            // With no parser, the listener falls back to building a response of the command's
            // declared response class.
            String cmd = HexUtil.toHex(meldavexCmd.buildPacket());
            Command command = new DataCommand(cmd);
            sendCommand(callback, command);
        }

    }
    private void sendCommand(final ResponseCallback callback, Command command) {
        sendCommandWithParser(callback, command, null);
    }

    private void sendCommandWithParser(final ResponseCallback callback, Command command, final RespCallback parser) {
        // This overwrites any timeout the caller set on the command with meldavexCmd's own
        // timeout.
        command.setTimeout(meldavexCmd.getTimeout());
        // The command is flagged as a meldavex command before it is handed a listener. Replies are
        // only delivered asynchronously through the listener.
        command.setMeldavexCmd(true);
        command.attachListener(new RespListener() {
            @Override
            public void onResp(Response cmdResp) {
                // The finally block calls the callback exactly once per reply, including after
                // each early return.
                try {
                    if (cmdResp == null) {
                        log.error("UpMeldavexCmdSendImpl cmdResp null!!!");
                        meldavexCmd.setResultCode(-1001);
                        meldavexCmd.setResponse(null);
                        return;
                    }

                    // Only valid replies are parsed; an invalid one sets -1001 and leaves response
                    // as it was.
                    if (ResponseChecker.isValid(cmdResp)) {
                        if (parser != null) {
                            log.debug("btcSend respParser ...");
                            parser.onResp(cmdResp);
                            return;
                        }
                        log.debug("btcSend getResp ...");
                        // A null result means no response type is supported for this command,
                        // which is treated as failure.
                        response = RespCmdFactory.createResp(meldavexCmd.getResponseClass());
                        if (response == null) {
                            log.error("UpMeldavexCmdSendImpl not support Resp for CMD:{},CODE:{}!!!",
                                    meldavexCmd.getClass().getSimpleName(), HexUtil.toHex(meldavexCmd.getCmdId()));
                            meldavexCmd.setResultCode(-1001);
                            meldavexCmd.setResponse(null);
                            return;
                        }
                        // Parsing may return a different object or null, so the result replaces
                        // the field before it is checked.
                        response = response.dispatchResponse(cmdResp.getData());

                        if (null == response) {
                            log.warn("btcSend parse meldavexCmd null ...");
                            meldavexCmd.setResultCode(-1001);
                            meldavexCmd.setResponse(null);
                        } else {
                            log.debug("btcSend parse meldavexCmd succ!");
                            // Copying the sequence id lets the caller match this response to its
                            // request.
                            response.setSeqId(meldavexCmd.getSeq());
                            meldavexCmd.setResultCode(0);
                            meldavexCmd.setResponse(response);
                        }
                    } else {
                        log.error("UpMeldavexCmdSendImpl not BTC_IO_OK!!!");
                        meldavexCmd.setResultCode(-1001);
                        meldavexCmd.setResponse(null);
                    }
                } finally {
                    if (callback != null) {
                        log.debug("btcSend receiveResp receive ...");
                        callback.onResponse(response);
                    }
                }
            }

        });
    }

    @Override
    public void setCommand(BleCommand command) {
        this.meldavexCmd = command;
    }

    @Override
    public CommandSender next() {
        // The new sender holds no command, so setCommand must be called on it before send.
        return new MeldavexCmdSendImpl();
    }



    /**
     * Replaces factory parsing once a reply has passed validation; implementations write into the
     * shared response field and meldavexCmd.
     */
    private interface RespCallback {
        void onResp(Response originalResp);
    }

    /**
     * Reports success whatever the reply holds, using a fixed four-byte data constant in place of
     * the reply's data.
     */
    private class DefaultRespCallback implements RespCallback{
        @Override
        public void onResp(Response originalResp) {
            response = RespCmdFactory.createResp(meldavexCmd.getResponseClass());
            response.setSeqId(meldavexCmd.getSeq());
            response.setStatus((byte) 0);
            byte[] atrOk = HexUtil.fromHex("fbfbf5ff");
            response.setData(atrOk);
            meldavexCmd.setResultCode(0);
            meldavexCmd.setResponse(response);
        }
    }

    /**
     * Only the data of the channel reply is copied.
     */
    private class ParsedRespCallback implements RespCallback{
        @Override
        public void onResp(Response originalResp) {
            response = RespCmdFactory.createResp(meldavexCmd.getResponseClass());
            response.setSeqId(meldavexCmd.getSeq());
            // Status is forced to 0 and not copied from the reply, which has already passed
            // validation.
            response.setStatus((byte) 0);
            response.setData(originalResp.getData());
            meldavexCmd.setResultCode(0);
            meldavexCmd.setResponse(response);
        }
    }
}
