// Stands in for the obfuscated commons-lang3 ArrayUtils b.a.a.b.a_2 (ProGuard names); hands on to
// org.apache.commons.lang3.ArrayUtils.
package b.a.a.b;

import org.apache.commons.lang3.ArrayUtils;

public class a_2 {
    public static byte[] a(byte[] array) {
        return ArrayUtils.clone(array);
    }

    public static void b(byte[] array) {
        ArrayUtils.reverse(array);
    }

    public static boolean c(byte[] array) {
        return ArrayUtils.isEmpty(array);
    }

    public static boolean d(byte[] array) {
        return ArrayUtils.isNotEmpty(array);
    }

    public static int a(byte[] array, byte value) {
        return ArrayUtils.indexOf(array, value);
    }

    public static byte[] b(byte[] array, byte element) {
        return ArrayUtils.add(array, element);
    }

    public static byte[] a(byte[] array1, byte... array2) {
        return ArrayUtils.addAll(array1, array2);
    }

    public static byte[] a(byte[] array, int start, int end) {
        return ArrayUtils.subarray(array, start, end);
    }

    public static <T> T[] a(T[] array, int start, int end) {
        return ArrayUtils.subarray(array, start, end);
    }
}
