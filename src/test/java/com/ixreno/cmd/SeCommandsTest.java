/*
 * Runs BTC commands against the SE device that SeDeviceRig connects, checking typed answers and
 * the UpBtDev state each command leaves, that answers are matched to commands by sequence counter
 * with a timeout for silence, and that SLIP frames split over several notifications are rebuilt.
 */
package com.ixreno.cmd;

import static hosts.ble.SeDeviceRig.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.e.a.b.b.a.resp.CtmHeartBeatReq;
import com.meldavex.sdk.util.HexUtil;
import com.sdk.device.core.protocol.ResponseChecker;
import com.wristband.app.bt.updev.UpBtDev;
import com.wristband.app.bt.updev.UpDevManager;

import hosts.TransitCard;
import hosts.ble.SeDeviceRig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** BTC commands through CmdTransceiver to the stand-in SE device, on the link DeviceConnector opened. */
@RunWith(RobolectricTestRunner.class)
public class SeCommandsTest {

    /**
     * SELECT by AID as ISO 7816 lays it out: CLA 00, INS A4, P1 04, P2 00, then Lc 08 and the
     * eight AID bytes.
     */
    private static final String SELECT = "00A40400" + "08" + TransitCard.AID;

    @Test
    public void commandsGetTheirTypedResponsesAndMoveTheSeState() {
        SeDeviceRig rig = SeDeviceRig.connect(39);
        UpBtDev dev = UpDevManager.getInstance().getCurrent();

        InfoResponse info = call(new InfoCommand()::execute);
        assertEquals("0027" + "0100" + SeDeviceRig.SERIAL + "0100" + "510A3801" + "C47F510A3801" + "000001"
                + "01" + "01", HexUtil.toHex(info.getData()));
        assertTrue(call(new AuthCommand(SeDeviceRig.PIN)::execute).getAuthed());
        assertEquals(16, dev.getState());
        assertTrue(ResponseChecker.isValid(call(new ConnectCommand()::execute)));
        assertEquals(18, dev.getState());
        assertEquals("3B6800000073C84013009000", HexUtil.toHex(call(new AtrCommand()::execute).getData()));
        assertEquals(19, dev.getState());
        assertEquals("610E", HexUtil.toHex(call(new ApduCommand(SELECT)::execute).getData()));
        // The select's 610E offers 0x0E = 14 more bytes, which GET RESPONSE 00C000000E fetches: 4
        // bytes, the 8-byte AID and 2 more, then 9000.
        assertEquals("6F0C8408" + TransitCard.AID + "A5009000",
                HexUtil.toHex(call(new ApduCommand("00C000000E")::execute).getData()));
        // This answer carries C0 and DB, so it crosses the link escaped.
        assertEquals("0000C0DB9000", HexUtil.toHex(call(new ApduCommand("805C000204")::execute).getData()));
        DataResponse beat = call(new DataCommand(new CtmHeartBeatReq().getCmd())::execute);
        assertEquals("1900000110" + "35413031303230333034303530363037", HexUtil.toHex(beat.getData()));
        assertTrue(ResponseChecker.isValid(call(new DisconnectCommand()::execute)));
        assertEquals(17, dev.getState());
        rig.release();
    }

    /**
     * A command the device leaves unanswered times out; its late answer comes before the next
     * one's and is skipped by its lower SSC. After Connect the SSC counts on from the device's,
     * through 0FFF to 0001.
     */
    @Test
    public void answersAreMatchedBySscAndSilenceTimesOut() {
        SeDeviceRig rig = SeDeviceRig.connect(39);
        rig.se.holdNextAnswer();
        InfoCommand unanswered = new InfoCommand();
        unanswered.setTimeout(500);
        // With the answer held, execute gives up after the 500 ms timeout and returns null.
        assertNull(call(unanswered::execute));
        InfoResponse next = call(new InfoCommand()::execute);
        // Ids rise by one per command, so the late answer, one lower, cannot be taken for this
        // command's.
        assertEquals(unanswered.getId() + 1, next.getId());

        rig.se.nextSession(0x0FFE);
        assertTrue(ResponseChecker.isValid(call(new ConnectCommand()::execute)));
        AtrResponse atr = call(new AtrCommand()::execute);
        ApduResponse select = call(new ApduCommand(SELECT)::execute);
        assertEquals(0x0FFF, atr.getId());
        // The device starts at 0x0FFE, Connect takes it, ATR gets 0x0FFF, and the wrap then passes
        // over 0x0000.
        assertEquals(0x0001, select.getId());
        assertEquals("610E", HexUtil.toHex(select.getData()));
        rig.release();
    }

    /** A stray packet is dropped; an escaped answer longer than a notification is put together. */
    @Test
    public void slipFramesAreReassembledAcrossNotifications() {
        SeDeviceRig rig = SeDeviceRig.connect(39);
        // This packet arrives before any command is waiting and carries no SLIP END, yet the
        // commands after it still get their answers.
        rig.peripheral.notify(HexUtil.hexToBytes("0100000100000000000000"));
        call(new ConnectCommand()::execute);
        call(new ApduCommand(SELECT)::execute);
        // Le 0x17 asks for 23 data bytes; with the status word 9000 the answer is 25 bytes, one of
        // them C0 that must be escaped.
        ApduResponse record = call(new ApduCommand("00B201C417")::execute);
        assertEquals("0001" + "000000" + "000000C0" + "06" + "000000000001" + "20240105" + "083000" + "9000",
                HexUtil.toHex(record.getData()));
        rig.release();
    }
}
