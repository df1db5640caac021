/*
 * Drives a Bluetooth card reader through SdkManager as a process-wide singleton: connect reaches
 * the device stored in SharedPreferences, powerOn opens an APDU channel, exchangeWithData sends
 * hex-encoded commands, and powerOff or disconnect close things down, in that order. Most methods
 * re-fetch factory, connection or channel when they are null. SDK result codes other than 0 become
 * DeviceTimeoutException, DeviceConnectException, ApduTransportException or a null return.
 * @SneakyThrows lets the checked exceptions escape without throws clauses.
 */
package device.bluetooth.session;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.smartcard.api.ApduTransportException;
import com.cardreader.api.CardReaderDevice;
import com.smartcard.api.DeviceConnectException;
import com.smartcard.api.DeviceTimeoutException;
import com.meldavex.sdk.core.SdkConfig;
import com.meldavex.sdk.core.SdkFacade;
import com.meldavex.sdk.core.SdkManager;
import com.e.b.e.b.connect.BleCallback;
import com.e.b.e.b.connect.ConnStatusListener;
import com.e.b.e.b.connect.ConnectionApi;
import com.e.b.e.b.session.SessionHandle;
import com.e.b.e.b.session.apdu.ApduChannel;
import com.e.b.e.b.session.result.ApduResult;
import com.e.b.e.b.session.result.ApduStatus;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;

public class CardReaderSession implements CardReaderDevice, ConnStatusListener {

    private static String tag = CardReaderSession.class.getSimpleName();

    private SdkFacade factory;

    private Context context;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private BleCallback scanner;
    private ConnectionApi connection;
    private SessionHandle session;
    private ApduChannel apduChannel;
    /**
     * Tracks whether the APDU channel is open: it follows the result of openChannel in powerOn and
     * of closeChannel in powerOff, and exchangeWithData checks it before sending.
     */
    private volatile boolean poweredOn;
    private SdkConfig deviceInfo;
    /**
     * Set by powerOn's helper thread when turnToFastChannel reports code 0; powerOn only logs when
     * it is false.
     */
    private boolean fastChannelOpened = false;
    private boolean cancelled = false;
    private static CardReaderSession instance;

    /**
     * SdkManager is initialized with the context before getInstance is asked for the scanner,
     * connection, session and APDU channel; the Bluetooth adapter is asked to enable first.
     */
    private CardReaderSession(Context context) {
        this.context = context;
        SdkManager.init(this.context);
        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        bluetoothAdapter.enable();

        factory = SdkManager.getInstance();
        poweredOn = false;
        scanner = factory.getScanner();
        connection = factory.getConnection();
        session = factory.getSession();
        apduChannel = factory.getApduChannel();
    }

    /**
     * Creation is synchronized on the class, so concurrent first calls build a single session; the
     * context passed on later calls is ignored.
     */
    public static CardReaderSession getInstance(Context context) {
        synchronized (CardReaderSession.class) {
            if (null == instance) {
                instance = new CardReaderSession(context);
            }
        }
        return instance;
    }

    /**
     * An open channel is closed with powerOff before the link is dropped, and the disconnect runs
     * whatever powerOff returns.
     */
    public void disconnect() {
        Log.i(tag, "");
        if (null == connection) {
            connection = factory.getConnection();
        }
        if (poweredOn) {
            this.powerOff();
        }
        connection.disconnect();
    }

    /**
     * Returns true at once when already connected and false while an attempt is in progress;
     * otherwise it loads the saved settings, starts the connection and polls its status, with a
     * timeout of 0 or less meaning 25000 ms.
     */
    @SneakyThrows
    public boolean connect(long timeoutMillis) {
        Log.i(tag, "");
        this.cancelled = false;
        if (null == connection) {
            connection = factory.getConnection();
        }
        // Connection status: 0 not connected, 1 connected, 2 connecting
        if (connection.getConnStatus() == 1) {
            Log.i(tag, "");
            return true;
        }
        if (connection.getConnStatus() == 2) {
            Log.i(tag, "reopen 设备正在连接,请稍后...");
            return false;
        }
        connection.setConnStatusListener(this);
        HashMap<String, Object> preferences = loadPreferences();
        // loadPreferences stores the SdkConfig under the same key that names the preferences file.
        this.deviceInfo = (SdkConfig) preferences.get("meldavex");
        String deviceMac = this.deviceInfo.getMac();
        // A missing mac key reads as null, so with no stored address the attempt is skipped.
        if (TextUtils.isEmpty(deviceMac)) {
            return false;
        }
        connection.connect(this.deviceInfo);

        // Each pass sleeps 1000 ms and adds 1000 to time, so with timeoutMillis 2500 the loop runs
        // at most three passes (time 3000); an interrupted sleep is logged and does not advance
        // time.
        int time = 0;
        if (0 >= timeoutMillis) {
            timeoutMillis = 25000;
        }
        while (connection.getConnStatus() == 2 && time < timeoutMillis) {
            try {
                Thread.sleep(1000);
                time += 1000;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Once the counter reaches the limit, the attempt is dropped with disconnect and reported
        // as DeviceTimeoutException.
        if (time >= timeoutMillis) {
            connection.disconnect();
            throw new DeviceTimeoutException();
        }
        if (connection.getConnStatus() == 1) {
            Log.i(tag, "");
            return true;
        }

        Log.i(tag, "");
        return false;
    }

    /**
     * Returns an empty byte array on success, or the same empty array at once when already powered
     * on, so no ATR bytes are passed back; returns null when reconnecting fails or openChannel
     * gives an unmapped failure code.
     */
    @Override
    @SneakyThrows
    public byte[] powerOn(long timeout) {
        Log.i(tag, "");
        if (!this.isConnected()) {
            throw new DeviceConnectException("dev is disconnected");
        }
        byte[] initAtr = new byte[]{};
        if (this.poweredOn) {
            return initAtr;
        }
        if (null == factory) {
            factory = SdkManager.getInstance();
        }
        if (null == this.apduChannel) {
            this.apduChannel = factory.getApduChannel();
        }
        // The helper thread tries turnToFastChannel up to three times and counts down on the first
        // code 0 or after the last try; the caller waits at most timeout ms (0 or less means
        // 25000) and goes on either way.
        final CountDownLatch latch = new CountDownLatch(1);
        Thread openFastThread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int openTime = 3; openTime > 0; openTime--) {
                    ApduStatus fastResult = apduChannel.turnToFastChannel();
                    if (fastResult.getCode() == 0) {
                        Log.i(tag, "打开快速通道成功");
                        latch.countDown();
                        fastChannelOpened = true;
                        break;
                    }
                }
                // A second countDown after an early success has no effect, because the latch is
                // already at zero.
                latch.countDown();
            }
        });
        openFastThread.start();
        if (0 >= timeout) {
            timeout = 25000;
        }
        try {
            latch.await(timeout, TimeUnit.MILLISECONDS); // 等待打开快速通道成功
        } catch (InterruptedException e2) {
            e2.printStackTrace();
        }
        if (!this.fastChannelOpened) {
            Log.i(tag, "打开快速通道失败");
        }
        Log.i(tag, "打开快速通道结束，当前的连接状态：" + connection.getConnStatus());
        boolean retryResult;
        // The link may have dropped while the fast channel was tried, so status 0 leads to a fresh
        // connect with the default 25000 ms limit.
        if (connection.getConnStatus() == 0) {
            Log.i(tag, "打开快速通道结束,连接状态为未连接，所以重新连接");
            retryResult = this.connect(0L);
            Log.i(tag, "打开快速通道失败重新连接结果：" + retryResult);
            if (!retryResult) {
                Log.i(tag, "打开快速通道失败,重连失败！");
                return null;
            }
        } else if (connection.getConnStatus() == 2) {
            Log.i(tag, "打开快速通道结束,连接状态为连接中，所以断开重新连接");
            this.disconnect();
            int time = 0;
            while (connection.getConnStatus() == 2 && time < 5000) {
                try {
                    Thread.sleep(1000);
                    time += 1000;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Log.i(tag, "打开快速通道结束,连接状态为连接中，断开连接结果：" + connection.getConnStatus());
            retryResult = this.connect(0L);
            Log.i(tag, "打开快速通道失败重新连接结果：" + retryResult);
            if (!retryResult) {
                Log.i(tag, "打开快速通道失败,重连失败！");
                return null;
            }
        }
        ApduStatus openChannelRes = this.apduChannel.openChannel();
        if (openChannelRes.getCode() == 0) {
            this.poweredOn = true;
            Log.i(tag, "poweron success");
            return initAtr;
        } else {
            Log.i(tag, "poweron fail");
            this.poweredOn = false;
            // Code -1003 maps to DeviceTimeoutException and -1002 or -1004 to
            // DeviceConnectException; any other failure code returns null with poweredOn false.
            if (openChannelRes.getCode() == -1003) {
                throw new DeviceTimeoutException("time out exception");
            } else if (openChannelRes.getCode() == -1002
                    || openChannelRes.getCode() == -1004) {
                throw new DeviceConnectException("poweron connect exception");
            }
            return null;
        }
    }

    /**
     * Restores factory and connection when they are null, then counts only status 1 as connected,
     * so status 2 (connecting) counts as not connected.
     */
    private boolean isConnected() {
        if (null == factory) {
            factory = SdkManager.getInstance();
        }
        if (null == connection) {
            connection = factory.getConnection();
        }
        return 1 == connection.getConnStatus();
    }

    /**
     * Reports the flag kept by powerOn and powerOff without querying the reader, and throws first
     * when not connected.
     */
    @Override
    public boolean isPowerOn() throws DeviceConnectException {
        if (!this.isConnected()) {
            throw new DeviceConnectException("dev is disconnected");
        }
        return this.poweredOn;
    }

    /**
     * Returns true at once when already off; a failed closeChannel keeps poweredOn true, so the
     * call returns false and a later call tries again.
     */
    @Override
    public boolean powerOff() {
        Log.i(tag, "");
        if (!this.poweredOn) {
            return true;
        }
        if (null == factory) {
            factory = SdkManager.getInstance();
        }
        if (null == this.apduChannel) {
            this.apduChannel = factory.getApduChannel();
        }
        ApduStatus status = this.apduChannel.closeChannel();
        if (status.getCode() == 0) {
            this.poweredOn = false;
            Log.i(tag, "powerOff success");
        } else {
            this.poweredOn = true;
            Log.i(tag, "powerOff faile");
        }
        return !this.poweredOn;
    }

    /**
     * Sends one command and returns the first response decoded to bytes, or null when the SDK
     * gives no responses; not being connected throws, while not being powered on only logs and
     * returns null.
     */
    @Override
    @SneakyThrows
    public byte[] exchangeWithData(byte[] data, long timeout) {
        if (!this.isConnected()) {
            throw new DeviceConnectException("dev is disconnected");
        }
        if (!this.poweredOn) {
            Log.e(tag, "Please powerOn first");
            return null;
        }
        if (null == factory) {
            factory = SdkManager.getInstance();
        }
        if (null == this.apduChannel) {
            this.apduChannel = factory.getApduChannel();
        }

        // bytesToHex gives lowercase pairs, for example {0x00, (byte) 0xA4} becomes "00a4", and
        // returns null for an empty array.
        String apduHex = bytesToHex(data);
        Log.i(tag, apduHex + "");
        ApduResult result;
        if (apduHex.toUpperCase().startsWith("")) {
            Log.i(tag, "删除应用指令，设置超时12s");
            result = this.apduChannel.sendApduWithTimeout(apduHex, 12 * 1000); // 毫秒
        } else {
            result = this.apduChannel.sendApdu(apduHex);
        }
        if (null == result) {
            throw new DeviceConnectException();
        }
        if (result.getCode() == 0) {
            List<String> response = result.getResponses();
            byte[] responseBytes = null;
            // Only the first response string is decoded, and any further entries are ignored.
            if (response != null && response.size() > 0) {
                String responseHex = response.get(0);
                responseBytes = this.hexToBytes(responseHex);
                Log.i(tag, "send apdu success,receive apdu resp:" + responseHex);
            } else {
                Log.i(tag, "receive null apdu resp");
            }
            return responseBytes;
        } else {
            Log.i(tag, "send apdu fail");
            // Code -1000 or -1001 maps to ApduTransportException, -1003 to DeviceTimeoutException,
            // and -1002 or -1004 to DeviceConnectException; other codes return null.
            if (result.getCode() == -1000 || result.getCode() == -1001) {
                throw new ApduTransportException("transport apdu fail");
            } else if (result.getCode() == -1003) {
                throw new DeviceTimeoutException("time out exception");
            } else if (result.getCode() == -1002
                    || result.getCode() == -1004) {
                throw new DeviceConnectException("connect exception");
            }
            return null;
        }
    }

    /**
     * Uppercases the input so lowercase hex decodes too, then joins each pair of characters as
     * high and low nibble: "0AFF" gives {0x0A, (byte) 0xFF}. Halving the length by integer
     * division drops an odd trailing character, and null or empty input returns null.
     */
    public byte[] hexToBytes(String s) {
        if (s == null || s.equals("")) {
            return null;
        }
        s = s.toUpperCase();
        int length = s.length() / 2;
        char[] chars = s.toCharArray();
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; ++i) {
            bytes[i] = (byte) (this.hexDigitValue(chars[(i * 2 + 0)]) << 4 | this.hexDigitValue(chars[i * 2 + 1]));
        }
        return bytes;
    }

    /**
     * A character's index in the digit table is its value, for example 'B' gives 11.
     */
    private byte hexDigitValue(char digit) {
        return (byte) "0123456789ABCDEF".indexOf(digit);
    }

    /**
     * Masking with 0xFF stops sign extension, so (byte) 0xFF gives "ff" rather than "ffffffff",
     * and a single digit is zero-padded, so 0x0A gives "0a".
     */
    public String bytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder("");
        if ((bytes == null) || (bytes.length <= 0)) {
            return null;
        }
        for (byte value : bytes) {
            String digits = Integer.toHexString(value & 0xFF);
            if (digits.length() < 2) {
                builder.append(0);
            }
            builder.append(digits);
        }
        return builder.toString();
    }

    /**
     * Builds an SdkConfig from the private preferences file, with null strings and 0 ints for
     * missing keys, and returns it in a map along with the phoneNum value, which is empty when
     * missing.
     */
    private HashMap<String, Object> loadPreferences() {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("meldavex", Context.MODE_PRIVATE);
        SdkConfig deviceInfo = new SdkConfig();
        deviceInfo.setMac(sharedPreferences.getString("mac", null));
        deviceInfo.setSn(sharedPreferences.getString("", null));
        deviceInfo.setAppKey(sharedPreferences.getString("name", null));
        deviceInfo.setType(sharedPreferences.getInt("type", 0));
        deviceInfo.setImei(sharedPreferences.getString("typeName", null));
        deviceInfo.setVersion(sharedPreferences.getString("version", null));
        deviceInfo.setLevel(sharedPreferences.getInt("pairType", 0));
        HashMap<String, Object> map = new HashMap<>();
        map.put("phoneNum", sharedPreferences.getString("phoneNum", ""));
        map.put("meldavex", deviceInfo);
        return map;
    }
}
