/*
 * Process-wide holder of the current UP device and its BLE link: connect opens a BleBatteryManager
 * whose answers go to CmdTransceiver, write sends raw bytes in 20-byte packets, and getMode and
 * switchToB run mode commands through DataCommand and read the hex answer. disconnect drops both
 * link and device, after which the status falls back to -1.
 */
package com.wristband.app.bt.updev;

import android.bluetooth.BluetoothAdapter;

import com.e.a.b.b.a.resp.CtmModeResp;
import com.e.a.b.b.a.resp.CtmModeSetReq;
import com.e.a.b.b.a.resp.CtmSwitchModeReq;
import com.e.a.b.b.a.resp.CtmSwitchResp;
import com.e.a.base.BleBatteryManager;
import com.e.a.base.BleDevice;
import com.ixreno.cmd.CmdTransceiver;
import com.ixreno.cmd.DataCommand;
import com.ixreno.cmd.DataResponse;
import com.meldavex.sdk.util.HexUtil;
import com.sdk.device.core.protocol.ResponseChecker;

import java.util.Arrays;

/**
 * 当前银联设备的链路：在 BleBatteryManager 上连接，CmdTransceiver 收数据，写入按 GATT 包长切分
 */
public class UpDevManager {

    private static final int GATT_PACKET = 20;
    private static final UpDevManager instance = new UpDevManager();

    private UpBtDev current;
    private BleBatteryManager link;

    public static UpDevManager getInstance() {
        return instance;
    }

    public UpBtDev getCurrent() {
        return current;
    }

    public void setCurrent(UpBtDev current) {
        this.current = current;
    }

    public boolean connect(UpBtDev dev) {
        // Each call builds a new link that replaces the stored one; getRemoteDevice throws
        // IllegalArgumentException if the MAC is not a valid address.
        BleDevice device = new BleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(dev.getMac()), dev.getInfo());
        link = new BleBatteryManager(device, CmdTransceiver.getInstance());
        boolean ok = link.connect();
        dev.setStatus(ok ? 0 : -1);
        return ok;
    }

    public void disconnect() {
        if (link != null) {
            link.disconnect();
            link = null;
        }
        current = null;
    }

    /** 0 就绪 / -1 断开 / -2 连接中 */
    public int getStatus() {
        // A live link's own state wins; without one the device's stored status is used, or -1 when
        // there is no device.
        if (link != null) {
            return link.getDeviceState();
        }
        return current == null ? -1 : current.getStatus();
    }

    /** 电量；负值为失败 */
    public int readBattery() {
        return link == null ? -1 : link.readBattery();
    }

    public boolean write(byte[] data, int retries) {
        if (link == null) {
            return false;
        }
        // Packets go out in order, for example 45 bytes as 20, 20 and 5; empty data sends nothing
        // and returns true.
        for (int from = 0; from < data.length; from += GATT_PACKET) {
            byte[] packet = Arrays.copyOfRange(data, from, Math.min(from + GATT_PACKET, data.length));
            int attempts = 0;
            while (!link.getConnection().sendCommand(packet, 0)) {
                // Each packet is tried up to retries + 1 times; the first packet that still fails
                // ends the write with false, after earlier packets were already sent.
                if (++attempts > retries) {
                    return false;
                }
            }
        }
        return true;
    }

    /** 1 A 模式，2 B 模式，其他为错误 */
    public int getMode() {
        return new CtmModeResp(exchange(new CtmSwitchModeReq().getCmd())).getMode();
    }

    public boolean switchToB() {
        return new CtmSwitchResp(exchange(new CtmModeSetReq(2).getCmd())).getResult() == 0;
    }

    private String exchange(String cmd) {
        DataResponse response = new DataCommand(cmd).execute();
        // An invalid or absent answer becomes null, which the response parsers in getMode and
        // switchToB receive as it is.
        return ResponseChecker.isValid(response) ? HexUtil.bytesToHex(response.getData()) : null;
    }
}
