/*
 * RxJava observer base for requests. It reports a missing network when the subscription starts and
 * routes every error through ApiErrorHelper to the optional view.
 */
package com.mellebex.cttic.pay.net;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.mellebex.cttic.pay.base.MvpView;
import com.mellebex.cttic.pay.util.LogUtil;

import io.reactivex.observers.DisposableObserver;

/**
 * 控制请求
 */
public class BaseObserver<T> extends DisposableObserver<T> {

    private MvpView mView;

    public BaseObserver() {

    }

    public BaseObserver(MvpView mMvpView) {
        this.mView = mMvpView;
    }

    @Override
    public void onStart() {
        // Shows error 9001 on the view and logs it; nothing here disposes the subscription.
        if (!NetworkUtils.isConnected()) {
            if (mView != null) {
                mView.showError(9001, "请检查网络");
            }
            LogUtils.a("设备没有联网", new Object[0]);
            return;
        }
    }

    @Override
    public void onNext(T response) {

    }

    @Override
    public void onError(Throwable e) {
        // With no view attached, errors are dropped without logging or handling.
        if (mView != null) {
            LogUtil.d("出异常了：" + e.getMessage());
            ApiErrorHelper.handleError(mView, e);
        }
    }

    @Override
    public void onComplete() {
    }
}
