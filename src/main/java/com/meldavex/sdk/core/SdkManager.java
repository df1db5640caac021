/*
 * Entry point of the SDK: init must receive an Application, then sets up logging, stores the
 * AppContext singleton with that Application and initializes Bootstrap. getInstance creates one
 * SdkManager lazily and records it in Services, a static holder that also caches the connection
 * and session the getters hand out. The scanner and APDU channel come straight from their own
 * singletons on each call.
 */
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
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object.
     */
    private static volatile SdkFacade instance;

    /**
     * Registers the connection manager up front, so getConnection seldom needs its own fallback.
     */
    private SdkManager() {
        Services.setConnection(BleConnectionManager.getInstance());
    }

    /**
     * sdk 初始化
     */
    public static void init(Context context) {
        // Version and mode are logged before the context is checked, so they appear even when init
        // throws.
        logger.info("meldavex sdk version:{}", SdkInfo.getVersion());
        logger.info("meldavex sdk exec mode:{}", SdkInfo.getMode());
        if (context == null) {
            throw new IllegalArgumentException("Context arg is null!");
        }
        // Any context that is not an Application, such as an Activity, is rejected.
        if (context instanceof Application) {
            SdkLog.initLogger();
            // The app context must be stored before setApplication, because the call goes through
            // the stored reference.
            Services.setAppContext(AppContext.getInstance());
            Services.getAppContext().setApplication((Application)context);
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
        // The first check skips the lock once the instance is built; the second, under the lock,
        // stops two racing threads from each creating one.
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
    public BleCallback getScanner() {
        return BleScanner.getInstance();
    }

    @Override
    public ConnectionApi getConnection() {
        if (Services.connection == null) {
            Services.setConnection(BleConnectionManager.getInstance());
        }
        return Services.connection;
    }

    @Override
    public SessionHandle getSession() {
        // The session is created only on the first call, then reused.
        if (Services.session == null) {
            Services.setSession(SessionManager.getInstance());
        }
        return Services.session;
    }

    @Override
    public ApduChannel getApduChannel() {
        return ApduChannelImpl.getInstance();
    }

    /**
     * Static holder whose setters are private, so only SdkManager writes these fields;
     * getAppContext returns null until init has run with an Application.
     */
    public static class Services {
        private static SdkFacade sdk;
        private static ConnectionApi connection;
        private static SessionHandle session;
        private static AppContext appContext;

        public static AppContext getAppContext() {
            return appContext;
        }

        private static void setAppContext(AppContext appContext) {
            Services.appContext = appContext;
        }

        private static void setSdk(SdkFacade sdkInstance) {
            sdk = sdkInstance;
        }

        private static void setConnection(ConnectionApi connectionInstance) {
            connection = connectionInstance;
        }

        private static void setSession(SessionHandle sessionInstance) {
            session = sessionInstance;
        }
    }

}
