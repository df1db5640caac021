package hosts.ble;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import com.e.a.meldavex.DeviceConnector;
import com.e.b.e.b.connect.BleConnectionManager;
import com.e.b.e.b.connect.ConnectionApi;
import com.e.ble.conn.device.model.BleDevice;
import com.meldavex.sdk.core.SdkConfig;
import com.meldavex.sdk.core.SdkManager;
import com.sdk.ble.conn.OrbitConn;
import com.wristband.app.bt.updev.UpDevManager;

import hosts.Screens;
import hosts.TransitCard;

import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A stand-in SE device with a transit card in its secure element, powered on a stand-in
 * peripheral, and connected as the SDK connects a local device: OrbitConn hands it to
 * DeviceConnector, which opens the link and runs its setup until TimeSyncMessage, whose blank
 * date format makes it throw; the connector then waits for that answer (180 s). The rig stops
 * there, the link up, and lets the test go on from that state.
 */
public final class SeDeviceRig {

    public static final String MAC = "C4:7F:51:0A:38:01";
    public static final String PIN = "314159";
    public static final String SERIAL = "5A01020304050607";

    public final TransitCard card;
    public final StandInSeDevice se;
    public final StandInPeripheral peripheral;
    public final BleDevice device = new BleDevice();
    public volatile Thread connector;

    private SeDeviceRig(int type, TransitCard card) {
        this.card = card;
        Application app = RuntimeEnvironment.getApplication();
        // Grant the connect permission and turn the adapter on before the SDK is initialised.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SdkManager.init(app);
        se = new StandInSeDevice(type, MAC, PIN, SERIAL, card);
        peripheral = new StandInPeripheral(MAC, "B1C", new byte[0], StandInSeDevice.SERVICE,
                StandInSeDevice.WRITE, Collections.singleton(StandInSeDevice.NOTIFY), se::onWrite);
        device.setType(type);
        device.setName("B1C");
        device.setAuthCode(MAC);
        device.setAddress(PIN);
        device.setBound(true);
    }

    /** Connects a device of this product type through OrbitConn, up to the time sync. */
    public static SeDeviceRig connect(int type) {
        final SeDeviceRig rig = new SeDeviceRig(type, new TransitCard("1234567890ABCDEF1234", 0xC19B, true)
                .addRecord("06", 0xC0, "20240105", "083000"));
        // DeviceConnector is set as OrbitConn's helper before the connect, so the device runs its
        // setup.
        OrbitConn.getInstance().setDevHelper(DeviceConnector.getInstance());
        // The callback runs on the connector thread; the rig keeps that thread to find it waiting
        // and later interrupt it.
        OrbitConn.getInstance().connectWithCallback(rig.device, () -> {
            rig.connector = Thread.currentThread();
            return true;
        });
        // Returns only once that thread sits in preConnSetup waiting for the time-sync answer.
        Screens.waitFor(() -> atTimeSync(rig.connector));
        return rig;
    }

    /**
     * A device of type 39 with this card, connected through the SDK facade as a host that knows its
     * SN would connect it, up to the time sync; then the auth that the setup does not reach.
     */
    public static SeDeviceRig connectThroughSdk(TransitCard card) {
        final SeDeviceRig rig = new SeDeviceRig(39, card);
        SdkConfig config = new SdkConfig();
        config.setType(39);
        config.setMac(MAC);
        config.setSn(SERIAL);
        config.setSessionId(PIN);
        ConnectionApi connection = SdkManager.getInstance().getConnection();
        connection.connect(config);
        Screens.waitFor(() -> {
            // The connector thread is found by its stack: the one in preConnSetup waiting for an
            // answer.
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                rig.connector = atTimeSync(t) ? t : rig.connector;
            }
            return rig.connector != null;
        });
        // Status must be 2 before the auth and 1 after it. authAuto blocks, so it runs through
        // call.
        if (connection.getConnStatus() != 2 || !call(() -> ((DeviceConnector) DeviceConnector.getInstance())
                .authAuto(BleConnectionManager.getConnectedDevice())) || connection.getConnStatus() != 1) {
            throw new AssertionError("not connected");
        }
        return rig;
    }

    /** Whether the thread waits for the answer to TimeSyncMessage, which never comes. */
    public static boolean atTimeSync(Thread t) {
        boolean sync = false;
        boolean waits = false;
        // A null thread, before the callback has run, counts as not waiting.
        for (StackTraceElement e : t == null ? new StackTraceElement[0] : t.getStackTrace()) {
            sync |= e.getMethodName().equals("preConnSetup");
            // Both frames must be on the stack: neither a wait outside preConnSetup nor the setup
            // alone counts.
            waits |= e.getMethodName().equals("awaitResponse");
        }
        return sync && waits;
    }

    /** Ends the wait for the time-sync answer: the connect fails there. */
    public static void endTimeSync(Thread t) {
        // Interrupting breaks the awaitResponse wait. The rig then waits until the thread has left
        // it and UpDevManager reports -1.
        t.interrupt();
        Screens.waitFor(() -> !atTimeSync(t) && UpDevManager.getInstance().getStatus() == -1);
    }

    /** Disconnects as the app would, ends the connector's wait and powers the device off. */
    public void release() {
        DeviceConnector.getInstance().disconnect();
        endTimeSync(connector);
        peripheral.close();
    }

    /** Runs a blocking SDK call off the main thread while the main looper runs. */
    public static <T> T call(Callable<T> call) {
        AtomicReference<Object> result = new AtomicReference<>();
        Thread t = new Thread(() -> {
            try {
                // The result is wrapped in an array, so a null result still marks the call as
                // done; an exception is stored as is.
                result.set(new Object[]{call.call()});
            } catch (Exception e) {
                result.set(e);
            }
        });
        t.start();
        Screens.waitFor(() -> result.get() != null);
        if (result.get() instanceof Exception) {
            // The exception becomes this AssertionError's cause;
            // CardReaderSessionTest.assertThrows checks that cause.
            throw new AssertionError(result.get());
        }
        @SuppressWarnings("unchecked")
        T value = (T) ((Object[]) result.get())[0];
        return value;
    }
}
