package app.logging.bridge;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;
import org.slf4j.helpers.MarkerIgnoringBase;
import com.log.android.backend.output.LogOutput;

class BridgedLogger extends MarkerIgnoringBase {

    BridgedLogger(String name) {
        this.name = name;
        LogOutput.registerAdapterClass(BridgedLogger.class.getName());
    }

    @Override
    public void trace(String msg) {
        logThrowable(2, msg, null);
    }

    @Override
    public void trace(String format, Object arg1, Object arg2) {
        logFormatted(2, format, arg1, arg2);
    }

    @Override
    public void trace(String format, Object... arguments) {
        logFormatted(2, format, arguments);
    }

    @Override
    public void debug(String msg) {
        logThrowable(3, msg, null);
    }

    @Override
    public void debug(String format, Object arg) {
        logFormatted(3, format, arg);
    }

    @Override
    public void debug(String format, Object arg1, Object arg2) {
        logFormatted(3, format, arg1, arg2);
    }

    @Override
    public void debug(String format, Object... arguments) {
        logFormatted(3, format, arguments);
    }

    @Override
    public void info(String msg) {
        logThrowable(4, msg, null);
    }

    @Override
    public void info(String format, Object arg) {
        logFormatted(4, format, arg);
    }

    @Override
    public void info(String format, Object arg1, Object arg2) {
        logFormatted(4, format, arg1, arg2);
    }

    @Override
    public void info(String format, Object... arguments) {
        logFormatted(4, format, arguments);
    }

    @Override
    public void warn(String msg) {
        logThrowable(5, msg, null);
    }

    @Override
    public void warn(String format, Object arg) {
        logFormatted(5, format, arg);
    }

    @Override
    public void warn(String msg, Throwable t) {
        logThrowable(5, msg, t);
    }

    @Override
    public void error(String msg) {
        logThrowable(6, msg, null);
    }

    @Override
    public void error(String format, Object arg) {
        logFormatted(6, format, arg);
    }

    @Override
    public void error(String format, Object arg1, Object arg2) {
        logFormatted(6, format, arg1, arg2);
    }

    @Override
    public void error(String msg, Throwable t) {
        logThrowable(6, msg, t);
    }

    @Override
    public boolean isTraceEnabled() {
        return isLevelEnabled(2);
    }

    @Override
    public void trace(String format, Object arg) {
        logFormatted(2, format, arg);
    }

    @Override
    public void trace(String msg, Throwable t) {
        logThrowable(2, msg, t);
    }

    @Override
    public boolean isDebugEnabled() {
        return isLevelEnabled(3);
    }

    @Override
    public void debug(String msg, Throwable t) {
        logThrowable(3, msg, t);
    }

    @Override
    public boolean isInfoEnabled() {
        return isLevelEnabled(4);
    }

    @Override
    public void info(String msg, Throwable t) {
        logThrowable(4, msg, t);
    }

    @Override
    public boolean isWarnEnabled() {
        return isLevelEnabled(5);
    }

    @Override
    public void warn(String format, Object arg1, Object arg2) {
        logFormatted(5, format, arg1, arg2);
    }

    @Override
    public void warn(String format, Object... arguments) {
        logFormatted(5, format, arguments);
    }

    @Override
    public boolean isErrorEnabled() {
        return isLevelEnabled(6);
    }

    @Override
    public void error(String format, Object... arguments) {
        logFormatted(6, format, arguments);
    }

    private void logFormatted(int level, String format, Object... arguments) {
        if (!isLevelEnabled(level)) {
            return;
        }
        FormattingTuple ft = MessageFormatter.arrayFormat(format, arguments);
        emit(level, ft.getMessage(), ft.getThrowable());
    }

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
