// Stands in for the obfuscated slf4j LoggerFactory under its kept name b.b.LoggerFactory (same as b.b.c_2).
package b.b;

public class LoggerFactory extends c_2 {
}
