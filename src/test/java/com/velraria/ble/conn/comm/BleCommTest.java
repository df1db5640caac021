package com.velraria.ble.conn.comm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.app.sdk.device.ble.state.impl.ConnectedState;
import com.app.sdk.device.ble.state.impl.IdleState;
import com.app.sdk.device.ble.state.impl.PairOkState;
import com.app.sdk.device.ble.state.impl.StartConnectState.ConnectRateLimiter;
import com.e.ble.conn.device.model.BleDevice;
import com.meldavex.sdk.util.AppContext;
import com.meldavex.sdk.util.HexUtil;
import com.sdk.ble.conn.OrbitConn;
import com.velraria.ble.command.BleTransceiver;

import hosts.Screens;
import hosts.ble.WristbandRig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class BleCommTest {

    /**
     * Notifications are joined into a frame by the length in its header (the fifth byte, or 0xFF
     * and two bytes little-endian); a header from the phone's direction is dropped; a frame that
     * runs past its length is dropped and the next notification starts a new one.
     */
    @Test
    public void notificationsAreJoinedIntoFramesByTheHeaderLength() {
        AppContext.getInstance().setApplication(RuntimeEnvironment.getApplication());
        BleComm comm = BleComm.getInstance();
        List<String> frames = new CopyOnWriteArrayList<>();
        // Without deciphering, frames are joined from the bytes exactly as given.
        comm.setDecodingStep(null);
        comm.setDataListener(data -> frames.add(HexUtil.toHex(data)));
        try {
            BleComm.BleResponseListener in = comm.new BleResponseListener();
            byte[] frame = new byte[28];
            Arrays.fill(frame, (byte) 0x33);
            // Header 19 04 00 01 with length 23: 5 + 23 = 28 bytes, more than one 20-byte
            // notification holds.
            System.arraycopy(new byte[]{0x19, 4, 0, 1, 23}, 0, frame, 0, 5);
            in.onData(Arrays.copyOf(frame, 20));
            // Only 20 of the 28 bytes have come, so nothing is delivered yet.
            assertTrue(frames.isEmpty());
            in.onData(Arrays.copyOfRange(frame, 20, 28));
            assertEquals(HexUtil.toHex(frame), frames.get(0));

            byte[] wide = new byte[37];
            // Long form: FF, then 1E 00 = 30 little-endian, so the frame is 7 + 30 = 37 bytes.
            System.arraycopy(new byte[]{0x08, 5, 0, 1, (byte) 0xFF, 30, 0}, 0, wide, 0, 7);
            in.onData(Arrays.copyOf(wide, 20));
            in.onData(Arrays.copyOfRange(wide, 20, 37));
            assertEquals(HexUtil.toHex(wide), frames.get(1));

            // 00 00 after the seq marks a header of the phone's direction; it is dropped.
            in.onData(HexUtil.hexToBytes("5706000001"));
            // Length 10 means a 15-byte frame. This brings 10 bytes and the next 8 more, 18 in
            // all, so the frame runs past its length and is dropped.
            in.onData(HexUtil.hexToBytes("570600010A0102030405"));
            in.onData(HexUtil.hexToBytes("0102030405060708"));
            assertEquals(2, frames.size());
            // The notification after the drop starts a new frame: a header with length 1 plus one
            // byte gives the 6-byte frame.
            in.onData(HexUtil.hexToBytes("5707000101"));
            in.onData(HexUtil.hexToBytes("01"));
            assertEquals("570700010101", frames.get(2));
        } finally {
            // BleComm is shared through getInstance, so the transceiver must be its listener again
            // for later tests.
            comm.setDataListener(BleTransceiver.getInstance());
        }
    }

    /**
     * While a band is connecting, a second connect is refused by OrbitConn (status not 0) and the
     * first band is paired; with no device, a state other than the start is refused, BleComm
     * stays idle and reports no device connected.
     */
    @Test
    public void aSecondConnectAndAStateWithoutADeviceAreRefused() {
        WristbandRig rig = WristbandRig.connect(true);
        BleDevice other = new BleDevice();
        other.setType(4);
        other.setAuthCode("C4:7F:51:0A:04:02");
        // Refused while the first band is still connecting; the first connect goes on to pairing.
        assertFalse(OrbitConn.getInstance().connect(other));
        rig.waitPaired();
        assertSame(rig.device, BleComm.getDevice());
        rig.release();

        // No device after release, so the change is refused and the state stays IdleState.
        BleComm.getInstance().changeState(new ConnectedState());
        assertTrue(BleComm.getInstance().getState() instanceof IdleState);
        assertFalse(BleComm.getInstance().isDeviceConnected());
    }

    /**
     * A connect of the same band 1 s after the last one waits in PreStartConnectState, connects
     * once the limiter's wait has passed and the band stays paired.
     */
    @Test
    public void aConnectWithinTheLimitersWaitConnectsOnceAfterIt() {
        WristbandRig rig = WristbandRig.connect();
        // Disconnect and wait until both sides are down, so the next connect starts from status 0.
        OrbitConn.getInstance().disconnect();
        Screens.waitFor(() -> OrbitConn.getInstance().getConnStatus() == 0 && !rig.band.peripheral.isConnected());
        rig.states.clear();
        // Only 1 s of the limiter's 4 s has passed since the last connect.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        assertTrue(OrbitConn.getInstance().connect(rig.device));
        Screens.waitFor(() -> rig.states.contains("PreStartConnectState"));
        // Real time passes while Robolectric's clock is held. The limiter's wait cannot run out,
        // so no connect may start.
        idle(1000);
        assertFalse(rig.states.contains("ConnectingState"));
        assertFalse(rig.band.peripheral.isConnected());

        // Advance by exactly the remaining wait; the waiting connect then proceeds.
        ShadowSystemClock.advanceBy(Duration.ofMillis(ConnectRateLimiter.getRemainingWait()));
        rig.waitPaired();
        // A further 4 s past the limiter: no second connect may follow, and ConnectingState must
        // be seen once only.
        ShadowSystemClock.advanceBy(Duration.ofMillis(4000));
        idle(1000);
        assertTrue(BleComm.getInstance().getState() instanceof PairOkState);
        assertEquals(1, OrbitConn.getInstance().getConnStatus());
        assertEquals(1, Collections.frequency(rig.states, "ConnectingState"));
        rig.release();
    }

    /** Lets the threads and the main looper run for this much real time, Robolectric's clock held. */
    private static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        Screens.waitFor(() -> System.currentTimeMillis() > end);
    }

    /** One connect per 4 s of elapsed realtime: a refused one learns the rest of the wait and does not extend it. */
    @Test
    public void connectsAreRateLimitedTo1Per4s() {
        // Clear any wait an earlier connect in this JVM left behind. A check that is not limited
        // takes the slot, and the 4 s count from it.
        if (ConnectRateLimiter.isRateLimited()) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(ConnectRateLimiter.getRemainingWait()));
            assertFalse(ConnectRateLimiter.isRateLimited());
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        assertTrue(ConnectRateLimiter.isRateLimited());
        // 4000 - 1500 = 2500; this refused check must not restart the count.
        assertEquals(2500, ConnectRateLimiter.getRemainingWait());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        assertTrue(ConnectRateLimiter.isRateLimited());
        // 2500 - 1000 = 1500: the count still runs from the same slot.
        assertEquals(1500, ConnectRateLimiter.getRemainingWait());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        // 1500 + 1000 + 1500 = 4000 ms after the slot was taken: allowed again.
        assertFalse(ConnectRateLimiter.isRateLimited());
    }
}
