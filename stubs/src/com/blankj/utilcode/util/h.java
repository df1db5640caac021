// Stand-in for the obfuscated blankj utilcode class `h`: network connectivity check
// (true = connected). Written from its callers (net/BaseObserver, net/ApiErrorHelper).
package com.blankj.utilcode.util;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class h {
    private h() {
    }

    @SuppressWarnings("deprecation")
    public static boolean a() {
        Application app = ActivityThread.currentApplication();
        if (app == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
