package app.logging.bridge;

public class LoggerProvider {

    private static final LoggerProvider instance = new LoggerProvider();

    public static String version = "1.6.99";

    private static final String registryClassName = LoggerRegistry.class.getName();

    private final b.b.a_2 registry = new LoggerRegistry();

    public static LoggerProvider getInstance() {
        return instance;
    }

    private LoggerProvider() {
    }

    public b.b.a_2 getRegistry() {
        return registry;
    }

    public String getRegistryClassName() {
        return registryClassName;
    }
}
