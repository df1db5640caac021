package org.slf4j.impl;

import org.slf4j.ILoggerFactory;

import app.logging.bridge.LoggerProvider;

/**
 * The name slf4j 1.7 looks its binding up by: hands on to the app's own binding, LoggerProvider,
 * so that every org.slf4j logger goes through app.logging.bridge.
 */
public class StaticLoggerBinder {

    /**
     * slf4j reads this at binding time to check that the binding matches its API version.
     */
    public static String REQUESTED_API_VERSION = LoggerProvider.version;

    /**
     * The only instance; slf4j reaches it through getSingleton.
     */
    private static final StaticLoggerBinder SINGLETON = new StaticLoggerBinder();

    public static StaticLoggerBinder getSingleton() {
        return SINGLETON;
    }

    public ILoggerFactory getLoggerFactory() {
        return LoggerProvider.getInstance().getRegistry();
    }

    public String getLoggerFactoryClassStr() {
        return LoggerProvider.getInstance().getRegistryClassName();
    }
}
