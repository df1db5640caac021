/*
 * After connecting a type 39 device through SeDeviceRig and authenticating, binds BleSeService and
 * drives it by raw binder transactions: status, init, opening a logical channel and sending APDUs
 * through the returned channel binder, reading device info, and closing. It then checks the exact
 * commands the SE device received, in order.
 */
package com.ixreno.channel;

import static com.ixreno.channel.BleService.BleServiceStub.TRANSACTION_bleSEStatus;
import static com.ixreno.channel.BleService.BleServiceStub.TRANSACTION_closeLogicChannel;
import static com.ixreno.channel.BleService.BleServiceStub.TRANSACTION_getBTCInfo;
import static com.ixreno.channel.BleService.BleServiceStub.TRANSACTION_getCPLCInfo;
import static com.ixreno.channel.BleService.BleServiceStub.TRANSACTION_init;
import static com.ixreno.channel.BleService.BleServiceStub.TRANSACTION_openLogicalChannel;
import static hosts.ble.SeDeviceRig.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import com.e.a.meldavex.DeviceConnector;
import com.meldavex.sdk.util.HexUtil;

import hosts.TransitCard;
import hosts.ble.SeDeviceRig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.function.Consumer;

/** A client app binds BleSeService and speaks its binder protocol to the stand-in SE device. */
@RunWith(RobolectricTestRunner.class)
public class BleSeServiceTest {

    /**
     * Written first into every call's data parcel by transact.
     */
    private static final String DESCRIPTOR = "com.unionpay.blepayservice.IBLEService";

    @Test
    public void aClientPowersTheSeOpensAChannelTransmitsReadsInfoAndCloses() throws Exception {
        SeDeviceRig rig = SeDeviceRig.connect(39);
        // the auth that DeviceConnector runs after its setup, which stops at the time sync
        assertTrue(call(() -> ((DeviceConnector) DeviceConnector.getInstance()).authAuto(rig.device)));
        IBinder service = Robolectric.setupService(BleSeService.class).onBind(new Intent());

        // Status reads 0100 before init, 0101 once init has powered the SE, and 0100 again after
        // the channel is closed.
        assertEquals("0100", transact(service, TRANSACTION_bleSEStatus, p -> { }).readString());
        assertEquals(0, transact(service, TRANSACTION_init, p -> { }).readInt());
        assertTrue(rig.se.powered());
        assertEquals("0101", transact(service, TRANSACTION_bleSEStatus, p -> { }).readString());

        // The argument is the AID as a byte array; the reply holds two ints, a status string and
        // the channel binder, read in that order.
        Parcel opened = transact(service, TRANSACTION_openLogicalChannel,
                p -> p.writeByteArray(HexUtil.hexToBytes(TransitCard.AID)));
        assertEquals(1, opened.readInt());
        assertEquals(0, opened.readInt());
        assertEquals("6985", opened.readString());
        TransCmdService channel = TransCmdService.TransCmdServiceStub.asInterface(opened.readStrongBinder());
        assertEquals("610E", transmit(channel, "00A4040008" + TransitCard.AID));
        // This answer holds the bytes C0 and DB, so it matches only if the link's SLIP escaping is
        // undone.
        assertEquals("0000C0DB9000", transmit(channel, "805C000204"));
        assertFalse(call(channel::isClosed));

        String info = "0027" + "0100" + SeDeviceRig.SERIAL + "0100" + "510A3801" + "C47F510A3801"
                + "000001" + "0101";
        assertEquals(info, transact(service, TRANSACTION_getBTCInfo, p -> { }).readString());
        // Asked twice, the info is the same, and the device log below holds one INFO, so the
        // second answer needs no trip to the device.
        assertEquals(info, transact(service, TRANSACTION_getBTCInfo, p -> { }).readString());
        assertEquals("", transact(service, TRANSACTION_getCPLCInfo, p -> { }).readString());
        assertEquals(0, transact(service, TRANSACTION_closeLogicChannel, p -> p.writeInt(0)).readInt());
        assertFalse(rig.se.powered());
        assertEquals("0100", transact(service, TRANSACTION_bleSEStatus, p -> { }).readString());
        assertEquals("AUTH", rig.se.received().get(0).substring(0, 4));
        // Opening the channel sends one APDU entry made of the length byte 08 and the AID; the
        // client's SELECT follows as sent, and DISCONNECT comes from closeLogicChannel.
        assertEquals(Arrays.asList("CONNECT", "ATR", "APDU 08" + TransitCard.AID,
                "APDU 00A4040008" + TransitCard.AID, "APDU 805C000204", "INFO", "APDU", "APDU", "DISCONNECT"),
                rig.se.received().subList(1, 10));
        rig.release();
    }

    private static String transmit(TransCmdService channel, String apdu) {
        return HexUtil.toHex(call(() -> channel.transmit(HexUtil.hexToBytes(apdu))));
    }

    /** One call as a client makes it: the interface token and arguments in, the reply out. */
    private static Parcel transact(IBinder service, int code, Consumer<Parcel> args) {
        return call(() -> {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            data.writeInterfaceToken(DESCRIPTOR);
            args.accept(data);
            service.transact(code, data, reply, 0);
            // After transact the reply's read position is at its end, so it is rewound before
            // reading; readException rethrows any exception the service wrote.
            reply.setDataPosition(0);
            reply.readException();
            return reply;
        });
    }
}
