// Stands in for the obfuscated slf4j LoggerFactory b.b.c_2: a(name) is getLogger(name), served by
// the project's own binding app.logging.bridge.LoggerProvider.
package b.b;

public class c_2 {
    public static b_2 a(String name) {
        return app.logging.bridge.LoggerProvider.getInstance().getRegistry().a(name);
    }
}
