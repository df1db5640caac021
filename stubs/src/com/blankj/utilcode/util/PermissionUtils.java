// Stand-in for blankj utilcode PermissionUtils: true when every given permission is granted
// to the application. Written from its callers (net/RetrofitServiceManager).
package com.blankj.utilcode.util;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Process;

public final class PermissionUtils {
    private PermissionUtils() {
    }

    public static boolean a(String... permissions) {
        Application app = ActivityThread.currentApplication();
        if (app == null || permissions == null) {
            return false;
        }
        for (String p : permissions) {
            if (app.checkPermission(p, Process.myPid(), Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
