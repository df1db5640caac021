/*
 * Adapts the SLF4J Logger API to LogOutput by mapping each level method to an android.util.Log
 * priority: trace to VERBOSE, then DEBUG, INFO, WARN and ERROR. Calls with a format string go
 * through logFormatted, which expands {} placeholders, and plain-message and throwable calls go
 * through logThrowable. Both helpers first test LogOutput.isLoggable and then hand level, logger
 * name, message and throwable to LogOutput.print through emit. Marker-taking variants come from
 * MarkerIgnoringBase, which drops the marker and calls these methods.
 */
package app.logging.bridge;

import android.util.Log;
import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;
import org.slf4j.helpers.MarkerIgnoringBase;
import com.log.android.backend.output.LogOutput;

class BridgedLogger extends MarkerIgnoringBase {

    /**
     * name is the field inherited from SLF4J's named logger base; LoggerRegistry passes an already
     * shortened name, and each construction registers this class name with LogOutput.
     */
    BridgedLogger(String name) {
        this.name = name;
        LogOutput.registerAdapterClass(BridgedLogger.class.getName());
    }

    @Override
    public void trace(String msg) {
        logThrowable(Log.VERBOSE, msg, null);
    }

    @Override
    public void trace(String format, Object arg1, Object arg2) {
        logFormatted(Log.VERBOSE, format, arg1, arg2);
    }

    @Override
    public void trace(String format, Object... arguments) {
        logFormatted(Log.VERBOSE, format, arguments);
    }

    @Override
    public void debug(String msg) {
        logThrowable(Log.DEBUG, msg, null);
    }

    /**
     * A single argument is wrapped into a one-element array by the varargs helper, so
     * debug("id={}", 7) logs "id=7".
     */
    @Override
    public void debug(String format, Object arg) {
        logFormatted(Log.DEBUG, format, arg);
    }

    @Override
    public void debug(String format, Object arg1, Object arg2) {
        logFormatted(Log.DEBUG, format, arg1, arg2);
    }

    @Override
    public void debug(String format, Object... arguments) {
        logFormatted(Log.DEBUG, format, arguments);
    }

    @Override
    public void info(String msg) {
        logThrowable(Log.INFO, msg, null);
    }

    @Override
    public void info(String format, Object arg) {
        logFormatted(Log.INFO, format, arg);
    }

    @Override
    public void info(String format, Object arg1, Object arg2) {
        logFormatted(Log.INFO, format, arg1, arg2);
    }

    @Override
    public void info(String format, Object... arguments) {
        logFormatted(Log.INFO, format, arguments);
    }

    @Override
    public void warn(String msg) {
        logThrowable(Log.WARN, msg, null);
    }

    @Override
    public void warn(String format, Object arg) {
        logFormatted(Log.WARN, format, arg);
    }

    @Override
    public void warn(String msg, Throwable t) {
        logThrowable(Log.WARN, msg, t);
    }

    @Override
    public void error(String msg) {
        logThrowable(Log.ERROR, msg, null);
    }

    @Override
    public void error(String format, Object arg) {
        logFormatted(Log.ERROR, format, arg);
    }

    @Override
    public void error(String format, Object arg1, Object arg2) {
        logFormatted(Log.ERROR, format, arg1, arg2);
    }

    @Override
    public void error(String msg, Throwable t) {
        logThrowable(Log.ERROR, msg, t);
    }

    /**
     * The enabled checks use the same isLoggable test as the logging paths, so a guard such as
     * isTraceEnabled matches exactly when trace output would be printed.
     */
    @Override
    public boolean isTraceEnabled() {
        return isLevelEnabled(Log.VERBOSE);
    }

    @Override
    public void trace(String format, Object arg) {
        logFormatted(Log.VERBOSE, format, arg);
    }

    @Override
    public void trace(String msg, Throwable t) {
        logThrowable(Log.VERBOSE, msg, t);
    }

    @Override
    public boolean isDebugEnabled() {
        return isLevelEnabled(Log.DEBUG);
    }

    @Override
    public void debug(String msg, Throwable t) {
        logThrowable(Log.DEBUG, msg, t);
    }

    @Override
    public boolean isInfoEnabled() {
        return isLevelEnabled(Log.INFO);
    }

    @Override
    public void info(String msg, Throwable t) {
        logThrowable(Log.INFO, msg, t);
    }

    @Override
    public boolean isWarnEnabled() {
        return isLevelEnabled(Log.WARN);
    }

    @Override
    public void warn(String format, Object arg1, Object arg2) {
        logFormatted(Log.WARN, format, arg1, arg2);
    }

    @Override
    public void warn(String format, Object... arguments) {
        logFormatted(Log.WARN, format, arguments);
    }

    @Override
    public boolean isErrorEnabled() {
        return isLevelEnabled(Log.ERROR);
    }

    @Override
    public void error(String format, Object... arguments) {
        logFormatted(Log.ERROR, format, arguments);
    }

    /**
     * Testing the level before arrayFormat avoids building a message that would be dropped.
     * arrayFormat fills each {} in order, and a trailing Throwable left without a placeholder
     * comes back from getThrowable, so warn("failed {}", id, ex) prints "failed " followed by id,
     * with ex attached.
     */
    private void logFormatted(int level, String format, Object... arguments) {
        if (!isLevelEnabled(level)) {
            return;
        }
        FormattingTuple ft = MessageFormatter.arrayFormat(format, arguments);
        emit(level, ft.getMessage(), ft.getThrowable());
    }

    /**
     * The message is passed on as it is, without scanning for {} placeholders, and t may be null.
     */
    private void logThrowable(int level, String msg, Throwable t) {
        if (!isLevelEnabled(level)) {
            return;
        }
        emit(level, msg, t);
    }

    private boolean isLevelEnabled(int level) {
        return LogOutput.isLoggable(level);
    }

    private void emit(int level, String message, Throwable throwable) {
        LogOutput.print(level, name, message, throwable);
    }
}
