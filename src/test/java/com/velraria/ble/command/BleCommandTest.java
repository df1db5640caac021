package com.velraria.ble.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.e.b.b.e.b.message.SnReq;
import com.e.b.b.e.b.message.SleepModeReq;
import com.e.b.b.e.b.message.SpeedMessage;
import com.e.b.b.e.b.message.SpeedResp;
import com.meldavex.sdk.model.UnpairedRespEvent;

import hosts.Screens;
import hosts.ble.SeDeviceRig;
import hosts.ble.WristbandRig;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class BleCommandTest {

    private final List<Object> posted = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onUnpaired(UnpairedRespEvent holder) {
        posted.add(holder);
    }

    /**
     * Through BleTransceiver and BleComm on the paired band (ciphered link): an asynchronous send
     * gets its typed reply in the callback, a synchronous one returns it; a report of the band's
     * own is posted as UnpairedRespEvent; a command the band does not answer times out with null.
     */
    @Test
    public void commandsGetTheirTypedRepliesAndSilenceTimesOut() {
        WristbandRig rig = WristbandRig.connect();
        List<BleResponse> replies = new CopyOnWriteArrayList<>();
        // Asynchronous send: the typed reply arrives later through the callback, so the test waits
        // for it.
        new SpeedMessage(SpeedMessage.SpeedMode.QUERY_SPEED).send(replies::add);
        Screens.waitFor(() -> replies.size() == 1);
        assertEquals(1, ((SpeedResp) replies.get(0)).getSpeed());

        // The synchronous send blocks until the reply comes, so it runs off the main thread
        // through SeDeviceRig.call.
        assertEquals(WristbandRig.SERIAL, SeDeviceRig.call(() -> new SnReq().send().getSerialNumber()));

        a.a.a.c_2.a().a(this);
        // An unasked report: with no command waiting for it, it is posted as UnpairedRespEvent.
        rig.band.reportSpeed();
        Screens.waitFor(() -> posted.size() == 1);

        SleepModeReq silent = new SleepModeReq();
        // With no retry, the one 3001 ms wait is the whole time. The send must return null no
        // sooner than 3000 ms after it began.
        silent.setRetryCount(0);
        silent.setTimeout(3001);
        long start = System.currentTimeMillis();
        assertNull(SeDeviceRig.call(silent::send));
        assertTrue(System.currentTimeMillis() - start >= 3000);
        // The band saw this test's three commands in order, the unanswered 0x1D last; the four
        // entries before them were sent earlier.
        assertEquals("[57, 19, 1D]", rig.band.received().subList(4, 7).toString());
        rig.release();
    }
}
