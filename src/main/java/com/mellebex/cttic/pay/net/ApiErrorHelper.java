/*
 * Turns a failed request's Throwable into an error code and message on an MvpView. The case is
 * chosen by exception type and, for an unresolved host, by whether the device is online. A server
 * ApiException passes its own code through, except the session-invalid code, which goes to
 * AppSession instead of the view.
 */
package com.mellebex.cttic.pay.net;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.mellebex.cttic.pay.base.MvpView;
import com.mellebex.cttic.pay.cache.AppSession;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 通过异常的类型决定改写异常的信息
 */

public class ApiErrorHelper {
    private static String TAG = "ApiErrorHelper";

    public static void handleError(MvpView view, Throwable e) {
        // An unresolved host while the device is online is shown as a server problem (9998); when
        // offline it becomes 9888.
        if (e instanceof UnknownHostException
                || e instanceof com.alipay.android.a.a.a.a_2) {
            if (!NetworkUtils.isConnected()) {
                sendError(view, 9888, "好像没网络哦！");
            } else {
                sendError(view, 9998, "服务器开小差,请稍后重试！");
            }
        } else if (e instanceof ConnectException
                || e instanceof SocketTimeoutException
                || e instanceof SocketException) {
            sendError(view, 9997, "网络连接超时，请检查您的网络状态！");
        } else if (e instanceof NumberFormatException
                || e instanceof IllegalArgumentException) {
            // NumberFormatException is a subclass of IllegalArgumentException, so both land here;
            // unmatched types fall to the last branch, which reuses 9996 with another message.
            sendError(view, 9996, "数据处理错误，请稍后重试！");
        } else if (e instanceof ApiException) {
            // 会话失效
            if (1100010 == ((ApiException) e).getCode()) {
                // Returns before the log call, so this case reaches neither the view nor the log.
                AppSession.onSessionInvalid();
                return;
            } else {
                if (view != null) {
                    sendError(view, ((ApiException) e).getCode(), e.getMessage());
                }
            }
        } else {
            sendError(view, 9996, "出现故障了，请稍后重试！");
        }
        LogUtils.a(e.toString());
    }

    private static void sendError(MvpView view, int code, String message) {
        if (view != null) {
            view.showError(code, message);
        }
    }
}
