package com.velraria.ble.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.e.b.b.e.b.message.ChannelMessage;
import com.e.b.b.e.b.message.ChannelResponse;
import com.e.b.b.e.b.message.SleepModeReq;
import com.meldavex.sdk.model.UnpairedRespEvent;
import com.meldavex.sdk.util.HexUtil;

import hosts.Screens;
import hosts.ble.WristbandRig;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class BleTransceiverTest {

    private final List<UnpairedRespEvent> posted = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onUnpaired(UnpairedRespEvent holder) {
        posted.add(holder);
    }

    /**
     * Replies reaching BleTransceiver (as BleComm hands them on, deciphered) are paired with the
     * command in flight by command id and seq: one with another seq is not its answer and is
     * posted; the 0x88 error frame with its seq ends it with null; a channel (0x08) reply with
     * seq 0 is taken with the request's seq.
     */
    @Test
    public void repliesArePairedWithTheCommandInFlightByIdAndSeq() {
        WristbandRig rig = WristbandRig.connect();
        a.a.a.c_2.a().a(this);
        BleTransceiver transceiver = BleTransceiver.getInstance();
        List<BleResponse> replies = new CopyOnWriteArrayList<>();
        SleepModeReq silent = new SleepModeReq();
        silent.setRetryCount(0);
        // Retries off, so only the frames fed in below can end this command.
        silent.send(replies::add);
        // Wait until the band has the command, so it is in flight before any reply is fed in.
        Screens.waitFor(() -> rig.band.received().contains("1D"));
        // Right id, wrong seq: this is not the answer, so it is posted and the callback gets
        // nothing.
        transceiver.onData(frame(0x1D, silent.getSeq() + 1, "00"));
        assertEquals(1, posted.size());
        assertTrue(replies.isEmpty());
        transceiver.onData(frame(0x88, silent.getSeq(), "6A82"));
        Screens.waitFor(() -> replies.size() == 1);
        assertNull(replies.get(0));

        ChannelMessage apdu = new ChannelMessage(ChannelMessage.ChannelOperation.SEND_APDU,
                HexUtil.hexToBytes("00A4040000"), false);
        apdu.send(replies::add);
        Screens.waitFor(() -> rig.band.received().contains("08"));
        // The channel reply carries seq 0. It must still reach this request, which gives it the
        // request's own seq.
        transceiver.onData(frame(0x08, 0, "9000"));
        Screens.waitFor(() -> replies.size() == 2);
        assertTrue(replies.get(1) instanceof ChannelResponse);
        assertEquals(apdu.getSeq(), replies.get(1).getSeqId());
        // The channel reply was taken as an answer and not also posted.
        assertEquals(1, posted.size());
        rig.release();
    }

    private static byte[] frame(int cmdId, int seq, String payload) {
        // Command id, seq low byte, 00 01, a one-byte length, then the payload. For example,
        // frame(0x1D, 5, "00") gives 1D 05 00 01 01 00.
        return HexUtil.hexToBytes(String.format("%02X%02X0001%02X", cmdId, seq & 0xFF, payload.length() / 2) + payload);
    }
}
