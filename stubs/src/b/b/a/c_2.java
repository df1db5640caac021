// Stands in for the obfuscated slf4j helpers.MessageFormatter b.b.a.c_2; hands on to slf4j's own.
package b.b.a;

public class c_2 {
    public static a_2 a(String format, Object[] arguments) {
        return new a_2(org.slf4j.helpers.MessageFormatter.arrayFormat(format, arguments));
    }
}
