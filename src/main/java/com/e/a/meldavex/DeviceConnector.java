/*
 * Connects one Bluetooth wearable at a time and keeps it connected. A connect runs in a fixed
 * order. connDevOnly registers an UpBtDev with UpDevManager, recovering the MAC from the
 * advertised name when authCode is empty or fake, and opens the link. connectByMode then switches
 * to mode B if needed, runs preConnSetup and, for bound devices, authAuto. curDevice is the shared
 * state: it is set at the start of each attempt and cleared only by disconnect(). AutoReConnThread
 * polls it every 30 seconds and reconnects while the manager reports status -1. toFastMode reuses
 * the same path with the connecting flag raised.
 */
package com.e.a.meldavex;

import android.bluetooth.BluetoothAdapter;
import android.os.SystemClock;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.ixreno.channel.SeInfoCache;
import com.e.device.DeviceInfo;
import com.e.device.DeviceStore;
import com.e.device.DeviceStoreHolder;
import com.e.a.b.c.event.DeviceEvent;
import com.e.a.b.c.event.MessageEvent;
import com.e.a.b.c.event.ModeEvent;
import com.wristband.app.bt.updev.StatusListener;
import com.wristband.app.bt.updev.UpBtDev;
import com.wristband.app.bt.updev.UpDevManager;
import com.ixreno.cmd.AuthCommand;
import com.ixreno.cmd.AuthResponse;
import com.ixreno.cmd.CmdTransceiver;
import com.e.a.b.b.a.resp.CtmOtaFlagQueryReq;
import com.e.a.b.b.a.resp.CtmOtaFlagQueryResp;
import com.e.ble.DevConnHelper;
import com.e.ble.MacMatcher;
import com.e.b.b.e.b.crypto.CommandSender;
import com.e.b.b.e.b.message.QueryAppSupportReq;
import com.e.b.b.e.b.message.SnReq;
import com.e.b.b.e.b.message.QueryCityCodeReq;
import com.e.b.b.e.b.message.QueryResp;
import com.e.b.b.e.b.message.VerReq;
import com.e.b.b.e.b.message.SnResp;
import com.e.b.b.e.b.message.SpeedMessage;
import com.e.b.b.e.b.message.SpeedResp;
import com.e.b.b.e.b.message.SupportFuncReq;
import com.e.b.b.e.b.message.SupportFuncResp;
import com.e.b.b.e.b.message.TimeSyncMessage;
import com.e.b.b.e.b.message.TimeSyncResponse;
import com.e.b.b.e.b.message.VerResp;
import com.e.ble.conn.device.model.BleDevice;
import com.meldavex.sdk.model.DisconnEvent;
import com.meldavex.sdk.model.ConnStatusEvent;
import com.meldavex.sdk.model.UnboundConnectedEvent;
import com.meldavex.sdk.util.BluetoothUtils;
import com.meldavex.sdk.util.ExecutorUtils;
import com.meldavex.sdk.util.HexUtil;
import com.meldavex.sdk.util.SynchUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 蓝牙设备连接器的实现
 */
public class DeviceConnector implements StatusListener, DevConnHelper {

    private static final Logger logger = LoggerFactory.getLogger(DeviceConnector.class.getSimpleName());

    /**
     * Set at the start of every attempt and cleared only by disconnect(). Failures that call
     * disconnectPassive leave it set, which lets the reconnect thread retry the same device.
     */
    private BleDevice curDevice;

    //共同维护当前connect设备
    private final Object devLock = new Object();

    //维护自动重连状态
    private final Object reConnLock = new Object();

    /**
     * 避免控制连接的过程中，对DevConnHelper的接口产生影响
     */
    private volatile Boolean connecting = false;

    //供toFastMode独占使用
    private final Object fastLock = new Object();

    /**
     * Copied from the device's capability during each setup. While it is true, the reconnect
     * thread skips every cycle.
     */
    private volatile boolean shortConnDisabled;

    /**
     * Pending short-connection tasks. exeBizShortConn runs or drops them and empties the map once
     * it has walked it. Setup also clears the map for type 38, type 41 or
     * short-connection-disabled devices.
     */
    private ConcurrentHashMap<BtBizShortConn, Long> shortConnTasks = new ConcurrentHashMap<BtBizShortConn, Long>();
 /**
     * 业务短时连接执行的同步锁
     */
    private final SynchUtils<Void> bizShortConnLock = new SynchUtils<Void>("bizShortConnSync");

    private UpDevManager upDevManager;

    /**
     * 获取当前唯一实例
     *
     * @return
     */
    public static DevConnHelper getInstance() {
        // Holder idiom: the instance is built on the first call. The constructor's side effects,
        // including starting the reconnect thread, therefore happen on first use.
        return SingletonHolder.INSTANCE;
    }

    private static final class SingletonHolder {
        private static final DevConnHelper INSTANCE = new DeviceConnector();
    }

    /**
     * 私有化构造方法
     */
    private DeviceConnector() {

        upDevManager = UpDevManager.getInstance();
        // 注册事件监听
        a.a.a.c_2.a().a(this);
        // The thread loops for the life of the process; this class gives it no way to stop.
        new AutoReConnThread().start();
    }

    /**
     * @param bleDevice
     * @return 是否连接成功
     */
    public boolean connect(BleDevice bleDevice) {
        // Same as the two-argument form, with no callback after the link comes up.
        return connect(bleDevice, null);
    }

    /**
     * 执行设备的认证序列，不同的sn采用不同的流程进行连接。
     *
     * @param bleDevice            设备信息，连接过程中作为curDevice
     * @param exeAfterFirstAuthSub 连接成功后执行的回调，可为null
     * @return 是否连接成功，认证成功
     */
    @Override
    public boolean connect(BleDevice bleDevice, Callable<Boolean> exeAfterFirstAuthSub) {

        logger.debug("VG device connecMeldavexDevice");
        // Link and MAC checks come first; mode switching, setup and authentication follow only if
        // they pass. Depending on which step failed, curDevice may stay set, and the reconnect
        // thread may then try again.
        if (!connDevOnly(bleDevice, exeAfterFirstAuthSub)) {
            logger.warn("VG device connDevOnly failed!");
            return false;
        }

        if(!connectByMode(bleDevice)){
            return false;
        }

        return true;
    }

    private boolean checkOtaFlag(BleDevice bleDevice) {
        // The response comes from parse() on a fresh request. Null fails the check, as does any
        // flag other than 55AA or 0000. Only 0000 passes. 55AA also passes a DeviceEvent for this
        // device to a.a.a.c_2.a().b before failing.
        CtmOtaFlagQueryResp otaFqResp = (CtmOtaFlagQueryResp) new CtmOtaFlagQueryReq().parse();
        if (otaFqResp == null) {
            logger.warn("may not support OtaFlagQuery");
            return false;
        }

        if (StringUtils.equals(otaFqResp.getFlag(), "55AA")) {
            DeviceEvent devEvent = new DeviceEvent(bleDevice);
            a.a.a.c_2.a().b(devEvent);
            return false;
        } else if (StringUtils.equals(otaFqResp.getFlag(), "0000")) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 执行连接，认证，mac匹配过程
     *
     * @param bleDevice
     * @param exeSub
     * @return
     */
    private boolean connDevOnly(final BleDevice bleDevice, final Callable<Boolean> exeSub) {

        logger.debug("VG device connDevOnly");
        // curDevice is set before anything else. getConnStatus therefore reports 2 rather than 0
        // while the manager status is still -1.
        setCurDevice(bleDevice);
        UpBtDev upBtDev = upDevManager.getCurrent();

        if (upBtDev == null) {
            logger.debug("VG device upBtDev == null");
            // An empty or fake authCode means the real MAC is unknown. A placeholder entry with
            // address FF:FF:FF:FF:FF:FF is installed while matchMac parses the name, then replaced
            // by an entry built from the recovered authCode.
            if (needMacMatch(bleDevice)) {
                logger.debug("VG device 需要mac匹配");
                //匹配mac地址
                UpBtDev newUpBtDev = buildUpDevNoMac(bleDevice);
                upDevManager.setCurrent(newUpBtDev);
                newUpBtDev.setStatus(-2);//设置为正连接无mac状态
                if (!matchMac(bleDevice)) {
                    logger.error("match mac ERROR:{}!", bleDevice.getName());
                    // Uses disconnect() rather than disconnectPassive(), so curDevice is cleared
                    // and the reconnect thread gives up on this device.
                    disconnect();
                    return false;
                }

                upBtDev = buildUpDev(bleDevice);
                upDevManager.setCurrent(upBtDev);

                upBtDev.setStatus(-2);//设置为正连接状态
            } else {
                logger.debug("VG device 不需要匹配mac");
                upBtDev = buildUpDev(bleDevice);
                upDevManager.setCurrent(upBtDev);
                upBtDev.setStatus(-2);//设置为正连接状态
            }
        } else {
            logger.debug("VG device 银联设备不为空");
            // An existing manager entry is reused only when its mac equals the device's authCode
            // ignoring case. Any other device tears down the current connection.
            if (!StringUtils.equalsIgnoreCase(bleDevice.getAuthCode(), upBtDev.getMac())) {
                logger.error("meldavex up mac no same!");
                disconnect();
                return false;
            }
        }

        upBtDev.setConnector(this);
        // On link failure the attempt leaves curDevice set and posts a DisconnEvent.
        if (!upDevManager.connect(upBtDev)) {
            logger.warn("connDev failed disconnectPassive!");
            disconnectPassive();
            a.a.a.c_2.a().b(new DisconnEvent());
            return false;
        }

        // The callback's return value is ignored and its exceptions are only logged, so a failing
        // callback never fails the connect.
        try {
            if (exeSub != null) {
                exeSub.call();
            }
        } catch (Exception e) {
            logger.error("exeAfterConn exp!", e);
        }

        // OTA检测
        if (bleDevice.getType() == 38) {
            if (!checkOtaFlag(bleDevice)) {
                logger.error("meldavex up ota failed!");
                disconnect();
                return false;
            }
        }
        return true;
    }

    /**
     * @param bleDevice 设备信息，包含设备的名称，Mac地址等信息
     * @return 是否需要匹配 Mac 地址
     */
    private boolean needMacMatch(BleDevice bleDevice) {

        // True when BluetoothUtils judges the authCode empty or fake; such devices must get their
        // MAC from the name.
        return BluetoothUtils.isEmptyOrFake(bleDevice.getAuthCode());
    }

    private boolean connectByMode(BleDevice bleDevice) {

        UpBtDev upBtDev = upDevManager.getCurrent();
        // getCurrent() is the entry connDevOnly just installed. Only entries that need a mode
        // switch query the mode: 1 triggers switchToB, 2 continues, and any other value drops the
        // link passively, as a failed switch does.
        if (upBtDev.needModeSwitch()) {
            int mode = upDevManager.getMode();
            if (mode == 1) {
                logger.info("curr Mode is A, need switch to B");
                if (!upDevManager.switchToB()) {
                    logger.error("switch to B error!!!");
                    disconnectPassive();
                    return false;
                }
                setCurDevice(bleDevice);
            } else if (mode == 2) {
                logger.info("curr Mode is B conn go!");
            } else {
                logger.error("query Mode error!!!");
                disconnectPassive();
                return false;
            }
        }
        // Every path that reaches here marks the entry mode 2, including entries that never needed
        // a switch.
        upBtDev.setMode(2);

        // A setup failure drops only the link and leaves curDevice set for the reconnect thread.
        if (!preConnSetup(bleDevice)) {
            disconnectPassive();
            return false;
        }

        // 如果未绑定，只做了部分初始化工作就结束了
        boolean bound = bleDevice.isBound();

        // Unbound devices stop after setup. They post an UnboundConnectedEvent, skip authentication and
        // count as connected.
        if (!bound) {
            a.a.a.c_2.a().b(new UnboundConnectedEvent());
            return true;
        }

        // Bound devices finish with authentication, whose result becomes the connect result.
        return authAuto(bleDevice);

    

    }

    /**
     * Runs the setup commands in a fixed order: time sync, serial number, firmware version and
     * support bits, then the app support code and city code when the support bits allow them. The
     * first null or blank answer returns false, and the caller drops the link. Values already
     * written to the device object or SeInfoCache stay written.
     */
    private boolean preConnSetup(BleDevice bleDevice) {

        // 设置时间
        TimeSyncResponse timeResp = new TimeSyncMessage().send();
        if (timeResp == null) {
            logger.error("up set time ERROR!");
            return false;
        }
        logger.debug("up set time succ!");

        //获取sn并存储
        SnResp snResp = new SnReq().send();
        if (snResp == null) {
            logger.error("up sn get ERROR!");
            return false;
        }
        logger.debug("up sn is:{}", snResp.getSerialNumber());
        // The serial number is stored as the firmware version; matchMac reads that same field as
        // the PIN.
        bleDevice.setFirmwareVersion(snResp.getSerialNumber());

        //获取固件版本
        VerResp verResp = new VerReq().send();

        // A missing version reply fails setup, even though it is logged at info level.
        if (verResp == null) {
            logger.info("not support DeviceVerCmd");
            return false;
        } else {
            logger.info("firmware ver is:{}", verResp.getVersion());
            bleDevice.setVersion(verResp.getVersion());
        }

        //获取支持功能
        byte[] supCodeBytes;
        // Type 38 devices are not asked. A fixed four-byte support code is used, nothing is cached
        // in SeInfoCache, and pending short-connection tasks are dropped here.
        if (bleDevice.getType() == 38) {//该类型设备使用固定的支持功能编码
            supCodeBytes = new byte[]{64, 17, -2, -29};

            bleDevice.getCapability().setSupportBytes(supCodeBytes);

            shortConnTasks.clear();
        } else {
            SupportFuncResp funcResp = new SupportFuncReq().send();
            if (null == funcResp) {
                logger.warn("respSupp cmd error send!");
                return false;
            }
            supCodeBytes = funcResp.getSupportBytes();
            // An empty array fails setup in the same way as no reply.
            if (ArrayUtils.isEmpty(supCodeBytes)) {
                logger.error("preConnCmd SupportFunctionCmdResp -- null!");
                return false;
            }
            bleDevice.getCapability().setSupportBytes(supCodeBytes);
            SeInfoCache.getInstance().saveAppQuerySupport(bleDevice.getAuthCode(), HexUtil.toHex(supCodeBytes));
            logger.debug("preConnCmd SupportFunctionCmdResp succ send!");
        }
//查询app支持
        if (bleDevice.getCapability().supportsAppQuery()) {
            // 使用由蓝牙设备返回的支持功能编码
            QueryAppSupportReq appSupportReq = new QueryAppSupportReq();
            // A null send result fails setup. The code itself is then read from the same request
            // object.
            if (appSupportReq.send() == null)
                return false;

            String appHexCode = appSupportReq.getAppSupportCode();
            // A blank code fails setup in the same way as a missing reply.
            if (StringUtils.isBlank(appHexCode)) {
                logger.error("getAppSupportHex null!");
                return false;
            }
            logger.info("getAppSupportHex:{}", appHexCode);
            SeInfoCache.getInstance().saveAppInfo(bleDevice.getAuthCode(), appHexCode);
        }

        // 设置城市编码
        if (bleDevice.getCapability().supportsCityCode()) {
            QueryResp queryResp = new QueryCityCodeReq().send();

            if (queryResp == null) {
                logger.error("up queryCityCodeCmd run fail!");
                return false;
            }

            String cityCode = queryResp.getText();
            if (StringUtils.isBlank(cityCode)) {
                logger.error("getCityCode null!");
                return false;
            }
            // A reply of FFFF, in any case, is replaced by 3231 before it is cached under the
            // authCode.
            if (StringUtils.equalsIgnoreCase("FFFF", cityCode)) {
                cityCode = "3231";
            }
            logger.info("up getCityCodeFromDevice succ:{}!", cityCode);
            SeInfoCache.getInstance().saveCityCode(bleDevice.getAuthCode(), cityCode);
        }

        // 更新设备支持信息
        if (bleDevice.isBound()) {
            // Bound devices refresh their stored record under the authCode with the new support
            // hex. A false from addDevice is only logged and does not fail setup.
            DeviceStore ds = DeviceStoreHolder.getStore();
            DeviceInfo deviceInfo = ds.getDevice(bleDevice.getAuthCode());//更新对应的info

            if (deviceInfo != null) {
                deviceInfo.setMac(bleDevice.getAuthCode());
                deviceInfo.setSupportHex(HexUtil.toHex(supCodeBytes));
            }
            if (!ds.addDevice(deviceInfo)) {
                logger.error("UpDate up supportInfo failed!");
            }
            
        } else {
            // Unbound devices have no stored record, so the support hex goes into the model string
            // with empty pincode and uuid fields.
            bleDevice.setModel("{\"pincode\":\"\",\"uuid\":\"\",\"supporthex\":\"" + HexUtil.toHex(supCodeBytes) + "\"}");
        }
        // 控制短时连接
        shortConnDisabled = bleDevice.getCapability().isShortConnDisabled();
        if (bleDevice.getType() == 41) {
            logger.debug("preConnCmd not need ShortConn!");
            CmdTransceiver.getInstance().setShortConn(false);
            shortConnTasks.clear();
        } else if (bleDevice.getCapability().isShortConnDisabled()) {
            CmdTransceiver.getInstance().setShortConn(false);
            shortConnTasks.clear();
        } else { //默认开启短时连接
            logger.debug("preConnCmd need ShortConn!");
            CmdTransceiver.getInstance().setShortConn(true);
            try {
                exeBizShortConn(bleDevice.getAuthCode());
            } catch (Exception e) {
                logger.error("preConnCmd exeBizShortConn exp!", e);
            }
        
        }
        return true;
    }

    /**
     * 选择auth指令，进行认证。
     *
     * @param bleDevice
     * @return
     */
    public boolean authAuto(BleDevice bleDevice) {

        final String uuid;
        AuthCommand authCommand;
        SynchUtils<Void> authSyncOnceMore = null;
        AuthResponse authResponse;

        UpBtDev upDev = upDevManager.getCurrent();
        // The auth type on the manager entry picks the command. Type 1 needs a device name and
        // authenticates with address and name. Type 2 needs an address and uses the uuid-based
        // command. Anything else disconnects fully and fails.
        int type = upDev.getAuthType();

        if (StringUtils.isNotBlank(bleDevice.getDeviceName()) &&
                type == 1) {
            authCommand = new AuthCommand(bleDevice.getAddress(),
                    bleDevice.getDeviceName());

        } else if (StringUtils.isNotBlank(bleDevice.getAddress())
                && type == 2) {
            authCommand = new AuthCommand(bleDevice.getAddress());
            uuid = authCommand.getUuid();
            // For type 2, a one-shot signal is armed so that a watcher thread can tell whether
            // auth returned within a second.
            authSyncOnceMore = new SynchUtils<>("auth once more");

            final SynchUtils<Void> authOnceCopy = authSyncOnceMore;

            // The watcher waits up to 1000 ms for the signal; if it is still unsignaled, it passes
            // a MessageEvent with the uuid to a.a.a.c_2.a().b. The signal is sent only after
            // execute() returns, so an auth that takes 1.5 s still triggers it even if it then
            // succeeds.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    //认证执行一次的情况下，直接返回
                    if (authOnceCopy.getSignaled()) {
                        return;
                    }
                    //等待一秒认证结果
                    authOnceCopy.awaitIfNotSignaled(1000);

                    if (!authOnceCopy.getSignaled()) {
                        logger.warn("you need rePair up dev!!!");
                        a.a.a.c_2.a().b(new MessageEvent(uuid));
                    }
                }
            }).start();
        } else {
            logger.error("up pin and uuid both null, should repair AUTHType:{}!", upDev.getAuthType());
            disconnect();
            return false;
        }

        authResponse = authCommand.execute();//阻塞至执行auth指令,有返回结果AuthResponse

        if (authSyncOnceMore != null) {
            authSyncOnceMore.signal();//触发一次
        }

        // For type 2, a ModeEvent carries the outcome: 1 authenticated, 2 rejected, 3 no response.
        // Type 1 produces none. Both failure cases drop only the link, so curDevice stays set.
        if (authResponse != null) {

            if (authResponse.getAuthed()) {
                logger.info("AUTH auto succ!");
                if (type == 2) {
                    a.a.a.c_2.a().b(new ModeEvent(1));
                }

            } else {
                logger.error("AUTH auto failed!");
                if (type == 2) {
                    a.a.a.c_2.a().b(new ModeEvent(2));
                }
                disconnectPassive();
                return false;
            }

        } else {
            logger.error("maybe timeout for AUTH auto!");
            if (type == 2) {
                a.a.a.c_2.a().b(new ModeEvent(3));
            }
            disconnectPassive();
            return false;
        }
        return true;
    }


    /**
     * 从蓝牙name里面匹配Mac地址
     *
     * @param curDevice
     * @return
     */
    private boolean matchMac(BleDevice curDevice) {

        // MacMatcher parses a MAC from the advertised name. On success it becomes the authCode,
        // and a record with that MAC and the firmwareVersion as PIN is passed to removeDevice,
        // whose result is ignored. A blank result fails, and the caller disconnects.
        String mac = MacMatcher.matchMac(curDevice.getName());
        if (StringUtils.isNotBlank(mac)) {
            logger.debug("match mac succ!");

            curDevice.setAuthCode(mac);

            DeviceInfo info = new DeviceInfo();
            info.setPin(curDevice.getFirmwareVersion());
            info.setMac(curDevice.getAuthCode());
          
            DeviceStore store = DeviceStoreHolder.getStore();
            store.removeDevice(info);
            
            return true;
        } else {
            logger.warn("match mac fail!");
        }
        return false;
    }

    @Override
    public BleDevice getDevice() {

        // Reads under devLock, the same lock setCurDevice writes under.
        synchronized (devLock) {
            return curDevice;
        }
    }

    private void setCurDevice(BleDevice curDevice) {
        synchronized (devLock) {
            this.curDevice = curDevice;
        }
    }

    @Override
    public void disconnect() {

        // Full teardown: drops the link and clears curDevice, so the reconnect thread stops
        // retrying. It then reports status 0 unless toFastMode is running.
        upDevManager.disconnect();
        setCurDevice(null);
        notifyUpStatus(0);
    }

    private void notifyUpStatus(int status) {

        // While connecting is true during toFastMode's reconnect, no ConnStatusEvent is built, so
        // that internal disconnect produces no status report.
        if (connecting) {
            return;
        }

        // 通知状态变化
        ConnStatusEvent statusEvent = new ConnStatusEvent();
        statusEvent.setStatus(status);
        a.a.a.c_2.a().b(statusEvent);
    }

    private void disconnectPassive() {

        // Drops the link only. curDevice stays set and no status is reported, so the reconnect
        // thread may retry once the manager reports -1.
        logger.info("disconnectPassive updev!");
        upDevManager.disconnect();//执行断开操作
    }

    @Override
    public void onStatusChanged(int statusCode) {

        // Only status 16 for a bound current device is forwarded, as connected (1). Every other
        // code, and every unbound device, is ignored.
        if (curDevice != null && curDevice.isBound()) {
            if (16 == statusCode) {
                logger.debug("up dev S0, connected!");
                notifyUpStatus(1);
            }
        }
    }

    /**
     * @return 0 未连接，1 已连接，2 其他状态
     */
    @Override
    public int getConnStatus() {

        // Maps the manager status to 0, 1 or 2. Status -1 gives 0 with no current device and 2
        // with one. Status -2 gives 2. Status 0 reads the entry's state: 16 to 19 give 1, anything
        // else 2. Any other status is logged and gives 0. For example, status 0 with state 18
        // yields 1.
        int ret = 0;
        switch (upDevManager.getStatus()) {
            case -1:
                BleDevice device = getDevice();
                if (device == null) {
                    ret = 0;
                } else {
                    ret = 2;
                }
                break;
            case -2:
                ret = 2;
                break;
            case 0:
                int btState = upDevManager.getCurrent().getState();
                switch (btState) {

                    case 16:
                    case 17:
                    case 18:
                    case 19:
                        ret = 1;
                        break;
                    default:
                        logger.error("error UPdev S:[{}]", btState);
                        ret = 2;
                        break;
                }
                break;
            default:
                logger.error("error up status:{}", upDevManager.getStatus());
                break;
        }
        return ret;
    }

    @Override
    public boolean toFastMode(boolean superFast) {

        // fastLock serializes calls, and only a connected device (1) qualifies. The device is
        // captured before disconnect() clears curDevice. After a one-second pause it is
        // reconnected with a callback that sets mode 2, sends FAST_SPEED and resets the speed
        // mode. A false from the callback does not fail the reconnect, because connDevOnly ignores
        // it.
        synchronized (fastLock) {

            if (getConnStatus() != 1) {
                logger.error("not conn up dev!");
                return false;
            }

            connecting = true;
            try {
                final BleDevice curDev = curDevice;
                disconnect();// 断开所有对象与设备的连接
                try {
                    // An interrupt only shortens the pause; the reconnect still runs.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                boolean ok = connect(curDev, new Callable<Boolean>() {
                    public Boolean switchFast() {
                        UpBtDev upBtDev = upDevManager.getCurrent();
                        upBtDev.setMode(2);
                        SpeedResp speedResp = new SpeedMessage(SpeedMessage.SpeedMode.FAST_SPEED).send();
                        if (null == speedResp) {
                            logger.error("swith to fast cmd exe failed!");
                            return false;
                        }
                        // curDevice here is the device that connDevOnly set for this reconnect.
                        curDevice.getSpeedMode().reset();
                        return true;
                    }


                    @Override
                    public Boolean call() {
                        return switchFast();
                    }
                });
                if (!ok) {
                    logger.error("CONN DEV FAST FAILED!");
                    return false;
                }

                return true;
            } finally {
                // Cleared in finally, so a failed or throwing reconnect still re-enables status
                // events.
                connecting = false;
            }
        }
    }

    /**
     * @return fast模式下的指令执行接口
     */
    @Override
    public CommandSender getFastSender() {
        // A new sender is created on every call.
        return new MeldavexCmdSendImpl();
    }

    private void exeBizShortConn(String authCode) {

        // Serialized on bizShortConnLock. Each task for this authCode is timed from its
        // submitTime: it runs only if maxWaitTime has not elapsed, and it is scheduled for
        // submitTime + delayExec. Example with submitTime 1000, delayExec 500 and maxWaitTime
        // 3000: at now 1200 it sleeps 300 ms, then runs. At now 2000 the delay is -500, so it runs
        // at once. At now 4500 the wait left is -500, so it is dropped.
        synchronized (bizShortConnLock) {

            if (shortConnTasks.isEmpty()) {
                return;
            }

            ExecutorService cachedExecutor = ExecutorUtils.newCachedThreadPool();

            long currTime = SystemClock.elapsedRealtime();

            for (ConcurrentHashMap.Entry<BtBizShortConn, Long> entry : shortConnTasks.entrySet()) {

                final BtBizShortConn bizShortConn = entry.getKey();

                // Tasks for another device are skipped here but are still removed by the clear()
                // below.
                if (!StringUtils.equals(authCode, bizShortConn.getDevMac())) {
                    logger.warn("BtBizShortConn cannot exe, mac diff!");
                    continue;
                }

                long connCostTime = currTime - bizShortConn.submitTime;
                logger.debug("conn cost time:{}", connCostTime);
                long leftWaitTime = bizShortConn.getMaxWaitTime() - connCostTime;

                if (leftWaitTime > 0) {
                    long exeTime = bizShortConn.submitTime + bizShortConn.getDelayExec();
                    final long delay = exeTime - currTime;
                    if (delay > 0) {
                        cachedExecutor.submit(new Runnable() {
                            @Override
                            public void run() {

                                logger.debug("exeBizShortConn exeDelay:{}!", delay);
                                try {
                                    Thread.sleep(delay);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    bizShortConn.getTask().call();
                                } catch (Exception e) {
                                    logger.warn("BtBizShortConn exp!", e);
                                }
                            }
                        });
                    } else {
                        logger.debug("exeBizShortConn direct!");
                        // Submitted directly as a Callable, so any exception lands in the
                        // discarded Future and is not logged, unlike on the delayed path.
                        cachedExecutor.submit(bizShortConn.getTask());
                    }
                } else {
                    logger.warn("exeBizShortConn error for timeout:{}!", leftWaitTime);
                }
            }

            shortConnTasks.clear();

            long exeStTime = SystemClock.elapsedRealtime();
            // The caller blocks until all tasks finish or 30 s pass. Tasks still running after
            // that keep running on the pool's threads.
            cachedExecutor.shutdown();

            try {
                cachedExecutor.awaitTermination(30, TimeUnit.SECONDS);
                logger.debug("all exeBizShortConn over cost:{}", SystemClock.elapsedRealtime() - exeStTime);
            } catch (InterruptedException e) {
                logger.error("exeBizShortConn InterruptedException!", e);
            }
        }
    }

    /**
     * 构建实际有效的upDev
     *
     * @param bleDevice
     * @return
     */
    private UpBtDev buildUpDev(BleDevice bleDevice) {

        // Builds the entry keyed by the known authCode. Type 38 entries get fast mode, as in
        // buildUpDevNoMac.
        UpBtDev updev = new UpBtDev(bleDevice.getAuthCode(),
                bleDevice.getName());

        if (bleDevice.getType() == 38) {
            updev.setFastMode(true);
        }
        updev.setInfo(UpBtDev.buildInfo(bleDevice));
        return updev;
    }

    private UpBtDev buildUpDevNoMac(BleDevice curDevice) {

        // Placeholder address, used only while the real MAC is parsed from the name.
        UpBtDev updev = new UpBtDev("FF:FF:FF:FF:FF:FF",
                curDevice.getName());

        if (curDevice.getType() == 38) {
            updev.setFastMode(true);
        }
        updev.setInfo(UpBtDev.buildInfo(curDevice));
        return updev;
    }


    /**
     * 定时自动重连线程
     * 主动断开连接上的设备不作重连。
     */
    private class AutoReConnThread extends Thread {

        /**
         * Pause before every attempt: 30 seconds.
         */
        private int intervalMs = 30 * 1000;
        private BluetoothAdapter bAdapter = BluetoothAdapter.getDefaultAdapter();
        private boolean running = true;

        @Override
        public void run() {
            while (running) {
                reConnOnce();
            }
        }

        /**
         * Each cycle sleeps first. Then, under reConnLock, it skips when short connections are
         * disabled, Bluetooth is off, there is no current device, or the manager status is
         * anything but -1. Only then is a full connect run for the current device.
         */
        private void reConnOnce() {

            try {
                Thread.sleep(intervalMs);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            synchronized (reConnLock) {

                logger.trace("AutoReConnUpDev reConn...");

                if (shortConnDisabled) {
                    logger.debug("AutoReConnUpDev reConn skip for shortConnDis");
                    return;
                }

                if (!checkBluetoothOpen()) {
                    logger.debug("AutoReConnUpDev reConn skip for bl not ok!");
                    return;
                }

                final BleDevice updev = getDevice();
                if (updev == null) {
                    logger.trace("AutoReConnUpDev dev DisConn");
                    return;
                }

                if (upDevManager.getStatus() != -1) {
                    logger.trace("AutoReConnUpDev reConn state no need to conn");
                    return;
                }

                // A failed attempt just ends the cycle; the next one runs 30 s later.
                if (!DeviceConnector.this.connect(updev)) {
                    return;
                }
            }
        }

        private boolean checkBluetoothOpen() {

            // The adapter is fetched again if it was null at construction.
            if (bAdapter == null) {
                bAdapter = BluetoothAdapter.getDefaultAdapter();
                logger.warn("AutoReConnUpDev check bl bAdapter null!");
            }
            if (BluetoothUtils.isAdapterEnabled(bAdapter)) {
                logger.trace("AutoReConnUpDev check bl open.");
                return true;
            } else {
                logger.debug("AutoReConnUpDev check bl not open!");
            }
            return false;
        }


    }
}
