/*
 * Eagerly created singleton that holds one LoggerRegistry as an SLF4J ILoggerFactory, so every
 * caller of getRegistry shares one logger cache; it also reports the registry class name and a
 * version string.
 */
package app.logging.bridge;

import org.slf4j.ILoggerFactory;

public class LoggerProvider {

    private static final LoggerProvider instance = new LoggerProvider();

    public static String version = "1.6.99";

    private static final String registryClassName = LoggerRegistry.class.getName();

    private final ILoggerFactory registry = new LoggerRegistry();

    public static LoggerProvider getInstance() {
        return instance;
    }

    private LoggerProvider() {
    }

    public ILoggerFactory getRegistry() {
        return registry;
    }

    public String getRegistryClassName() {
        return registryClassName;
    }
}
