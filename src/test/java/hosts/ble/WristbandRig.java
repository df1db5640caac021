package hosts.ble;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.SystemClock;

import com.app.sdk.device.ble.state.BleState;
import com.app.sdk.device.ble.state.impl.PairOkState;
import com.app.sdk.device.ble.state.impl.StartConnectState.ConnectRateLimiter;
import com.e.ble.conn.device.model.BleDevice;
import com.meldavex.sdk.core.SdkManager;
import com.sdk.ble.conn.OrbitConn;
import com.velraria.ble.conn.comm.BleComm;

import hosts.Screens;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A bound stand-in wristband (type 4, protocol 1.80: RC4 link cipher) connected as the SDK
 * connects a wristband: OrbitConn without a helper hands it to BleComm, whose states run the
 * handshake and the pairing. The states that BleComm sets on the device are recorded.
 */
public final class WristbandRig {

    public static final String MAC = "C4:7F:51:0A:04:01";
    public static final String SERIAL = "B1W0123456";

    public final StandInWristband band;
    /**
     * Synchronized because the test reads this list while BleComm adds to it through setState.
     */
    public final List<String> states = Collections.synchronizedList(new ArrayList<>());
    public final BleDevice device = new BleDevice() {
        @Override
        public void setState(BleState state) {
            // The device takes the state before its name is recorded, so a name in the list means
            // the device was already in that state.
            super.setState(state);
            states.add(state.getName());
        }
    };

    private WristbandRig() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("00:11:22:33:44:55");
        SdkManager.init(app);
        // With no helper, OrbitConn hands the device to BleComm, whose states this rig records.
        OrbitConn.getInstance().setDevHelper(null);
        // A new band: BleComm keeps the link cipher of the last band (no frame passes plain, the
        // blank KeyHolder.plainHeadBytes), so the phone meets this one with none, as a new process.
        BleComm.getInstance().setEncodingStep(null);
        BleComm.getInstance().setDecodingStep(null);
        band = new StandInWristband(4, MAC, "B1W", "0104", "1.80", SERIAL, "V1.85");
        // The band is bound with the key BleComm has cached, so a bound connect meets a key both
        // sides hold.
        band.bind(BleComm.getCachedKey());
        device.setType(4);
        device.setName("B1W");
        device.setAuthCode(MAC);
        device.setBound(true);
    }

    /** Connects the bound band through OrbitConn until it is paired (PairOkState). */
    public static WristbandRig connect() {
        WristbandRig rig = connect(true);
        rig.waitPaired();
        return rig;
    }

    /** Starts the connect of the band as a bound or a new (unbound) device of the phone's. */
    public static WristbandRig connect(boolean bound) {
        return connect(bound, false);
    }

    /** As connect(bound); writeLast: the band's GATT table lists its write characteristic last. */
    public static WristbandRig connect(boolean bound, boolean writeLast) {
        WristbandRig rig = new WristbandRig();
        // This replaces the bound flag the constructor set, so connect(false) starts as a new
        // device.
        rig.device.setBound(bound);
        if (writeLast) {
            rig.band.peripheral.listWriteCharacteristicLast();
        }
        // Without the wait, a connect made within 4 s of the last one would sit in
        // PreStartConnectState.
        afterConnectInterval();
        OrbitConn.getInstance().connect(rig.device);
        return rig;
    }

    /**
     * Robolectric's clock moves on to 4 s after the last connect, so that the rate limiter lets
     * the next one through (a limited connect waits in PreStartConnectState for the rest of the
     * 4 s).
     */
    public static void afterConnectInterval() {
        try {
            Field last = ConnectRateLimiter.class.getDeclaredField("lastConnectTime");
            last.setAccessible(true);
            // The field is static, hence getLong(null). With a last connect at 10000 ms and the
            // clock at 12500 ms, the wait is 1500 ms. Once 4 s have passed the wait is negative,
            // and Math.max keeps the clock from moving back.
            long wait = last.getLong(null) + 4000 - SystemClock.elapsedRealtime();
            ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, wait)));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public void waitPaired() {
        Screens.waitFor(() -> BleComm.getInstance().getState() instanceof PairOkState);
    }

    /** Disconnects as the app would and powers the band off. */
    public void release() {
        OrbitConn.getInstance().disconnect();
        // The band is closed only after the phone has dropped the link and BleComm holds no
        // device, so the next rig starts from no connection.
        Screens.waitFor(() -> OrbitConn.getInstance().getConnStatus() == 0 && !band.peripheral.isConnected()
                && BleComm.getDevice() == null);
        band.peripheral.close();
    }
}
