/*
 * Checks the wristband wire format from both directions: command objects build their frames, reply
 * frames parse through ChainParser or HandshakeCmd into typed responses, sport-sync records land
 * at their byte offsets, and the keyed encoding and decoding steps undo each other. Each test
 * first gets the Robolectric application registered in AppContext by setUp. Expected frames share
 * one header: command id, seq, two bytes whose fourth is 01 on replies, then a length byte or 0xFF
 * with two little-endian length bytes.
 */
package com.velraria.ble.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.app.sdk.device.ble.command.cmd.ota.CurrDeviceInfoCmd;
import com.app.sdk.device.ble.command.cmd.system.BaseCmd;
import com.app.sdk.device.ble.command.cmd.system.HandshakeCmd;
import com.e.b.b.e.b.crypto.KeyedDecodingStep;
import com.e.b.b.e.b.crypto.KeyedEncodingStep;
import com.e.b.b.e.b.crypto.PacketCrypto;
import com.e.b.b.e.b.crypto.Rc4Algorithm;
import com.e.b.b.e.b.message.ChannelMessage;
import com.e.b.b.e.b.message.QueryResp;
import com.e.b.b.e.b.message.SnResp;
import com.e.b.b.e.b.message.SpeedMessage;
import com.meldavex.sdk.util.AppContext;
import com.meldavex.sdk.util.HexUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WristbandProtocolTest {

    @Before
    public void setUp() {
        AppContext.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    @Test
    public void commandsBuildTheirFrames() {
        SpeedMessage speed = new SpeedMessage(SpeedMessage.SpeedMode.SUPER_FAST_SPEED);
        speed.setFlag(1);
        // The flag set to 1 lands in the third byte; the length byte 1 covers the single mode byte
        // 4.
        assertArrayEquals(new byte[]{0x57, speed.getSeq(), 1, 0, 1, 4}, speed.buildPacket());

        byte[] apdu = new byte[260];
        Arrays.fill(apdu, (byte) 0x5A);
        ChannelMessage msg = new ChannelMessage(ChannelMessage.ChannelOperation.SEND_APDU, apdu, false);
        byte[] frame = msg.buildPacket();
        // A 260-byte APDU overflows the one-byte length, so the header takes 0xFF and 260 = 0x0104
        // written little-endian as 04 01, seven header bytes in all.
        assertEquals("08" + HexUtil.toHex(msg.getSeq()) + "0000FF0401", HexUtil.toHex(Arrays.copyOf(frame, 7)));
        assertArrayEquals(apdu, Arrays.copyOfRange(frame, 7, frame.length));
    }

    @Test
    public void repliesParseIntoTheirClasses() {
        // The length byte 7 covers the six serial characters plus a trailing zero; the seq 5 comes
        // from the second byte.
        BleResponse sn = new ChainParser().parse(HexUtil.hexToBytes("19050001074D533132333400"));
        assertTrue(sn instanceof SnResp);
        assertEquals("MS1234", ((SnResp) sn).getSerialNumber());
        assertEquals(5, sn.getSeqId());

        BleResponse query = new HandshakeCmd().dispatchResponse(HexUtil.hexToBytes("1E070001047F013132"));
        assertTrue(query instanceof QueryResp);
        // The expected text is the two payload bytes after 7F 01, read in reverse order.
        assertEquals("3231", ((QueryResp) query).getText());
        assertEquals(7, query.getSeqId());
        // The 0xFF length with 00 00 gives an empty payload, which yields a plain BaseCmd still
        // carrying seq 8.
        BleResponse none = new HandshakeCmd().dispatchResponse(HexUtil.hexToBytes("1E080001FF0000"));
        assertTrue(none instanceof BaseCmd);
        assertEquals(8, none.getSeqId());
        // Length 2 holds only 7F 01, so a QueryResp is made but its text stays null.
        BleResponse shortQuery = new HandshakeCmd().dispatchResponse(HexUtil.hexToBytes("1E070001027F01"));
        assertTrue(shortQuery instanceof QueryResp);
        assertNull(((QueryResp) shortQuery).getText());

        BleResponse info = new ChainParser().parse(HexUtil.hexToBytes("770300010701" + HexUtil.toHex("V1;H2".getBytes()) + "00"));
        assertTrue(info instanceof CurrDeviceInfoCmd);
        assertEquals("V1;H2", ((CurrDeviceInfoCmd) info).getDeviceInfo());

        // Its fourth byte is 00 where replies carry 01, and the parser returns null.
        assertNull(new ChainParser().parse(HexUtil.hexToBytes("190500000100")));
    }

    /** Sport sync (0x2C): a first history record and a real-time record, one point each. */
    @Test
    public void sportSyncRecordsParseAtTheirOffsets() throws Exception {
        String totals = "01000000" + "3C000000" + "E8030000" + "32000000" + "0A00" + "48";
        // Coordinates are little-endian floats: 0x42E90000 is 116.5 and 0x421E0000 is 39.5.
        String point = "0000E942" + "00001E42" + "5A" + "0C";
        // Length 0x2B = 43 is 1 + 4 + 1 + 4 + 19 totals + 4 + 10 point bytes; the real-time
        // frame's 0x29 = 41 uses one-byte counts where this one uses four.
        BleResponse history = new ChainParser().parse(HexUtil.hexToBytes(
                "2C0300012B" + "01" + "00105E5F" + "01" + "01000000" + totals + "01000000" + point));
        BleResponse realtime = new ChainParser().parse(HexUtil.hexToBytes(
                "2C04000129" + "02" + "00105E5F" + "01" + "01000000" + "01" + totals + "01" + point));
        String track = "startTime='1600000000', totalTime='60', totalKm='1000', totalCal='50', speed='10', "
                + "heartrate='72', coordCount='1', coordPointList=[CoordPoint{lon=116.5, lat=39.5, dir=90, speed=12}]";
        assertEquals("SportTrack{trackType=1, " + track + ", isOver=false, sportStatus=0}", record(history));
        assertEquals("SportTrack{trackType=2, " + track + ", isOver=false, sportStatus=1}", record(realtime));
    }

    private static String record(BleResponse sync) throws Exception {
        // The parsed record is only reachable through the private recordBuffer field, so its
        // toString is compared.
        java.lang.reflect.Field field = sync.getClass().getDeclaredField("recordBuffer");
        field.setAccessible(true);
        return String.valueOf(field.get(sync));
    }

    @Test
    public void xorAndRc4StepsRoundTrip() {
        byte[] key = "0123456789ABCDEF".getBytes();
        byte[] frame = HexUtil.hexToBytes("1A0200000B48656C6C6F20776F726C64");
        for (String protocolVer : new String[]{"1.70", "1.80"}) {
            // Each version selects a different algorithm; the five header bytes must pass
            // unciphered while the body changes.
            PacketCrypto.initAlgorithm(protocolVer);
            byte[] sent = new KeyedEncodingStep(key).apply(frame);
            assertArrayEquals(Arrays.copyOf(frame, 5), Arrays.copyOf(sent, 5));
            assertFalse(Arrays.equals(frame, sent));
            assertArrayEquals(frame, new KeyedDecodingStep(key).apply(sent));
        }
        // RC4 feeds the ciphered byte back: the band deciphers the phone's frame with decrypt, and
        // the phone deciphers the band's encrypt
        byte[] body = Arrays.copyOfRange(frame, 5, frame.length);
        // Uses the algorithm of the last initAlgorithm call, "1.80", so these checks depend on the
        // loop order.
        byte[] sent = new KeyedEncodingStep(key).apply(frame);
        assertArrayEquals(body, new Rc4Algorithm().decrypt(Arrays.copyOfRange(sent, 5, sent.length), key));
        byte[] reply = Arrays.copyOf(frame, frame.length);
        System.arraycopy(new Rc4Algorithm().encrypt(body, key), 0, reply, 5, body.length);
        assertArrayEquals(frame, new KeyedDecodingStep(key).apply(reply));
    }
}
