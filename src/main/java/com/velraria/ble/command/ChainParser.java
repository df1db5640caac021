package com.velraria.ble.command;

import com.velraria.ble.conn.link.command.message.Byte32Resp;
import com.e.b.b.e.b.message.ConfirmResp;
import com.e.b.b.e.b.message.DataNullResp;
import com.velraria.ble.conn.link.command.message.EmptyResp;
import com.e.b.b.e.b.message.EmptyResp5;
import com.e.b.b.e.b.message.ErrorResp;
import com.velraria.ble.conn.link.command.message.HandFrontBackResp;
import com.e.b.b.e.b.message.HeartRateResp;
import com.velraria.ble.conn.link.command.message.KeyResp;
import com.velraria.ble.conn.link.command.message.ModeChangeResp;
import com.velraria.ble.conn.link.command.message.ModeResp;
import com.e.b.b.e.b.message.NfcConfResp;
import com.velraria.ble.conn.link.command.message.OptResp;
import com.velraria.ble.conn.link.command.message.PacketResp;
import com.velraria.ble.conn.link.command.message.PedometerResp;
import com.e.b.b.e.b.message.ProtocolVerResp;
import com.velraria.ble.conn.link.command.message.RealtimeResp;
import com.velraria.ble.conn.link.command.message.RemoteResp;
import com.e.b.b.e.b.message.ResetCommand;
import com.velraria.ble.conn.link.command.message.Resp31;
import com.velraria.ble.conn.link.command.message.Resp37;
import com.e.b.b.e.b.message.SleepModeResp;
import com.velraria.ble.conn.link.command.message.SleepResp;
import com.e.b.b.e.b.message.SpeedResp;
import com.velraria.ble.conn.link.command.message.StepResp;
import com.e.b.b.e.b.message.SwitchCmd3;
import com.velraria.ble.conn.link.command.message.SyncResp;
import com.velraria.ble.conn.link.command.message.TimeResp;
import com.velraria.ble.conn.link.command.message.VersionResp;
import com.velraria.ble.conn.link.command.message.handshake.CmdHandshakeCmd;
import com.app.sdk.device.ble.command.cmd.ota.OtaCmd;

public class ChainParser implements ResponseParser {

    @Override
    public BleResponse parse(byte[] resp) {

        ProtocolVerResp versionResp = new ProtocolVerResp();
        KeyResp keyResp = new KeyResp();
        ConfirmResp con = new ConfirmResp();
        VersionResp ver = new VersionResp();
        SleepResp sleep = new SleepResp();
        DataNullResp dataNull = new DataNullResp();
        TimeResp time = new TimeResp();
        ResetCommand reset = new ResetCommand();
        StepResp step = new StepResp();
        OptResp opt = new OptResp();
        SleepModeResp sleepMode = new SleepModeResp();
        Resp31 resp31 = new Resp31();
        Byte32Resp byte32 = new Byte32Resp();
        RemoteResp remote = new RemoteResp();
        CmdHandshakeCmd hsCmd = new CmdHandshakeCmd();
        SpeedResp speed = new SpeedResp();
        ModeResp mode = new ModeResp();
        EmptyResp empt = new EmptyResp();
        EmptyResp5 resp5 = new EmptyResp5();
        SwitchCmd3 swit = new SwitchCmd3();
        OtaCmd otaCmd = new OtaCmd();
        NfcConfResp nfcConf = new NfcConfResp();
        ErrorResp errCmd = new ErrorResp();
        Resp37 resp37 = new Resp37();
        PacketResp packet = new PacketResp();
        ModeChangeResp modeChangeResp = new ModeChangeResp();
        HandFrontBackResp handFrontBack = new HandFrontBackResp();
        HeartRateResp heart = new HeartRateResp();
        SyncResp syncResp = new SyncResp();
        RealtimeResp realtimeResp = new RealtimeResp();
        PedometerResp pedometerResp = new PedometerResp();

        versionResp.setParent(keyResp);
        keyResp.setParent(con);
        con.setParent(ver);
        ver.setParent(sleep);
        sleep.setParent(dataNull);
        dataNull.setParent(time);
        time.setParent(reset);
        reset.setParent(step);
        step.setParent(opt);
        opt.setParent(sleepMode);
        sleepMode.setParent(resp31);
        resp31.setParent(byte32);
        byte32.setParent(remote);
        remote.setParent(hsCmd);
        hsCmd.setParent(speed);
        speed.setParent(mode);
        mode.setParent(empt);
        empt.setParent(resp5);
        resp5.setParent(swit);
        swit.setParent(otaCmd);
        otaCmd.setParent(nfcConf);
        nfcConf.setParent(errCmd);
        errCmd.setParent(resp37);
        resp37.setParent(packet);
        packet.setParent(modeChangeResp);
        modeChangeResp.setParent(handFrontBack);
        handFrontBack.setParent(heart);
        heart.setParent(syncResp);
        syncResp.setParent(realtimeResp);
        realtimeResp.setParent(pedometerResp);
        pedometerResp.setParent(null);

        BleResponse res = versionResp.dispatchResponse(resp);
        return res;
    }
}
