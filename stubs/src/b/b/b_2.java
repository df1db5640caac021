// Stands in for the obfuscated slf4j Logger interface b.b.b_2 (one type with b.b.Logger).
package b.b;

public interface b_2 extends Logger {
}
