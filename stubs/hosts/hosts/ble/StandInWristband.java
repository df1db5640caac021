package hosts.ble;

import com.e.b.b.e.b.crypto.CipherAlgorithm;
import com.e.b.b.e.b.crypto.Rc4Algorithm;
import com.e.b.b.e.b.crypto.XorAlgorithm;
import com.e.ble.conn.device.model.BleDevice;
import com.e.ble.conn.device.model.GattInfo;
import com.meldavex.sdk.util.CommonUtils;
import com.meldavex.sdk.util.HexUtil;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in wristband on a StandInPeripheral: it advertises (its service UUID, its name, its maker
 * data), offers the GATT service, write and notify characteristics that ProductInfoProvider gives
 * for its type, and answers each command frame [cmdId, seq, flag, 0, len(, ext len), payload] with
 * [cmdId, seq, flag, 1, len, payload], from its own state: protocol version (0x0A), speed (0x57:
 * 3 queries, any other value sets it), serial number (0x19), firmware version (0x1A) and bound flag
 * (0x16: the plain confirmation, or the safe pairing once the link is ciphered). Once it has told a
 * protocol version above 1.70, frame bodies are ciphered with the key it was bound with (XOR below
 * 1.76, else the RC4 variant), as the phone's crypto steps expect. Other commands get no answer.
 */
public class StandInWristband {

    public final StandInPeripheral peripheral;
    private final String protocolVersion;
    private final String serialNumber;
    private final String firmware;
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private volatile int speed = 1;
    private volatile boolean bound;
    private volatile byte[] key;
    private volatile CipherAlgorithm cipher;
    private byte[] pending = new byte[0];

    public StandInWristband(int type, String mac, String name, String makerHex, String protocolVersion,
                            String serialNumber, String firmware) {
        this.protocolVersion = protocolVersion;
        this.serialNumber = serialNumber;
        this.firmware = firmware;
        BleDevice product = new BleDevice();
        product.setType(type);
        GattInfo gatt = product.getGattInfo();
        UUID service = UUID.fromString(gatt.getSerial());
        peripheral = new StandInPeripheral(mac, name, advertisement(service, name, makerHex), service,
                gatt.getUuid(), gatt.getUuidSet(), this::onWrite);
    }

    /** Bound to a phone: keeps the phone's link key. */
    public void bind(byte[] phoneKey) {
        key = phoneKey;
        bound = true;
    }

    public int speed() {
        return speed;
    }

    /** The command ids received, in hex, in order. */
    public List<String> received() {
        return new ArrayList<>(received);
    }

    /** Reports its speed unasked (sequence 0), as after a change on the band itself. */
    public void reportSpeed() {
        peripheral.notify(frame(0x57, 0, 0, new byte[]{(byte) speed}));
    }

    private synchronized List<byte[]> onWrite(byte[] chunk) {
        pending = concat(pending, chunk);
        if (pending.length < 5 || pending.length < 5 + length(pending)) {
            return Collections.emptyList();
        }
        byte[] request = pending;
        pending = new byte[0];
        int head = (request[4] & 0xFF) == 0xFF ? 7 : 5;
        byte[] body = Arrays.copyOfRange(request, head, request.length);
        if (cipher != null && request.length > 5) {
            body = cipher.decrypt(body, key);
        }
        int cmdId = request[0] & 0xFF;
        received.add(String.format("%02X", cmdId));
        byte[] answer = answer(cmdId, body);
        if (answer == null) {
            return Collections.emptyList();
        }
        byte[] reply = frame(cmdId, request[1], request[2], answer);
        if (cmdId == 0x0A && cipher == null && CommonUtils.isVersionNewer(protocolVersion, "1.70")) {
            cipher = CommonUtils.isVersionNewer("1.76", protocolVersion) ? new XorAlgorithm() : new Rc4Algorithm();
        }
        return Collections.singletonList(reply);
    }

    private byte[] answer(int cmdId, byte[] payload) {
        switch (cmdId) {
            case 0x0A:
                return ascii(protocolVersion);
            case 0x57:
                if (payload.length > 0 && payload[0] != 3) {
                    speed = payload[0];
                }
                return new byte[]{(byte) speed};
            case 0x19:
                return ascii(serialNumber);
            case 0x1A:
                return ascii(firmware);
            case 0x16:
                // the safe pairing proves the phone by a fixed key that the code hides: only the
                // bound flag decides
                return cipher != null ? new byte[]{4, 0, (byte) (bound ? 0 : 1)} : new byte[]{(byte) (bound ? 1 : 0)};
            default:
                return null;
        }
    }

    private byte[] frame(int cmdId, int seq, int flag, byte[] payload) {
        byte[] body = cipher != null ? cipher.encrypt(payload, key) : payload;
        byte[] head = {(byte) cmdId, (byte) seq, (byte) flag, 1, (byte) payload.length};
        return concat(head, body);
    }

    private static int length(byte[] frame) {
        if ((frame[4] & 0xFF) != 0xFF) {
            return frame[4] & 0xFF;
        }
        return frame.length < 7 ? Integer.MAX_VALUE : 2 + ((frame[5] & 0xFF) | (frame[6] & 0xFF) << 8);
    }

    private static byte[] ascii(String s) {
        return concat(s.getBytes(StandardCharsets.US_ASCII), new byte[]{0});
    }

    private static byte[] advertisement(UUID service, String name, String makerHex) {
        ByteArrayOutputStream adv = new ByteArrayOutputStream();
        adv.write(new byte[]{2, 1, 6}, 0, 3);
        adv.write(17);
        adv.write(7);
        for (int i = 15; i >= 0; i--) {
            long half = i < 8 ? service.getMostSignificantBits() : service.getLeastSignificantBits();
            adv.write((int) (half >>> (8 * (7 - i % 8))));
        }
        byte[] model = ascii(name);
        adv.write(model.length + 1);
        adv.write(9);
        adv.write(model, 0, model.length);
        byte[] maker = HexUtil.hexToBytes(makerHex);
        adv.write(maker.length + 1);
        adv.write(0xFF);
        adv.write(maker, 0, maker.length);
        return adv.toByteArray();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
