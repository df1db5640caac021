/*
 * Builds a new response object for a requested response class, chosen by exact class equality in a
 * fixed if-else chain. Most classes map to a fresh instance of themselves, but EmptyCmd, QueryResp
 * and RawCmd each yield a HandshakeCmd. A class with no branch, including any subclass of a listed
 * class, logs an error and returns null, so callers must handle null.
 */
package com.e.a.meldavex;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.velraria.ble.command.BleResponse;
import com.e.b.b.e.b.message.AckResp30;
import com.e.b.b.e.b.message.BalanceScriptResp;
import com.e.b.b.e.b.message.ChannelResponse;
import com.e.b.b.e.b.message.DataNullResp;
import com.e.b.b.e.b.message.DataSyncMessage;
import com.e.b.b.e.b.message.EmptyResp1;
import com.e.b.b.e.b.message.EmptyResp31;
import com.e.b.b.e.b.message.EmptyResp37;
import com.e.b.b.e.b.message.HeartRateMessage;
import com.e.b.b.e.b.message.HeartRateResp;
import com.e.b.b.e.b.message.ModeMessage;
import com.e.b.b.e.b.message.NfcConfResp;
import com.e.b.b.e.b.message.NoOpResp30;
import com.e.b.b.e.b.message.QueryResp;
import com.e.b.b.e.b.message.ResetCommand;
import com.e.b.b.e.b.message.SleepDataResp;
import com.e.b.b.e.b.message.SleepModeResp;
import com.e.b.b.e.b.message.SnResp;
import com.e.b.b.e.b.message.SpeedResp;
import com.e.b.b.e.b.message.StatusResp16;
import com.e.b.b.e.b.message.SupportFuncResp;
import com.e.b.b.e.b.message.SwitchCmd3;
import com.e.b.b.e.b.message.TimeSyncResponse;
import com.e.b.b.e.b.message.Type38Message;
import com.e.b.b.e.b.message.Type40Message;
import com.e.b.b.e.b.message.VerResp;
import com.e.b.b.e.b.message.WorkStateResp;
import com.app.sdk.device.ble.command.cmd.system.BaseCmd;
import com.app.sdk.device.ble.command.cmd.system.CounterCmd;
import com.app.sdk.device.ble.command.cmd.system.EmptyCmd;
import com.app.sdk.device.ble.command.cmd.system.HandshakeCmd;
import com.app.sdk.device.ble.command.cmd.system.RawCmd;

/**
 * Stateless: the single static factory method keeps no cache, so each call returns a new object.
 */
public class RespCmdFactory {

    private static final Logger logger = LoggerFactory.getLogger(RespCmdFactory.class.getSimpleName());

    /**
     * 获取消息的子命令resp字段
     */
    public static BleResponse createResp(Class resType) {

        // Stays null when no branch matches and is returned as it is.
        BleResponse resp = null;

        // A null resType throws NullPointerException here, before any matching.
        logger.debug("getResp class:{}", resType.getSimpleName());
        if (VerResp.class.equals(resType)) {
            resp = new VerResp();
        } else if (ModeMessage.class.equals(resType)) {
            resp = new ModeMessage();
        } else if (EmptyResp37.class.equals(resType)) {
            resp = new EmptyResp37();
        } else if (EmptyResp1.class.equals(resType)) {
            resp = new EmptyResp1();
        } else if (DataNullResp.class.equals(resType)) {
            resp = new DataNullResp();
        } else if (SwitchCmd3.class.equals(resType)) {
            resp = new SwitchCmd3();
        } else if (SleepDataResp.class.equals(resType)) {
            resp = new SleepDataResp();
        } else if (EmptyResp31.class.equals(resType)) {
            resp = new EmptyResp31();
        } else if (TimeSyncResponse.class.equals(resType)) {
            resp = new TimeSyncResponse();
        } else if (ResetCommand.class.equals(resType)) {
            resp = new ResetCommand();
        } else if (NfcConfResp.class.equals(resType)) {
            resp = new NfcConfResp();
        } else if (SnResp.class.equals(resType)) {
            resp = new SnResp();
        } else if (SpeedResp.class.equals(resType)) {
            resp = new SpeedResp();
        } else if (EmptyCmd.class.equals(resType)) {
            // EmptyCmd, QueryResp and RawCmd all map to HandshakeCmd, so the returned object's
            // class differs from the one requested.
            resp = new HandshakeCmd();
        } else if (QueryResp.class.equals(resType)) {
            resp = new HandshakeCmd();
        } else if (RawCmd.class.equals(resType)) {
            resp = new HandshakeCmd();
        } else if (BaseCmd.class.equals(resType)) {
            // Matches only the exact BaseCmd class; a subclass without its own branch falls
            // through to the error branch.
            resp = new BaseCmd();
        } else if (SleepModeResp.class.equals(resType)) {
            resp = new SleepModeResp();
        } else if (ChannelResponse.class.equals(resType)) {
            resp = new ChannelResponse();
        } else if (SupportFuncResp.class.equals(resType)) {
            resp = new SupportFuncResp();
        } else if (BalanceScriptResp.class.equals(resType)) {
            resp = new BalanceScriptResp();
        } else if (WorkStateResp.class.equals(resType)) {
            resp = new WorkStateResp();
        } else if (Type38Message.class.equals(resType)) {
            resp = new Type38Message();
        } else if (StatusResp16.class.equals(resType)) {
            resp = new StatusResp16();
        } else if (HeartRateMessage.class.equals(resType)) {
            resp = new HeartRateMessage();
        } else if (HeartRateResp.class.equals(resType)) {
            resp = new HeartRateResp();
        } else if (DataSyncMessage.class.equals(resType)) {
            resp = new DataSyncMessage();
        } else if (Type40Message.class.equals(resType)) {
            resp = new Type40Message();
        } else if (NoOpResp30.class.equals(resType)) {
            resp = new NoOpResp30();
        } else if (AckResp30.class.equals(resType)) {
            resp = new AckResp30();
        } else if (CounterCmd.class.equals(resType)) {
            resp = new CounterCmd();
        } else {
            // Unmatched classes are logged at error level, and the null result is logged again
            // below.
            logger.error("No resp compat {}", resType.getSimpleName());
        }

        if (resp == null) {
            logger.debug("getResp class failed!");
        } else {
            // Logs the class actually built, which makes the HandshakeCmd substitution visible.
            logger.debug("getResp class final:{}", resp.getClass().getSimpleName());
        }

        return resp;
    }


}
