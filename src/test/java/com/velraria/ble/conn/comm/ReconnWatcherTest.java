package com.velraria.ble.conn.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.sdk.device.ble.state.impl.IdleState;
import com.app.sdk.device.ble.state.impl.PairOkState;
import com.meldavex.sdk.util.AppContext;
import com.sdk.ble.conn.OrbitConn;

import hosts.Screens;
import hosts.ble.StandInWristband;
import hosts.ble.WristbandRig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * ReconnWatcher's checks as BleComm's scheduler runs them (run() every 5 s), on Robolectric's
 * elapsed realtime, which the states are stamped with.
 */
@RunWith(RobolectricTestRunner.class)
public class ReconnWatcherTest {

    private BleComm comm;
    private ReconnWatcher watcher;

    @Before
    public void setUp() {
        AppContext.getInstance().setApplication(RuntimeEnvironment.getApplication());
        comm = BleComm.getInstance();
        // A separate watcher driven by hand, so each check happens exactly when the test calls
        // run().
        watcher = new ReconnWatcher(comm);
    }

    /** A state left without its device is reset to idle on the third check in a row. */
    @Test
    public void aDeadStateIsResetOnTheThirdCheck() {
        WristbandRig rig = WristbandRig.connect();
        // The device is dropped while PairOkState stays: this is the dead state the watcher
        // counts.
        comm.clearDevice();
        watcher.run();
        watcher.run();
        // Two checks in a row are not enough to reset it.
        assertTrue(comm.getState() instanceof PairOkState);
        watcher.run();
        assertTrue(comm.getState() instanceof IdleState);
        comm.disconnect();
        Screens.waitFor(() -> !rig.band.peripheral.isConnected());
        rig.band.peripheral.close();
    }

    /** A new (unbound) band left at the handshake is disconnected once 40 s have passed. */
    @Test
    public void anUnboundBandIsDisconnectedAfter40s() {
        WristbandRig rig = WristbandRig.connect(false);
        Screens.waitFor(() -> rig.states.contains("HandShakeOkState"));
        // 39 s after the handshake, still under 40 s: the band stays connecting, status 2.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(39));
        watcher.run();
        assertEquals(2, OrbitConn.getInstance().getConnStatus());
        // 41 s in total, past 40 s: this check disconnects it.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        watcher.run();
        Screens.waitFor(() -> OrbitConn.getInstance().getConnStatus() == 0 && !rig.band.peripheral.isConnected());
        assertTrue(rig.states.contains("ManualDisConnectState"));
        rig.band.peripheral.close();
    }

    /**
     * A bound band lost while out of reach: ExceptionDisConnect's reconnect stays connecting; back
     * in reach, the watcher reconnects it 40 s after that reconnect began, to PairOk.
     */
    @Test
    public void aBoundBandLostOutOfReachIsReconnectedAfter40s() {
        WristbandRig rig = WristbandRig.connect();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        rig.states.clear();
        // Power the old band off and drop the link, so the loss looks unexpected and
        // ExceptionDisConnect's reconnect starts.
        rig.band.peripheral.close();
        rig.band.peripheral.dropLink();
        Screens.waitFor(() -> rig.states.contains("ConnectingState"));
        assertEquals("ExceptionDisConnectState", rig.states.get(0));

        // back in reach after a power-off, the band starts plain, as a new band
        StandInWristband band = new StandInWristband(4, WristbandRig.MAC, "B1W", "0104", "1.80",
                WristbandRig.SERIAL, "V1.85");
        band.bind(BleComm.getCachedKey());
        // The fresh band starts plain, so BleComm must neither cipher nor decipher its first
        // frames.
        comm.setEncodingStep(null);
        comm.setDecodingStep(null);
        // 39 s after the reconnect began: the watcher leaves it alone, and the fresh band is not
        // connected yet.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(39));
        watcher.run();
        assertFalse(band.peripheral.isConnected());
        // The first state the watcher's reconnect adds lands at this index.
        int before = rig.states.size();
        // 41 s, past 40 s: the watcher starts a new connect, which must begin at
        // StartConnectState.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        watcher.run();
        rig.waitPaired();
        assertEquals("StartConnectState", rig.states.get(before));
        assertEquals(1, OrbitConn.getInstance().getConnStatus());
        assertTrue(band.peripheral.isConnected());

        OrbitConn.getInstance().disconnect();
        Screens.waitFor(() -> OrbitConn.getInstance().getConnStatus() == 0 && !band.peripheral.isConnected());
        band.peripheral.close();
    }
}
