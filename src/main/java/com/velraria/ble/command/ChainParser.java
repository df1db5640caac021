/*
 * Turns one received frame into a typed reply by building a fresh chain of reply objects on every
 * call and handing the frame to its head. Each node compares byte 0 of the frame with its own
 * cmdId and either parses the frame or passes it to its parent, so the order of the setParent
 * calls is the order of matching, and if two types share a cmdId only the earlier one is ever
 * returned. The chain ends with a null parent, where an unmatched cmdId is logged and parse
 * returns null. New objects per call mean a returned reply never shares state with one parsed from
 * another frame, and each picks up the connected device at the moment it was created.
 */
package com.velraria.ble.command;

import com.e.b.b.e.b.message.ByteStatusMessage;
import com.e.b.b.e.b.message.ConfirmResp;
import com.e.b.b.e.b.message.DataNullResp;
import com.e.b.b.e.b.message.EmptyResp1;
import com.e.b.b.e.b.message.EmptyResp5;
import com.e.b.b.e.b.message.ErrorResp;
import com.e.b.b.e.b.message.Type38Message;
import com.e.b.b.e.b.message.HeartRateResp;
import com.e.b.b.e.b.message.SnResp;
import com.e.b.b.e.b.message.WorkStateResp;
import com.e.b.b.e.b.message.ModeMessage;
import com.e.b.b.e.b.message.NfcConfResp;
import com.e.b.b.e.b.message.DataBytesResp;
import com.e.b.b.e.b.message.ProtocolVerResp;
import com.e.b.b.e.b.message.HeartRateMessage;
import com.e.b.b.e.b.message.ResetCommand;
import com.e.b.b.e.b.message.EmptyResp31;
import com.e.b.b.e.b.message.EmptyResp37;
import com.e.b.b.e.b.message.SleepModeResp;
import com.e.b.b.e.b.message.SleepDataResp;
import com.e.b.b.e.b.message.SpeedResp;
import com.e.b.b.e.b.message.ChannelResponse;
import com.e.b.b.e.b.message.SwitchCmd3;
import com.e.b.b.e.b.message.DataSyncMessage;
import com.e.b.b.e.b.message.TimeSyncResponse;
import com.e.b.b.e.b.message.VerResp;
import com.app.sdk.device.ble.command.cmd.system.HandshakeCmd;
import com.app.sdk.device.ble.command.cmd.ota.OtaCmd;

public class ChainParser implements ResponseParser {

    @Override
    public BleResponse parse(byte[] resp) {

        // All 28 objects are built before matching starts, and each constructor reads its cmdId
        // and the connected device.
        ProtocolVerResp versionResp = new ProtocolVerResp();
        SnResp sn = new SnResp();
        ConfirmResp confirm = new ConfirmResp();
        VerResp ver = new VerResp();
        SleepDataResp sleep = new SleepDataResp();
        DataNullResp dataNull = new DataNullResp();
        TimeSyncResponse time = new TimeSyncResponse();
        ResetCommand reset = new ResetCommand();
        ChannelResponse channel = new ChannelResponse();
        SleepModeResp sleepMode = new SleepModeResp();
        EmptyResp31 resp31 = new EmptyResp31();
        ByteStatusMessage byteStatus = new ByteStatusMessage();
        HandshakeCmd hsCmd = new HandshakeCmd();
        SpeedResp speed = new SpeedResp();
        ModeMessage mode = new ModeMessage();
        EmptyResp1 resp1 = new EmptyResp1();
        EmptyResp5 resp5 = new EmptyResp5();
        SwitchCmd3 switchCmd = new SwitchCmd3();
        OtaCmd otaCmd = new OtaCmd();
        NfcConfResp nfcConf = new NfcConfResp();
        ErrorResp errCmd = new ErrorResp();
        EmptyResp37 resp37 = new EmptyResp37();
        DataBytesResp dataBytes = new DataBytesResp();
        WorkStateResp workState = new WorkStateResp();
        Type38Message resp38 = new Type38Message();
        HeartRateResp heart = new HeartRateResp();
        DataSyncMessage syncResp = new DataSyncMessage();
        HeartRateMessage realtimeResp = new HeartRateMessage();

        // Matching starts at versionResp and ends at realtimeResp.
        versionResp.setParent(sn);
        sn.setParent(confirm);
        confirm.setParent(ver);
        ver.setParent(sleep);
        sleep.setParent(dataNull);
        dataNull.setParent(time);
        time.setParent(reset);
        reset.setParent(channel);
        channel.setParent(sleepMode);
        sleepMode.setParent(resp31);
        resp31.setParent(byteStatus);
        byteStatus.setParent(hsCmd);
        hsCmd.setParent(speed);
        speed.setParent(mode);
        mode.setParent(resp1);
        resp1.setParent(resp5);
        resp5.setParent(switchCmd);
        switchCmd.setParent(otaCmd);
        otaCmd.setParent(nfcConf);
        nfcConf.setParent(errCmd);
        errCmd.setParent(resp37);
        resp37.setParent(dataBytes);
        dataBytes.setParent(workState);
        workState.setParent(resp38);
        resp38.setParent(heart);
        heart.setParent(syncResp);
        syncResp.setParent(realtimeResp);
        realtimeResp.setParent(null);

        // A frame whose byte 3 is not 0x01 is rejected by the head node, so parse returns null
        // without trying the rest.
        return versionResp.dispatchResponse(resp);
    }
}
