package com.mellebex.cttic.pay.mvp.model;

import com.mellebex.cttic.pay.api.PayApi;
import com.mellebex.cttic.pay.model.account.entity.BaseRespBean;
import com.mellebex.cttic.pay.model.account.pay.ExcepOrderReq;
import com.mellebex.cttic.pay.model.account.pay.ExcepOrderRespond;
import com.mellebex.cttic.pay.mvp.contract.ExcepOrderContract;
import com.mellebex.cttic.pay.net.RetrofitServiceManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * 异常订单查询. Like CrbPay, the request is sent without the data wrapper.
 */
public class ExcepOrderModel implements ExcepOrderContract.ExcepOrderModel {
    private static PayApi payServiceApi = RetrofitServiceManager.getInstance().createService(PayApi.class);

    @Override
    public void queryExcepOrder(String cardNum, String seId, int payType,
                                DisposableObserver<BaseRespBean<ExcepOrderRespond>> observer) {
        ExcepOrderReq req = new ExcepOrderReq();
        req.setCardNum(cardNum);
        req.setSeId(seId);
        req.setPayType(payType);
        payServiceApi.getExcepOrder(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
