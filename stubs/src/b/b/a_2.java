// Stands in for the obfuscated slf4j ILoggerFactory b.b.a_2: a(name) is getLogger(name).
package b.b;

public interface a_2 {
    b_2 a(String name);
}
