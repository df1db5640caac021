// Stand-in for blankj utilcode LogUtils: logs its arguments joined to Log.d (tag "LogUtils").
// Written from its callers.
package com.blankj.utilcode.util;

import android.util.Log;

import java.util.Arrays;

public final class LogUtils {
    private LogUtils() {
    }

    public static void a(Object... contents) {
        if (contents == null) {
            Log.d("LogUtils", "null");
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Object c : contents) {
            if (c instanceof Object[]) {
                if (((Object[]) c).length == 0) {
                    continue;
                }
                c = Arrays.deepToString((Object[]) c);
            }
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(c);
        }
        Log.d("LogUtils", sb.toString());
    }
}
