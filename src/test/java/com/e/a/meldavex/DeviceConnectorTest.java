package com.e.a.meldavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.e.ble.DevConnHelper;

import hosts.Screens;
import hosts.ble.SeDeviceRig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DeviceConnectorTest {

    /**
     * OrbitConn hands the local device to DeviceConnector: link, OTA flag, mode A switched to B,
     * then the setup stops at the time sync (blank date format). The test runs the auth that
     * would follow, lets the connect fail, wakes the auto-reconnect and disconnects.
     */
    @Test
    public void connectsModeSwitchesAuthenticatesReconnectsAndDisconnects() {
        // Type 38 is the device whose setup switches mode A to B, which mode 2 below confirms.
        SeDeviceRig rig = SeDeviceRig.connect(38);
        DevConnHelper connector = DeviceConnector.getInstance();
        assertEquals(Arrays.asList("DATA FD00000000", "DATA FE0000000100", "DATA FE0000000102"),
                rig.se.received());
        assertEquals(2, rig.se.mode());
        // Status is 2 after setup, before auth. Auth brings it to 1, and release below brings it
        // to 0.
        assertEquals(2, connector.getConnStatus());

        assertTrue(SeDeviceRig.call(() -> ((DeviceConnector) connector).authAuto(rig.device)));
        assertTrue(rig.se.authed());
        assertEquals(1, connector.getConnStatus());

        // Ending the time sync lets the setup go on, and the failed connect drops the link.
        SeDeviceRig.endTimeSync(rig.connector);
        Screens.waitFor(() -> !rig.peripheral.isConnected());
        assertEquals(2, connector.getConnStatus());

        Thread reconnect = null;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Keeps the last AutoReConnThread found. If there is none, reconnect stays null and
            // the wait below throws.
            reconnect = t.getClass().getName().endsWith("$AutoReConnThread") ? t : reconnect;
        }
        final Thread autoReconnect = reconnect;
        final boolean[] woken = {false};
        Screens.waitFor(() -> {
            // The thread is interrupted once, and only while it sleeps, so the 30 s wait is cut
            // short without breaking a connect.
            if (!woken[0] && asleep(autoReconnect)) {
                woken[0] = true;
                autoReconnect.interrupt();
            }
            return SeDeviceRig.atTimeSync(autoReconnect);
        });
        assertTrue(rig.peripheral.isConnected());
        // The reconnect sends the first two setup commands again, but not the third.
        assertEquals(Arrays.asList("DATA FD00000000", "DATA FE0000000100"),
                rig.se.received().subList(4, 6));

        // release then acts on the reconnect thread.
        rig.connector = autoReconnect;
        rig.release();
        assertEquals(0, connector.getConnStatus());
    }

    /** In its 30 s sleep, not connecting. */
    private static boolean asleep(Thread t) {
        boolean connecting = false;
        for (StackTraceElement e : t.getStackTrace()) {
            connecting |= e.getMethodName().equals("connect");
        }
        // TIMED_WAITING alone could be a wait inside connect, so stack frames named connect rule
        // that out.
        return t.getState() == Thread.State.TIMED_WAITING && !connecting;
    }
}
