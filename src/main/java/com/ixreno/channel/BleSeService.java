/*
 * Exposes secure-element operations to bound clients through a BleService binder, forwarding each
 * call to one LocalSeController. Building the binder creates the controller and wires a
 * ChannelBinder into it, so every logic channel the controller opens carries a transmit service
 * that loops back into the same controller. getBtcInfo and getCplcInfo first check SeInfoCache
 * under the connected device's id. On a cache miss they query the device and store any non-empty
 * answer.
 */
package com.ixreno.channel;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.meldavex.sdk.core.SdkManager;

/**
 * This is a bind service for applications to open logic channels, close logic channels, and do transmit and query
 * the be_SE info.
 * <p>
 * This service plays LOCAL controller role.
 *
 */
public class BleSeService extends Service {

    /**
     * Used both as the logger name and as the prefix of every log message in this class and its
     * binder.
     */
    private static final String tag = BleSeService.class.getSimpleName();
    private static final Logger log = LoggerFactory.getLogger(tag);

    /**
     * The field initializer runs while the Service object is constructed, before onCreate, so the
     * controller already exists when onCreate or onBind runs. Every client gets this same binder
     * instance.
     */
    private final IBinder binder = new LocalBinder();
    // controller
    private LocalSeController controller;

    /**
     * Android calls onCreate once per service instance, before any onBind, so the SDK is set up
     * before a bound client can reach the cache-backed methods.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // SeInfoCache 需要 SDK 的 Context
        SdkManager.init(getApplication());
    }

    /**
     * Returns the single shared binder, so every bound client talks to the same controller and
     * channel state.
     */
    @Override
    public IBinder onBind(Intent intent) {
        log.info(tag + " - onBind, enter");
        return binder;
    }

    /**
     * Delegates to the default Service behaviour, which returns false, so the system will not call
     * onRebind for later binds.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        log.info(tag + " - onUnbind, enter");
        return super.onUnbind(intent);
    }

    /**
     * The constructor wires two objects that point at each other. The controller hands the
     * ChannelBinder to each channel it opens, and the ChannelBinder forwards close, isClosed and
     * transmit back to the controller. Each method below forwards to the controller and logs on
     * entry.
     */
    private class LocalBinder extends BleService.BleServiceStub {

        private LocalBinder() {
            controller = new LocalSeController();
            // channels
            ChannelBinder channelBinder = new ChannelBinder(controller);
            // set channel binder to controller
            controller.setTransService(channelBinder);
        }

        @Override
        public String getBleSeStatus() {
            log.info(tag + " - LocalBinder, bleSEStatus: enter");
            if (null != controller) {
                return controller.getBleSeStatus();
            } else {
                log.error(tag + " - LocalBinder, failed to get svr!");
                // Same string the controller returns when no device is connected.
                return "0000";
            }
        }

        @Override
        public int init() {
            log.info(tag + " - LocalBinder, init: enter");
            if (null != controller) {
                return controller.init();
            } else {
                log.error(tag + " - LocalBinder, failed to get svr!");
                return -1;
            }
        }

        @Override
        public LogicChannel openLogicChannel(byte[] selectApdu) {
            log.info(tag + " - LocalBinder, openLogicalChannel: enter");
            if (null != controller) {
                return controller.openLogicChannel(selectApdu);
            } else {
                log.error(tag + " - LocalBinder, failed to get svr!");
                return null;
            }
        }

        @Override
        public int closeLogicChannel(int channel) {
            log.info(tag + " - LocalBinder, closeLogicChannel: enter");
            if (null != controller) {
                return controller.closeLogicChannel(channel);
            } else {
                log.error(tag + " - LocalBinder, failed to get svr!");
                return -1;
            }
        }

        /**
         * Results follow a fixed order of checks. The call returns null when the controller is
         * missing and "" when no device id is available. Otherwise it returns the cached value if
         * it is non-empty, and if not, the value just queried from the device. A null or empty
         * device answer becomes "" and is not cached, so the next call queries the device again.
         */
        @Override
        public String getBtcInfo() {
            log.info(tag + " - LocalBinder, getBTCInfo: enter");
            if (null != controller) {
                String deviceId = controller.getDeviceId();
                if (StringUtils.isNotEmpty(deviceId)) {
                    String btcInfo = SeInfoCache.getInstance().loadBtcInfo(deviceId);
                    if (StringUtils.isNotEmpty(btcInfo)) {
                        log.debug("getBTCInfo from sp!");
                        return btcInfo;
                    } else {
                        btcInfo = controller.getBtcInfo();
                        if (StringUtils.isEmpty(btcInfo)) {
                            btcInfo = "";
                        } else {
                            // 保存卡片信息到PERFS
                            if (SeInfoCache.getInstance().saveBtcInfo(deviceId, btcInfo)) {
                                log.debug("save btcInfo info succ!");
                            } else {
                                log.error("save btcInfo info error!");
                            }
                        }
                        return btcInfo;
                    }

                } else {
                    log.error("btcInfo not conn dev!");
                    return "";
                }

            } else {
                log.error(tag + " - LocalBinder, Failed to get svr!");
                return null;
            }
        }

        /**
         * Uses the same null, "", cache-then-device order as getBtcInfo, but reads and writes the
         * CPLC entry.
         */
        @Override
        public String getCplcInfo() {
            log.info(tag + " - LocalBinder, getCPLCInfo: enter");
            if (null != controller) {
                String deviceId = controller.getDeviceId();
                if (StringUtils.isNotEmpty(deviceId)) {
                    String cplcInfo = SeInfoCache.getInstance().loadCplcInfo(deviceId);
                    if (StringUtils.isNotEmpty(cplcInfo)) {
                        log.debug("get cplc info from sp!");
                        return cplcInfo;
                    } else {
                        cplcInfo = controller.getCplcInfo();
                        if (StringUtils.isEmpty(cplcInfo)) {
                            cplcInfo = "";
                        } else {
                            if (StringUtils.isNotEmpty(deviceId)) {
                                // 保存卡片信息到PERFS
                                if (SeInfoCache.getInstance().saveCplcInfo(deviceId, cplcInfo)) {
                                    log.debug("save cplc info succ!");
                                } else {
                                    log.error("save cplc info error!");
                                }

                            }
                        }
                        return cplcInfo;
                    }

                } else {
                    log.error("get cplc info not conn dev!");
                    return "";
                }

            } else {
                log.error(tag + " - LocalBinder, failed to get svr!");
                return null;
            }
        }

    }
}
