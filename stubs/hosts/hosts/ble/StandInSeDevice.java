package hosts.ble;

import hosts.TransitCard;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the UnionPay SE device (product types 38-41: a wristband or card with a secure
 * element) behind GATT service 48EB9001, write 48EB9002, notify 48EB9003. What the phone writes
 * is SLIP-framed (C0 ends, DB escapes) BTC commands: mode 01, reserved 00, SSC, command code
 * (0001 Connect, 0002 Disconnect, 0003 ATR, 0004 APDU, 0005 Info, 0006 Auth, 0007 Data),
 * [length, data], and the LRC of the bytes before it. Each answer carries the command's SSC, a
 * result code (0000 success), length, data and the LRC, SLIP-framed (the peripheral notifies it
 * 20 bytes at a time). Everything is answered from the device's own state: Auth checks the PIN;
 * Connect powers the secure element and hands out the first SSC, from which later commands must
 * count on; ATR; APDU goes to the transit applet with the T=0 rules (61xx before response data,
 * 6Cxx for a wrong Le, 6700 without a header), an FFFF-packed list answered entry by entry;
 * Disconnect; Info; Data carries the Ctm frames cmd|seq|flag|dir|len|data (FD OTA flag, FE mode
 * query and set, 19 heartbeat).
 */
public class StandInSeDevice {

    public static final UUID SERVICE = UUID.fromString("48EB9001-F352-5FA0-9B06-8FCAA22602CF");
    public static final UUID WRITE = UUID.fromString("48EB9002-F352-5FA0-9B06-8FCAA22602CF");
    public static final UUID NOTIFY = UUID.fromString("48EB9003-F352-5FA0-9B06-8FCAA22602CF");

    /** Result codes of the device (other than 0000). */
    public static final int BAD_FRAME = 0x6700, BAD_SSC = 0x6A88, SE_OFF = 0x6985, REFUSED = 0x6982,
            UNKNOWN = 0x6D00;

    private static final byte END = (byte) 0xC0, ESC = (byte) 0xDB;
    private static final String[] NAMES = {"CONNECT", "DISCONNECT", "ATR", "APDU", "INFO", "AUTH", "DATA"};
    private static final byte[] ATR = TransitCard.fromHex("3B6800000073C84013009000");

    private final int type;
    private final String mac;
    private final String pin;
    private final String serial;
    private final TransitCard applet;
    private final List<String> received = new ArrayList<>();
    private ByteArrayOutputStream frame;
    private boolean escaped;
    private int mode = 1;
    private String otaFlag = "FFFF";
    private boolean authed;
    private boolean powered;
    private int ssc;
    private int nextSession = 0x0123;
    private byte[] waiting;
    private byte[] held;
    private boolean holdNext;

    /** A device of a product type, its MAC and pairing PIN (hex), its 8-byte serial (hex) and applet. */
    public StandInSeDevice(int type, String mac, String pin, String serial, TransitCard applet) {
        this.type = type;
        this.mac = mac;
        this.pin = pin;
        this.serial = serial;
        this.applet = applet;
    }

    /** The device's mode: 1 A, 2 B. */
    public synchronized int mode() {
        return mode;
    }

    public synchronized boolean powered() {
        return powered;
    }

    public synchronized boolean authed() {
        return authed;
    }

    /** What the device received: the command name, then the APDU or Data frame in hex. */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    /** The SSC that the next Connect hands out. */
    public synchronized void nextSession(int ssc) {
        nextSession = ssc;
    }

    /** The next answer is sent late, just before the answer that follows it. */
    public synchronized void holdNextAnswer() {
        holdNext = true;
    }

    /** Takes one written packet; gives the SLIP-framed answers to the commands it completes. */
    public synchronized List<byte[]> onWrite(byte[] packet) {
        List<byte[]> out = new ArrayList<>();
        for (byte b : packet) {
            if (b == END) {
                if (frame != null && frame.size() > 0) {
                    out.addAll(answer(frame.toByteArray()));
                }
                frame = new ByteArrayOutputStream();
            } else if (frame != null) {
                if (escaped) {
                    frame.write(b == (byte) 0xDC ? END : ESC);
                    escaped = false;
                } else if (b == ESC) {
                    escaped = true;
                } else {
                    frame.write(b);
                }
            }
        }
        return out;
    }

    private List<byte[]> answer(byte[] f) {
        byte[] reply;
        int id = f.length >= 7 ? (f[2] & 0xFF) << 8 | f[3] & 0xFF : 0;
        int len = f.length > 7 ? (f[6] & 0xFF) << 8 | f[7] & 0xFF : 0;
        if (f.length < 7 || f[0] != 1 || f[1] != 0 || lrc(f) != f[f.length - 1]
                || (f.length != 7 && f.length != 9 + len)) {
            reply = frame(id, BAD_FRAME, new byte[0]);
        } else {
            int code = (f[4] & 0xFF) << 8 | f[5] & 0xFF;
            reply = command(code, id, f.length == 7 ? new byte[0] : Arrays.copyOfRange(f, 8, 8 + len));
        }
        List<byte[]> out = new ArrayList<>();
        if (held != null) {
            out.add(slip(held));
            held = null;
        }
        if (holdNext) {
            holdNext = false;
            held = reply;
        } else {
            out.add(slip(reply));
        }
        return out;
    }

    private byte[] command(int code, int id, byte[] body) {
        String name = code >= 1 && code <= 7 ? NAMES[code - 1] : "?";
        received.add(body.length == 0 ? name : name + " " + TransitCard.toHex(body));
        if (code == 1 || code == 6) {
            ssc = 0;
        } else if (powered && id != (ssc == 0x0FFF ? 1 : ssc + 1)) {
            return frame(id, BAD_SSC, new byte[0]);
        } else {
            ssc = id;
        }
        switch (code) {
            case 1:
                powered = true;
                ssc = nextSession;
                nextSession = nextSession * 5 % 0x0FFF + 1;
                return frame(id, 0, new byte[]{(byte) (ssc >> 8), (byte) ssc});
            case 2:
                powered = false;
                waiting = null;
                return frame(id, 0, new byte[0]);
            case 3:
                return powered ? frame(id, 0, ATR) : frame(id, SE_OFF, new byte[0]);
            case 4:
                return powered ? frame(id, 0, apdu(body)) : frame(id, SE_OFF, new byte[0]);
            case 5:
                return frame(id, 0, TransitCard.fromHex(TransitCard.hex(type, 2) + "0100" + serial + "0100"
                        + mac.replace(":", "").substring(4) + mac.replace(":", "") + "000001"
                        + TransitCard.hex(mode, 1) + "01"));
            case 6:
                String data = TransitCard.toHex(body);
                authed = data.length() == 12 + pin.length() + 64 && data.substring(12).startsWith(pin)
                        && data.substring(12 + pin.length()).matches("0*");
                return frame(id, authed ? 0 : REFUSED, new byte[0]);
            case 7:
                byte[] ctm = ctm(body);
                return ctm == null ? frame(id, UNKNOWN, new byte[0]) : frame(id, 0, ctm);
            default:
                return frame(id, UNKNOWN, new byte[0]);
        }
    }

    /** One APDU with the T=0 rules, or an FFFF-packed list: each entry length (2 bytes) and APDU. */
    private byte[] apdu(byte[] c) {
        if (c.length > 2 && (c[0] & c[1]) == (byte) 0xFF) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 2; i + 2 <= c.length; ) {
                int n = (c[i] & 0xFF) << 8 | c[i + 1] & 0xFF;
                byte[] r = applet.transceive(Arrays.copyOfRange(c, i + 2, Math.min(c.length, i + 2 + n)));
                out.write(r.length >> 8);
                out.write(r.length);
                out.write(r, 0, r.length);
                i += 2 + n;
            }
            return out.toByteArray();
        }
        if (c.length < 4) {
            return new byte[]{0x67, 0x00};
        }
        if (c.length == 5 && c[1] == (byte) 0xC0 && waiting != null) {
            int le = c[4] & 0xFF;
            byte[] r = waiting;
            if (le != r.length - 2) {
                return new byte[]{0x6C, (byte) (r.length - 2)};
            }
            waiting = null;
            return r;
        }
        byte[] r = applet.transceive(c);
        int data = r.length - 2;
        if (data > 0 && c.length == 5 && (c[4] & 0xFF) != data) {
            return new byte[]{0x6C, (byte) data};
        }
        if (data > 0 && c.length > 5) {
            waiting = r;
            return new byte[]{0x61, (byte) data};
        }
        return r;
    }

    /** A Ctm frame cmd|seq|flag|dir|len|data; the answer has dir 01. Null for an unknown frame. */
    private byte[] ctm(byte[] f) {
        if (f.length < 5 || f.length != 5 + (f[4] & 0xFF)) {
            return null;
        }
        String data;
        switch (f[0]) {
            case (byte) 0xFD:
                data = otaFlag;
                break;
            case (byte) 0xFE:
                int asked = f.length > 5 ? f[5] : -1;
                if (asked == 0) {
                    data = TransitCard.hex(mode, 1);
                } else if (asked >= 1 && asked <= 3) {
                    mode = "55AA".equals(otaFlag) ? mode : asked;
                    data = "55AA".equals(otaFlag) ? "FE" : "00";
                } else {
                    data = "FF";
                }
                break;
            case 0x19:
                data = TransitCard.toHex(serial.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
                break;
            default:
                return null;
        }
        return TransitCard.fromHex(TransitCard.toHex(Arrays.copyOf(f, 3)) + "01"
                + TransitCard.hex(data.length() / 2, 1) + data);
    }

    private static byte[] frame(int id, int result, byte[] data) {
        byte[] f = new byte[9 + data.length];
        f[0] = 1;
        f[2] = (byte) (id >> 8);
        f[3] = (byte) id;
        f[4] = (byte) (result >> 8);
        f[5] = (byte) result;
        f[6] = (byte) (data.length >> 8);
        f[7] = (byte) data.length;
        System.arraycopy(data, 0, f, 8, data.length);
        f[f.length - 1] = lrc(f);
        return f;
    }

    private static byte lrc(byte[] f) {
        byte x = 0;
        for (int i = 0; i < f.length - 1; i++) {
            x ^= f[i];
        }
        return x;
    }

    private static byte[] slip(byte[] f) {
        ByteArrayOutputStream slip = new ByteArrayOutputStream();
        slip.write(END);
        for (byte b : f) {
            if (b == END || b == ESC) {
                slip.write(ESC);
                slip.write(b == END ? 0xDC : 0xDD);
            } else {
                slip.write(b);
            }
        }
        slip.write(END);
        return slip.toByteArray();
    }
}
