// Stands in for the obfuscated slf4j 1.7 Logger (ProGuard name b.b.b_2, also kept as b.b.Logger):
// a..e are trace..error, as app.logging.bridge.BridgedLogger implements them.
package b.b;

public interface Logger {
    void a(String msg);

    void a(String format, Object arg);

    void a(String format, Object arg1, Object arg2);

    void a(String format, Object... arguments);

    void a(String msg, Throwable t);

    void b(String msg);

    void b(String format, Object arg);

    void b(String format, Object arg1, Object arg2);

    void b(String format, Object... arguments);

    void b(String msg, Throwable t);

    void c(String msg);

    void c(String format, Object arg);

    void c(String format, Object arg1, Object arg2);

    void c(String format, Object... arguments);

    void d(String msg);

    void d(String format, Object arg);

    void d(String format, Object arg1, Object arg2);

    void e(String msg);
}
