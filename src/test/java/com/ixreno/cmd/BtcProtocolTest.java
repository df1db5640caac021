/*
 * Checks the BTC frame format without a device: how a command is laid out, checksummed and
 * SLIP-wrapped, how RespParser turns raw response frames into typed responses, and that a frame
 * with a bad checksum is refused.
 */
package com.ixreno.cmd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.card.ble.core.protocol.CmdType;
import com.meldavex.sdk.util.HexUtil;
import com.sdk.ble.core.link.SlipCodec;
import com.sdk.device.core.protocol.ResponseChecker;
import com.wristband.app.bt.updev.StatusListener;
import com.wristband.app.bt.updev.UpBtDev;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BtcProtocolTest {

    @Test
    public void commandFrameIsSlipEncoded() {
        ApduCommand cmd = new ApduCommand("00C0DB00");
        byte[] frame = cmd.encode();
        // A command frame starts 01 00, then the two id bytes and the two CmdType.APDU bytes; the
        // data length 0004 and the four data bytes follow.
        byte[] header = {1, 0, HexUtil.toBytes(cmd.getId())[0], HexUtil.toBytes(cmd.getId())[1], CmdType.APDU[0], CmdType.APDU[1]};
        assertArrayEquals(header, Arrays.copyOf(frame, 6));
        assertEquals("000400C0DB00", HexUtil.toHex(Arrays.copyOfRange(frame, 6, 12)));
        // The 13th byte is the XOR of the twelve before it.
        byte lrc = 0;
        for (int i = 0; i < 12; i++) {
            lrc ^= frame[i];
        }
        assertEquals(lrc, frame[12]);

        byte[] slip = SlipCodec.encode(frame);
        String hex = HexUtil.toHex(slip);
        // The data 00 C0 DB 00 holds both SLIP special bytes, so it must come out as 00 DB DC DB
        // DD 00.
        assertTrue(hex, hex.startsWith("C0") && hex.endsWith("C0") && hex.contains("00DBDCDBDD00"));
        assertArrayEquals(frame, SlipCodec.decode(slip));
    }

    @Test
    public void responseFramesParseIntoTheirTypes() {
        final List<Integer> states = new ArrayList<>();
        UpBtDev dev = new UpBtDev("AA:BB:CC:DD:EE:FF", "B1C");
        dev.setConnector(new StatusListener() {
            @Override
            public void onStatusChanged(int statusCode) {
                states.add(statusCode);
            }
        });
        // A response frame is 01 00, the id, a result code, the data length and the data, then the
        // LRC that frame() appends.
        Response connect = RespParser.parseResp(frame("0100" + "0005" + "0000" + "0002" + "0010"));
        connect.setLink(dev);
        connect.setCmdCode(CmdType.CONNECT);
        Response typed = RespParser.dispatchResp(connect);
        assertTrue(typed instanceof ConnectResponse);
        assertTrue(ResponseChecker.isValid(typed));
        // Dispatching a CONNECT response on a link moves that link's state to 18, reported once
        // through its listener.
        assertEquals(Arrays.asList(18), states);
        assertEquals(0x0011, new InfoCommand().encode()[3]);

        Response apdu = RespParser.parseResp(frame("0100" + "0012" + "0000" + "0002" + "9000"));
        apdu.setCmdCode(CmdType.APDU);
        Response apduTyped = RespParser.dispatchResp(apdu);
        assertTrue(apduTyped instanceof ApduResponse);
        assertEquals("9000", HexUtil.toHex(apduTyped.getData()));

        // Result code 6A82 with no data does not equal CmdType.SUCCESS, so the check fails.
        Response failed = RespParser.parseResp(frame("0100" + "0013" + "6A82" + "0000"));
        assertEquals(false, ResponseChecker.isValid(failed));
    }

    /** A frame whose data region no longer matches its LRC is refused. */
    @Test
    public void responseWithCorruptedDataIsRefused() {
        byte[] corrupted = frame("0100" + "0014" + "0000" + "0002" + "9000");
        // Byte 8 is the first data byte; changing 0x90 to 0x6A moves the XOR of the bytes from
        // 0x87 to 0x7D, so it no longer matches the LRC.
        corrupted[8] = 0x6A;
        assertNull(RespParser.parseResp(corrupted));
    }

    /** Appends the LRC of all the bytes before it. */
    private static byte[] frame(String hex) {
        byte[] bytes = HexUtil.hexToBytes(hex);
        byte lrc = 0;
        for (int i = 0; i < bytes.length; i++) {
            lrc ^= bytes[i];
        }
        return HexUtil.hexToBytes(hex + HexUtil.toHex(lrc));
    }
}
