/*
 * Sends the exception-order query: the three arguments go into an ExcepOrderReq that becomes the
 * data of a BaseReqBean, and the shared PayApi service posts it, with the reply delivered to the
 * caller's observer.
 */
package com.mellebex.cttic.pay.mvp.model;

import com.mellebex.cttic.pay.api.PayApi;
import com.mellebex.cttic.pay.model.account.entity.BaseReqBean;
import com.mellebex.cttic.pay.model.account.entity.BaseRespBean;
import com.mellebex.cttic.pay.model.account.pay.ExcepOrderReq;
import com.mellebex.cttic.pay.model.account.pay.ExcepOrderRespond;
import com.mellebex.cttic.pay.mvp.contract.ExcepOrderContract;
import com.mellebex.cttic.pay.net.RetrofitServiceManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * 异常订单查询. The api takes a BaseReqBean, so the request goes in its data.
 */
public class ExcepOrderModel implements ExcepOrderContract.ExcepOrderModel {
    /**
     * Static, so the Retrofit service is created once when the class loads and is shared by every
     * instance.
     */
    private static PayApi payServiceApi = RetrofitServiceManager.getInstance().createService(PayApi.class);

    @Override
    public void queryExcepOrder(String cardNum, String seId, int payType,
                                DisposableObserver<BaseRespBean<ExcepOrderRespond>> observer) {
        ExcepOrderReq req = new ExcepOrderReq();
        req.setCardNum(cardNum);
        req.setSeId(seId);
        req.setPayType(payType);
        BaseReqBean<ExcepOrderReq> reqBean = new BaseReqBean<>();
        reqBean.setData(req);
        // The request runs on the IO scheduler and the observer's callbacks on the Android main
        // thread; nothing is returned, so the caller cancels by disposing its observer, and a
        // DisposableObserver can be subscribed only once.
        payServiceApi.getExcepOrder(reqBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
