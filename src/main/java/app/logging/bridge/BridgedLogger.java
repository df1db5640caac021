package app.logging.bridge;

class BridgedLogger extends b.b.a.b_2 {

    BridgedLogger(String name) {
        b_4 = name;
        com.log.android.backend.output.LogOutput.registerAdapterClass(BridgedLogger.class.getName());
    }

    @Override
    public void a(String msg) {
        logThrowable(2, msg, null);
    }

    @Override
    public void a(String format, Object arg1, Object arg2) {
        logFormatted(2, format, arg1, arg2);
    }

    @Override
    public void a(String format, Object... arguments) {
        logFormatted(2, format, arguments);
    }

    @Override
    public void b(String msg) {
        logThrowable(3, msg, null);
    }

    @Override
    public void a(String format, Object arg) {
        logFormatted(3, format, arg);
    }

    @Override
    public void b(String format, Object arg1, Object arg2) {
        logFormatted(3, format, arg1, arg2);
    }

    @Override
    public void b(String format, Object... arguments) {
        logFormatted(3, format, arguments);
    }

    @Override
    public void c(String msg) {
        logThrowable(4, msg, null);
    }

    @Override
    public void b(String format, Object arg) {
        logFormatted(4, format, arg);
    }

    @Override
    public void c(String format, Object arg1, Object arg2) {
        logFormatted(4, format, arg1, arg2);
    }

    @Override
    public void c(String format, Object... arguments) {
        logFormatted(4, format, arguments);
    }

    @Override
    public void d(String msg) {
        logThrowable(5, msg, null);
    }

    @Override
    public void c(String format, Object arg) {
        logFormatted(5, format, arg);
    }

    @Override
    public void a(String msg, Throwable t) {
        logThrowable(5, msg, t);
    }

    @Override
    public void e(String msg) {
        logThrowable(6, msg, null);
    }

    @Override
    public void d(String format, Object arg) {
        logFormatted(6, format, arg);
    }

    @Override
    public void d(String format, Object arg1, Object arg2) {
        logFormatted(6, format, arg1, arg2);
    }

    @Override
    public void b(String msg, Throwable t) {
        logThrowable(6, msg, t);
    }

    private void logFormatted(int level, String format, Object... arguments) {
        if (!isLevelEnabled(level)) {
            return;
        }
        b.b.a.a_2 ft = b.b.a.c_2.a(format, arguments);
        emit(level, ft.a(), ft.b());
    }

    private void logThrowable(int level, String msg, Throwable t) {
        if (!isLevelEnabled(level)) {
            return;
        }
        emit(level, msg, t);
    }

    private boolean isLevelEnabled(int level) {
        return com.log.android.backend.output.LogOutput.isLoggable(level);
    }

    private void emit(int level, String message, Throwable throwable) {
        com.log.android.backend.output.LogOutput.print(level, b_4, message, throwable);
    }
}
