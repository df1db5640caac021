// Stands in for the obfuscated commons-lang3 StringUtils b.a.a.b.d (ProGuard names); hands on to
// org.apache.commons.lang3.StringUtils.
package b.a.a.b;

import org.apache.commons.lang3.StringUtils;

public class d {
    public static boolean b(CharSequence cs) {
        return StringUtils.isBlank(cs);
    }

    public static boolean c(CharSequence cs) {
        return StringUtils.isNotBlank(cs);
    }

    public static int d(CharSequence cs) {
        return StringUtils.length(cs);
    }

    public static boolean e(CharSequence cs) {
        return StringUtils.isNumeric(cs);
    }

    public static boolean a(CharSequence cs1, CharSequence cs2) {
        return StringUtils.equals(cs1, cs2);
    }

    public static boolean b(CharSequence cs1, CharSequence cs2) {
        return StringUtils.equalsIgnoreCase(cs1, cs2);
    }

    public static int c(CharSequence seq, CharSequence searchSeq) {
        return StringUtils.indexOf(seq, searchSeq);
    }

    public static boolean d(CharSequence seq, CharSequence searchSeq) {
        return StringUtils.contains(seq, searchSeq);
    }

    public static boolean e(CharSequence str, CharSequence searchStr) {
        return StringUtils.containsIgnoreCase(str, searchStr);
    }

    public static boolean f(CharSequence str, CharSequence prefix) {
        return StringUtils.startsWith(str, prefix);
    }

    public static String a(String str) {
        return StringUtils.trim(str);
    }

    public static String a(String str, int start) {
        return StringUtils.substring(str, start);
    }

    public static String a(String str, int start, int end) {
        return StringUtils.substring(str, start, end);
    }

    public static String a(String str, String overlay, int start, int end) {
        return StringUtils.overlay(str, overlay, start, end);
    }
}
