package com.meldavex.sdk.core;

import android.app.Application;
import android.content.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.bootstrap.Bootstrap;
import com.e.b.e.b.connect.BleCallback;
import com.e.b.e.b.connect.BleConnectionManager;
import com.e.b.e.b.connect.BleScanner;
import com.e.b.e.b.connect.ConnectionApi;
import com.e.b.e.b.session.SessionHandle;
import com.e.b.e.b.session.SessionManager;
import com.e.b.e.b.session.apdu.ApduChannel;
import com.e.b.e.b.session.apdu.ApduChannelImpl;
import com.meldavex.sdk.util.AppContext;

/**
 * SDK 管理类
 */
public class SdkManager implements SdkFacade {

    private static final Logger logger = LoggerFactory.getLogger(SdkManager.class.getSimpleName());
    private static final Object lock = new Object();
    private static volatile SdkFacade instance;

    /**
     * Registers the connection manager up front, so getSdkSettings seldom needs its own fallback.
     */
    private SdkManager() {
        Services.setStats(BleConnectionManager.getInstance());
    }

    /**
     * sdk 初始化
     */
    public static void init(Context context) {
        logger.info("meldavex sdk version:{}", SdkInfo.getVersion());
        logger.info("meldavex sdk exec mode:{}", SdkInfo.getMode());
        if (context == null) {
            throw new IllegalArgumentException("Context arg is null!");
        }
        if (context instanceof Application) {
            SdkLog.initLogger();
            // The submitter must be stored before setApplication, because the call goes through
            // the stored reference.
            Services.setSubmitter(AppContext.getInstance());
            Services.getSubmitter().setApplication((Application)context);
            Bootstrap.Settings.initialize((Application) context);
            Bootstrap.Settings.setEnabled(false);
        } else {
            throw new IllegalArgumentException("Context arg only accept Application!");
        }
    }

    /**
     * singleton
     */
    public static SdkFacade getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SdkManager();
                    Services.setSdk(instance);
                }
            }
        }
        return instance;
    }

    @Override
    public BleCallback getDeviceInfo() {
        return BleScanner.getInstance();
    }

    @Override
    public ConnectionApi getSdkSettings() {
        // Lazily restores the connection manager if it was never set.
        if (Services.stats == null) {
            Services.setStats(BleConnectionManager.getInstance());
        }
        return Services.stats;
    }

    @Override
    public SessionHandle getReporter() {
        // Opens a session channel only on first use, then reuses it.
        if (Services.metrics == null) {
            Services.setMetrics(SessionManager.getInstance());
        }
        return Services.metrics;
    }

    @Override
    public ApduChannel getTracker() {
        return ApduChannelImpl.getInstance();
    }

    /**
     * Static registry shared by the process; its setters are private, so only SdkManager fills it.
     */
    public static class Services {
        private static SdkFacade sdk;
        private static ConnectionApi stats;
        private static SessionHandle metrics;
        private static AppContext submitter;

        public static AppContext getSubmitter() {
            return submitter;
        }

        private static void setSubmitter(AppContext submitter) {
            Services.submitter = submitter;
        }

        private static void setSdk(SdkFacade sdkInstance) {
            sdk = sdkInstance;
        }

        private static void setStats(ConnectionApi statsInstance) {
            stats = statsInstance;
        }

        private static void setMetrics(SessionHandle metricsInstance) {
            metrics = metricsInstance;
        }
    }

}
