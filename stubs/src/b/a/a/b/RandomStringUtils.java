// Stands in for the obfuscated commons-lang3 RandomStringUtils b.a.a.b.RandomStringUtils: a(count) is
// randomAlphanumeric(count).
package b.a.a.b;

public class RandomStringUtils {
    public static String a(int count) {
        return org.apache.commons.lang3.RandomStringUtils.randomAlphanumeric(count);
    }
}
