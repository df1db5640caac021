/*
 * Checks the SDK side from start to end. init removes aged SDK log files, routes SLF4J logging
 * into a per-day file and stores the Application for the SDK. The device cache stores and drops a
 * DeviceInfo keyed by MAC. The facade's ConnectionApi and ApduChannel carry APDUs to the SE device
 * that SeDeviceRig connects through the SDK.
 */
package com.meldavex.sdk.core;

import static hosts.ble.SeDeviceRig.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.e.b.e.b.connect.ConnectionApi;
import com.e.b.e.b.session.apdu.ApduChannel;
import com.e.device.DeviceInfo;
import com.meldavex.sdk.cache.CacheStore;
import com.meldavex.sdk.util.AppContext;

import hosts.Screens;
import hosts.TransitCard;
import hosts.ble.SeDeviceRig;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SdkManagerTest {

    @Test
    public void initDeletesOldLogsConfiguresTheLoggerAndSetsTheContext() throws Exception {
        File dir = new File(SdkLog.getLogDir());
        File old = new File(dir, "MeldavexSDK-20200101.log.txt");
        File recent = new File(dir, "MeldavexSDK-recent.log.txt");
        File other = new File(dir, "other-20200101.log.txt");
        // 20 days is 20 × 24 × 3600 × 1000 = 1,728,000,000 ms before now, so both old files look
        // aged to the cleanup that init runs.
        long twentyDaysAgo = System.currentTimeMillis() - 20L * 24 * 3600 * 1000;
        for (File f : new File[]{old, recent, other}) {
            FileUtils.touch(f);
        }
        // setLastModified returns false when the time cannot be set, so this proves the ages are
        // in place before init looks at them.
        assertTrue(old.setLastModified(twentyDaysAgo) && other.setLastModified(twentyDaysAgo));

        Application app = RuntimeEnvironment.getApplication();
        SdkManager.init(app);

        // Only the aged file with the SDK's log name is removed. The equally old file with another
        // prefix stays, and so does the fresh file with the SDK prefix.
        assertFalse(old.exists());
        assertTrue(recent.exists() && other.exists());
        assertSame(app, AppContext.getInstance().getApplication());
        // Logs through plain SLF4J after init; the assertion below shows the line reaching the
        // SDK's file for today, with the {} placeholder replaced by 1.
        org.slf4j.LoggerFactory.getLogger("SdkManagerTest").warn("ready {}", 1);
        // Locale.US keeps the yyyyMMdd digits ASCII, so the name matches the file the logger
        // writes.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        String log = FileUtils.readFileToString(new File(dir, SdkLog.getLogTag() + "-" + today + SdkLog.getLogSuffix()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("--MeldavexSDK>>SdkManagerTest: ready 1"));
    }

    /** The SDK's device cache stores a device it did not hold, under its MAC, and removes it again. */
    @Test
    public void theDeviceCacheAddsANewDeviceAndRemovesIt() {
        DeviceInfo info = new DeviceInfo();
        info.setMac("C4:7F:51:0A:36:02");
        info.setPin("1.0.2");
        CacheStore store = new CacheStore();
        // addDevice returns true because the store did not hold this device before.
        assertTrue(store.addDevice(info));
        assertSame(info, store.getDevice("C4:7F:51:0A:36:02"));
        assertTrue(store.removeDevice(info));
        assertNull(store.getDevice("C4:7F:51:0A:36:02"));
    }

    /**
     * The facade connects the SE device from an SdkConfig (status 2 while the setup waits at the
     * time sync, 1 after the auth), runs the APDU channel on it and disconnects (status 0).
     */
    @Test
    public void theFacadeConnectsRunsTheApduChannelAndDisconnects() {
        SeDeviceRig rig = SeDeviceRig.connectThroughSdk(new TransitCard("1234567890ABCDEF1234", 0x64, true));
        ConnectionApi connection = SdkManager.getInstance().getConnection();
        ApduChannel channel = SdkManager.getInstance().getApduChannel();
        // Status 1 is the state reached once the SE device has passed the auth.
        assertEquals(1, connection.getConnStatus());
        assertTrue(rig.se.authed());

        assertEquals(0, call(channel::turnToFastChannel).getCode());
        assertEquals(0, call(channel::openChannel).getCode());
        // The SELECT answer is the full FCI after the follow-up GET RESPONSE 00C000000E listed
        // below. 0x0E is 14 bytes: 6F 0C 84 08, the 8-byte AID, then A5 00.
        assertEquals(Collections.singletonList("6F0C8408" + TransitCard.AID + "A5009000"),
                call(() -> channel.sendApdu("00A4040008" + TransitCard.AID)).getResponses());
        // The card was built with 0x64, and it comes back as 00000064 before the 9000 status word.
        assertEquals(Collections.singletonList("000000649000"),
                call(() -> channel.sendApduWithTimeout("805C000204", 5000)).getResponses());
        assertEquals(0, call(channel::closeChannel).getCode());
        // After closeChannel a send is refused with code -1000 and no reply.
        assertEquals(-1000, call(() -> channel.sendApdu("805C000204")).getCode());
        // subList(1, 7) skips the device's first recorded entry, so the list starts at this
        // channel's CONNECT.
        assertEquals(Arrays.asList("CONNECT", "ATR", "APDU 00A4040008" + TransitCard.AID, "APDU 00C000000E",
                "APDU 805C000204", "DISCONNECT"), rig.se.received().subList(1, 7));

        connection.disconnect();
        // Ends the rig's pending time sync before waiting for the connection to report status 0.
        SeDeviceRig.endTimeSync(rig.connector);
        Screens.waitFor(() -> connection.getConnStatus() == 0);
        rig.peripheral.close();
    }
}
