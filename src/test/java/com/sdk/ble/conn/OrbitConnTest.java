package com.sdk.ble.conn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hosts.Screens;
import hosts.ble.SeDeviceRig;
import hosts.ble.WristbandRig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrbitConnTest {

    /**
     * Every connection, first or repeated, is expected to pass these states in this order.
     */
    private static final String PAIRING = "ConnectingState ConnectedState HandShakeOkState PairSuccState PairOkState";

    /**
     * OrbitConn hands the bound band to BleComm: GATT link, services, notifications, then the
     * handshake (protocol version, SN; the link ciphered from there) and the pairing, to PairOk.
     */
    @Test
    public void connectsHandshakesAndPairsABoundBand() {
        WristbandRig rig = WristbandRig.connect();
        assertTrue(inOrder(rig, "StartConnectState", PAIRING));
        // The four commands the band receives through handshake and pairing, in order.
        assertEquals(Arrays.asList("0A", "19", "16", "1A"), rig.band.received());
        // The status is 1 after pairing and 0 after a disconnect by hand.
        assertEquals(1, OrbitConn.getInstance().getConnStatus());
        assertEquals(WristbandRig.SERIAL, rig.device.getFirmwareVersion());
        assertEquals("1.80", rig.device.getManufacturer());
        assertTrue(rig.device.isBound());
        rig.release();
    }

    /**
     * A band whose GATT table lists its write characteristic after its notify ones: notifications
     * are set up on each notify characteristic, the first one too, and the band is paired.
     */
    @Test
    public void connectsABandThatListsItsWriteCharacteristicLast() {
        WristbandRig rig = WristbandRig.connect(true, true);
        // Waits for pairing before the states are checked.
        rig.waitPaired();
        assertTrue(inOrder(rig, "StartConnectState", PAIRING));
        assertEquals(Arrays.asList("0A", "19", "16", "1A"), rig.band.received());
        rig.release();
    }

    /** Speed query (slow), disconnect, reconnect with the fast speed sent, result true; then already fast. */
    @Test
    public void fastModeQueriesDisconnectsAndReconnectsAtTheNewSpeed() {
        WristbandRig rig = WristbandRig.connect();
        // Cleared so the order check covers only the fast-mode switch.
        rig.states.clear();
        WristbandRig.afterConnectInterval();
        assertTrue(SeDeviceRig.call(() -> OrbitConn.getInstance().toFastMode(false)));
        assertTrue(inOrder(rig, "ManualDisConnectState", "IdleState", PAIRING));
        // Four commands come from the first pairing and six from the switch, and the switch
        // includes a full re-pairing.
        assertEquals(Arrays.asList("0A", "19", "16", "1A", "57", "0A", "57", "19", "16", "1A"), rig.band.received());
        assertEquals(0, rig.band.speed());
        assertEquals(1, OrbitConn.getInstance().getConnStatus());

        assertTrue(SeDeviceRig.call(() -> OrbitConn.getInstance().toFastMode(true)));
        // Already fast: only one more 57 is sent and nothing reconnects, 11 commands in all.
        assertEquals("57", rig.band.received().get(10));
        assertEquals(11, rig.band.received().size());
        rig.release();
    }

    /** A link loss reconnects the bound band; a disconnect by hand ends in Idle, status 0. */
    @Test
    public void reconnectsAfterALinkLossAndDisconnectsByHand() {
        WristbandRig rig = WristbandRig.connect();
        rig.states.clear();
        WristbandRig.afterConnectInterval();
        rig.band.peripheral.dropLink();
        Screens.waitFor(() -> rig.states.contains("ExceptionDisConnectState"));
        rig.waitPaired();
        assertTrue(inOrder(rig, "ExceptionDisConnectState", "StartConnectState", PAIRING));
        // Four commands from the first pairing and four from the re-pairing after the drop.
        assertEquals(8, rig.band.received().size());

        // Cleared so the states of the release begin at index 0.
        rig.states.clear();
        rig.release();
        assertEquals("IdleState", rig.states.get(rig.states.size() - 1));
        assertEquals("ManualDisConnectState", rig.states.get(0));
        assertEquals(null, OrbitConn.getInstance().getConnectedDevice());
    }

    /**
     * Whether the device went through these states in this order (BleComm's task thread sets a
     * start state a second time, at a moment of its own).
     */
    private static boolean inOrder(WristbandRig rig, String... names) {
        // Joined and split again, so a group such as PAIRING can be passed as one argument.
        List<String> expected = new ArrayList<>(Arrays.asList(String.join(" ", names).split(" ")));
        // Copied, because another thread may add states while this loop reads them.
        for (String state : new ArrayList<>(rig.states)) {
            // A subsequence match: states between the expected ones, and a repeated start state,
            // are skipped.
            if (!expected.isEmpty() && state.equals(expected.get(0))) {
                expected.remove(0);
            }
        }
        return expected.isEmpty();
    }
}
