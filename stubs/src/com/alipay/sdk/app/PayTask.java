// BILLING stand-in for the Alipay SDK PayTask: it takes no payment and answers UNPAID
// (resultStatus "6001", user cancelled) by default. Only a test may switch it to answer paid,
// through setPaidForTest; no main or stub code calls that. Written from its callers
// (BeingPaidActivity, pay/PayActivity).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean paidForTest;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Test hook only: when true, payV2 answers "9000" (paid). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * Ignores showLoading and opens no payment UI, unlike the Alipay SDK.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (paidForTest) {
            result.put("resultStatus", "9000");
            result.put("result", orderInfo == null ? "" : orderInfo);
            result.put("memo", "paid (test hook)");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "Alipay stand-in: no payment is taken; answered as not paid");
        }
        return result;
    }
}
