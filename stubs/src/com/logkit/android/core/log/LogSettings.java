// Stands in for the log backend's settings com.logkit.android.core.log.LogSettings (outside code,
// renamed): the level, tag, prefix and file that com.log.android.backend.output.LogOutput uses.
package com.logkit.android.core.log;

public final class LogSettings {
    public enum Level {
        DEBUG(3), INFO(4);

        final int priority;

        Level(int priority) {
            this.priority = priority;
        }
    }

    private static Level level = Level.DEBUG;
    private static String prefix = "";
    private static FileLogger.Config fileConfig;
    private static volatile FileLogger fileLogger;

    public static void setLevel(Level l) {
        level = l;
    }

    public static void setBorderEnabled(boolean enabled) {
    }

    public static void setShowThread(boolean show) {
    }

    public static void setShowMethod(boolean show) {
    }

    public static void setShowLine(boolean show) {
    }

    public static void setPrefix(String p) {
        prefix = p;
    }

    public static void setFileConfig(FileLogger.Config config) {
        fileConfig = config;
    }

    public static void setTag(String t) {

    }

    /** Opens the configured log file. */
    public static void apply() {
        fileLogger = fileConfig == null ? null : new FileLogger(fileConfig);
    }

    public static int getPriority() {
        return level.priority;
    }

    public static String getPrefix() {
        return prefix;
    }


    public static FileLogger getFileLogger() {
        return fileLogger;
    }
}
