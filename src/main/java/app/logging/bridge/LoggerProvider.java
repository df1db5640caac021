package app.logging.bridge;

public class LoggerProvider {

    private static final LoggerProvider instance = new LoggerProvider();

    public static String version = "1.6.99";

    private static final String registryClassName = LoggerRegistry.class.getName();

    private final org.slf4j.ILoggerFactory registry = new LoggerRegistry();

    public static LoggerProvider getInstance() {
        return instance;
    }

    private LoggerProvider() {
    }

    public org.slf4j.ILoggerFactory getRegistry() {
        return registry;
    }

    public String getRegistryClassName() {
        return registryClassName;
    }
}
