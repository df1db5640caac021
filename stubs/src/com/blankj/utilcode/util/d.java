// Stand-in for the obfuscated blankj utilcode class `d`: a process-wide in-memory cache.
// A null value removes the key. Written from its callers.
package com.blankj.utilcode.util;

import java.util.HashMap;
import java.util.Map;

public final class d {
    private static final d INSTANCE = new d();

    private final Map<String, Object> map = new HashMap<>();

    private d() {
    }

    public static d a() {
        return INSTANCE;
    }

    public synchronized Object a(String key) {
        return map.get(key);
    }

    public synchronized void a(String key, Object value) {
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, value);
        }
    }

    /** Removes the entry and returns the removed value (null if none). */
    public synchronized Object b(String key) {
        return map.remove(key);
    }
}
