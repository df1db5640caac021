/*
 * Tests BleScanner against StandInWristband peripherals advertising through Robolectric's
 * Bluetooth shadows. Each test first initialises SdkManager with the application and enables the
 * default adapter. Reports reach the test through a ScanResultListener that writes to
 * copy-on-write lists, which the test polls from its own thread. The first test checks which
 * advertisers a scan keeps and what it reports about them; the second checks that stopping a timed
 * scan cancels its timeout.
 */
package com.sdk.ble.conn.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.e.ble.MacMatcher;
import com.e.ble.conn.device.model.BleDevice;
import com.meldavex.sdk.core.SdkManager;
import com.sdk.ble.conn.listener.ScanResultListener;

import hosts.Screens;
import hosts.ble.SeDeviceRig;
import hosts.ble.StandInWristband;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class BleScannerTest {

    /**
     * The address of the band that should be found; the second band differs only in its last byte.
     */
    private static final String MAC = "C4:7F:51:0A:38:02";

    /**
     * A band of type 38 advertises its name "B1C000…" and maker data 01 05…: the scan rule of
     * type 38 ("B1C000##05": the name, then bank 05 from the maker data's second byte) finds it
     * once, and the timed scan ends with state 2; MacMatcher finds its MAC by that name.
     */
    @Test
    public void scanFindsAMatchingBandAndMacMatcherItsMac() {
        SdkManager.init(RuntimeEnvironment.getApplication());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        StandInWristband band = new StandInWristband(38, MAC, "B1C0001", "0105A1", "1.80", "SN38", "V1");
        // Same type, but its maker data carries bank 07, so the type's rule passes it over and
        // only one device is found.
        StandInWristband otherBank = new StandInWristband(38, "C4:7F:51:0A:38:03", "B1C0002", "0107A2", "1.80", "SN39", "V1");
        List<BleDevice> found = new CopyOnWriteArrayList<>();
        List<Integer> states = new CopyOnWriteArrayList<>();
        BleScanner scanner = new BleScanner();
        scanner.setListener(new ScanResultListener() {
            @Override
            public void onDeviceFound(BleDevice device) {
                found.add(device);
            }

            @Override
            public void onScanStateChanged(int state) {
                states.add(state);
            }
        });
        // An external filter that accepts everything leaves the type's scan rule as the only test.
        scanner.setExternalFilter((device, rssi, record) -> true);
        scanner.startScan(1);
        // The first state report comes when the timed scan ends.
        Screens.waitFor(() -> !states.isEmpty());
        assertEquals(1, found.size());
        assertEquals(2, (int) states.get(0));
        // The found device carries the MAC as its auth code and the maker data hex as its name.
        assertEquals(MAC, found.get(0).getAuthCode());
        assertEquals(38, found.get(0).getType());
        assertEquals("0105A1", found.get(0).getName());

        // Given that advertised name, matchMac answers with the matching band's MAC.
        assertEquals(MAC, SeDeviceRig.call(() -> MacMatcher.matchMac("0105A1")));
        band.peripheral.close();
        otherBank.peripheral.close();
    }

    /** A timed scan stopped by hand, then a longer one: the first one's timeout does not end the second. */
    @Test
    public void aScanStoppedByHandLeavesTheNextScanItsOwnTime() throws InterruptedException {
        SdkManager.init(RuntimeEnvironment.getApplication());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        List<Integer> states = new CopyOnWriteArrayList<>();
        BleScanner scanner = new BleScanner();
        scanner.setListener(new ScanResultListener() {
            @Override
            public void onDeviceFound(BleDevice device) {
            }

            @Override
            public void onScanStateChanged(int state) {
                states.add(state);
            }
        });
        // startScan returns true for both starts.
        assertTrue(scanner.startScan(1));
        scanner.stopScan();
        assertTrue(scanner.startScan(3));
        // If the first scan's timeout had outlived stopScan, it would fire within this 1.5 s wait
        // and add a second state.
        Thread.sleep(1500);
        assertEquals(Arrays.asList(3), states);
        Screens.waitFor(() -> states.size() == 2);
        // The second scan then ends by its own timeout, adding state 1.
        assertEquals(Arrays.asList(3, 1), states);
    }
}
