package device.bluetooth.session;

import static hosts.ble.SeDeviceRig.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import com.meldavex.sdk.core.SdkManager;
import com.meldavex.sdk.util.HexUtil;
import com.smartcard.api.ApduTransportException;
import com.smartcard.api.DeviceConnectException;

import hosts.Screens;
import hosts.TransitCard;
import hosts.ble.SeDeviceRig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CardReaderSessionTest {

    /**
     * ISO 7816 SELECT by AID: 00 A4 04 00, then Lc 08 and the card's 8-byte AID.
     */
    private static final byte[] SELECT = HexUtil.hexToBytes("00A4040008" + TransitCard.AID);

    /** Each test is a fresh app: the reader made for an earlier test's app is dropped. */
    @Before
    public void freshApp() throws Exception {
        // The singleton holds the reader made for an earlier app; clearing it by reflection makes
        // getInstance build a new one.
        Field instance = CardReaderSession.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * The host app has bound the device and written it to "meldavex"; the SN's key is blank, so
     * the connect stops at "sn is blank!". Without a connection every card call is refused, and a
     * connect still in progress is no connection.
     */
    @Test
    public void connectStopsAtTheBlankSnKeyAndCardCallsNeedAConnection() {
        Application app = RuntimeEnvironment.getApplication();
        // The device record as the host app writes it, with no SN key among the entries.
        app.getSharedPreferences("meldavex", Context.MODE_PRIVATE).edit().putString("mac", SeDeviceRig.MAC)
                .putString("name", "B1C").putInt("type", 39).putString("typeName", "B1C")
                .putString("version", "1.0").putInt("pairType", 2).putString("phoneNum", "13800000000").commit();
        CardReaderSession reader = CardReaderSession.getInstance(app);
        try {
            // Must throw before any connection is tried.
            reader.connect(5000);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("sn is blank!", e.getMessage());
        }
        // Status 0: the refused connect started nothing.
        assertEquals(0, SdkManager.getInstance().getConnection().getConnStatus());
        assertThrows(DeviceConnectException.class, () -> reader.powerOn(1000));
        assertThrows(DeviceConnectException.class, reader::isPowerOn);
        assertThrows(DeviceConnectException.class, () -> reader.exchangeWithData(SELECT, 1000));

        // a device whose connect is still in progress (status 2) is not connected yet
        SeDeviceRig rig = SeDeviceRig.connect(39);
        // Status 2 means still connecting. The reader's connect must return false for it, not
        // treat it as a connection.
        assertEquals(2, SdkManager.getInstance().getConnection().getConnStatus());
        assertFalse(reader.connect(5000));
        rig.release();
    }

    /**
     * On a device that the SDK has connected, the reader powers the SE on, exchanges APDUs, maps
     * a failed APDU to ApduTransportException, powers off and disconnects.
     */
    @Test
    public void onAConnectedDeviceItPowersOnExchangesAndPowersOff() throws Exception {
        SeDeviceRig rig = SeDeviceRig.connectThroughSdk(new TransitCard("1234567890ABCDEF1234", 0x64, true));
        CardReaderSession reader = CardReaderSession.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(reader.connect(5000));
        // Before powerOn, an exchange returns null rather than throwing.
        assertNull(reader.exchangeWithData(SELECT, 1000));
        // powerOn blocks on the device, so it runs off the main thread; the SE answers with no
        // bytes.
        assertArrayEquals(new byte[0], call(() -> reader.powerOn(5000)));
        assertTrue(reader.isPowerOn() && rig.se.powered());
        // The SE's answer to the SELECT, compared as hex, ending in status 9000.
        assertEquals("6F0C8408" + TransitCard.AID + "A5009000",
                HexUtil.toHex(call(() -> reader.exchangeWithData(SELECT, 1000))));

        // Closing the APDU channel under the reader makes the next exchange fail.
        call(() -> SdkManager.getInstance().getApduChannel().closeChannel());
        assertThrows(ApduTransportException.class, () -> reader.exchangeWithData(SELECT, 1000));
        assertTrue(call(reader::powerOff));
        assertTrue(!reader.isPowerOn());

        reader.disconnect();
        // The connect's setup is still waiting at the time sync; ending that wait lets the
        // connection reach status 0.
        SeDeviceRig.endTimeSync(rig.connector);
        Screens.waitFor(() -> SdkManager.getInstance().getConnection().getConnStatus() == 0);
        rig.peripheral.close();
    }

    private static void assertThrows(Class<? extends Exception> type, Callable<?> call) {
        AssertionError thrown = null;
        try {
            // call wraps a thrown exception in an AssertionError, so the expected type is checked
            // on its cause.
            call(call);
        } catch (AssertionError e) {
            thrown = e;
        }
        assertTrue(String.valueOf(thrown), thrown != null && type.isInstance(thrown.getCause()));
    }
}
