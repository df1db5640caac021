/*
 * Stores per-device secure-element strings in a private SharedPreferences file named "SeInfoSp",
 * shared through one lazily created instance. The preferences come from CommonUtils.getContext()
 * when the first getInstance call runs, so that context must be ready by then. Each save builds
 * its preference key from the caller's key plus a fixed suffix and commits synchronously,
 * returning whether the write succeeded. Loads return "" for a missing key.
 */
package com.ixreno.channel;

import android.content.Context;
import android.content.SharedPreferences;
import com.meldavex.sdk.util.CommonUtils;

public class SeInfoCache {

    private SharedPreferences prefs;

    public static SeInfoCache getInstance() {
        return SingletonHolder.instance;
    }

    private SeInfoCache() {
        prefs = CommonUtils.getContext().getSharedPreferences("SeInfoSp", Context.MODE_PRIVATE);
    }

    /**
     * The holder class is loaded only on the first getInstance call, and JVM class initialization
     * guarantees one instance even when threads race.
     */
    private static final class SingletonHolder {
        private static final SeInfoCache instance = new SeInfoCache();
    }

    public final boolean saveBtcInfo(String key, String btcInfo) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key + "_WD_SE_BTCINFO", btcInfo);
        // commit writes synchronously and reports success, which BleSeService logs. apply would
        // give no result.
        return edit.commit();
    }

    public final boolean saveCplcInfo(String key, String value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key + "", value);
        return edit.commit();
    }

    public final String loadBtcInfo(String key) {
        // Reads back the entry saved by saveBtcInfo under the same suffixed key.
        return prefs.getString(key + "_WD_SE_BTCINFO", "");
    }

    public final String loadCplcInfo(String key) {
        return prefs.getString(key + "", "");
    }

    // 将城市代码映射存储
    public final boolean saveCityCode(String key, String value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key + "_WD_SE_CITYCODE", value);
        return edit.commit();

    }

    public final boolean saveAppInfo(String key, String appsInfo) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key + "_WD_SE_APP_INFO", appsInfo);
        return edit.commit();

    }

    public final boolean saveAppQuerySupport(String key, String appQuerySupport) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key + "_WD_SE_APP_query_support", appQuerySupport);
        return edit.commit();

    }

}
