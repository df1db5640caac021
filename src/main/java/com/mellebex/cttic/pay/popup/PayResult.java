/*
 * Keeps the three string entries of the payment SDK's result map, under the keys resultStatus,
 * result and memo.
 */
package com.mellebex.cttic.pay.popup;

import java.util.Map;

/**
 * 支付宝支付结果: the map that PayTask.payV2 returns.
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves all three fields null, as does any missing key.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
