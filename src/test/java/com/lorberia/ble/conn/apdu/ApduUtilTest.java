package com.lorberia.ble.conn.apdu;

import static hosts.ble.SeDeviceRig.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hosts.TransitCard;
import hosts.ble.SeDeviceRig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The APDU channel through MeldavexCmdSendImpl to the stand-in SE device, connected by DeviceConnector. */
@RunWith(RobolectricTestRunner.class)
public class ApduUtilTest {

    private static final String SELECT = "00A40400" + "08" + TransitCard.AID;
    private static final String FCI = "6F0C8408" + TransitCard.AID + "A500" + "9000";

    @Test
    public void opensSendsAListAndAnApduAndCloses() {
        SeDeviceRig rig = SeDeviceRig.connect(39);
        // Opening sends CONNECT then ATR, the first two entries in received().
        assertTrue(call(ApduUtil::openChannelDefault));
        // The list goes as one APDU command: FFFF, then each APDU after its two-byte length (000D
        // = 13 bytes for SELECT, 0005 for the second). One answer comes back per APDU.
        assertEquals(Arrays.asList(FCI, "0000C0DB9000"),
                call(() -> ApduUtil.sendApduList(Arrays.asList(SELECT, "805C000204"), 5000)));
        assertEquals("0001000000000000C006000000000001202401050830009000",
                call(() -> ApduUtil.sendApdu("00B201C417", 5000)));
        assertTrue(call(ApduUtil::closeChannel));
        // Closing sends DISCONNECT and leaves the SE unpowered.
        assertFalse(rig.se.powered());
        assertEquals(Arrays.asList("CONNECT", "ATR", "APDU FFFF000D" + SELECT + "0005805C000204",
                "APDU 00B201C417", "DISCONNECT"), rig.se.received());
        rig.release();
        // no device connected: the send fails with no reply, as when the device does not answer
        assertEquals("", call(() -> ApduUtil.sendApdu("00B201C417", 5000)));
    }

    /** 61xx is followed by GET RESPONSE with Le xx; 6Cxx by the same command again with Le xx. */
    @Test
    public void statusWords61xxAnd6CxxAreFollowedUp() {
        SeDeviceRig rig = SeDeviceRig.connect(39);
        call(ApduUtil::openChannelDefault);
        // SELECT's 610E is followed by GET RESPONSE with Le 0E, so the caller gets the whole FCI.
        assertEquals(FCI, call(() -> ApduUtil.sendApdu(SELECT, 5000)));
        assertEquals("1100000000000000" + "0201" + "1234567890ABCDEF1234" + "20240101" + "20341231" + "9000",
                call(() -> ApduUtil.sendApdu("00B0950000", 5000)));
        // subList(2, 6) skips CONNECT and ATR. 00B0950000 is sent again with Le 1C, the 28 data
        // bytes before 9000.
        assertEquals(Arrays.asList("APDU " + SELECT, "APDU 00C000000E", "APDU 00B0950000", "APDU 00B095001C"),
                rig.se.received().subList(2, 6));
        rig.release();
    }
}
