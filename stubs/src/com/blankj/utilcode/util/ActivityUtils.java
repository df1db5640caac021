// Stand-in for blankj utilcode ActivityUtils: thin activity-start helpers.
// Written from its callers (utils/CtticAppSwithAppUtils, utils/PlaceOrderUtils).
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static void startActivity(Bundle extras, Activity activity, Class<?> clz) {
        Intent intent = new Intent(activity, clz);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
