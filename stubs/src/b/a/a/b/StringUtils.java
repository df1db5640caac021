// Stands in for the obfuscated commons-lang3 StringUtils under its kept name b.a.a.b.StringUtils:
// the members of b.a.a.b.d plus d(String,String), split.
package b.a.a.b;

public class StringUtils extends d {
    public static String[] d(String str, String separatorChars) {
        return org.apache.commons.lang3.StringUtils.split(str, separatorChars);
    }
}
