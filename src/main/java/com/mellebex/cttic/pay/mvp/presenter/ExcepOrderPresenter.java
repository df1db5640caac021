/*
 * Asks the model whether a card has an abnormal order and hands the response data to the attached
 * view.
 */
package com.mellebex.cttic.pay.mvp.presenter;

import com.mellebex.cttic.pay.base.BasePresenter;
import com.mellebex.cttic.pay.model.account.entity.BaseRespBean;
import com.mellebex.cttic.pay.model.account.pay.ExcepOrderRespond;
import com.mellebex.cttic.pay.mvp.contract.ExcepOrderContract;
import com.mellebex.cttic.pay.net.BaseObserver;

public class ExcepOrderPresenter extends BasePresenter<ExcepOrderContract.ExcepOrderView> implements ExcepOrderContract.ExcepOrderPresenterApi {

    ExcepOrderContract.ExcepOrderModel model;

    public ExcepOrderPresenter(ExcepOrderContract.ExcepOrderModel model) {
        this.model = model;
    }

    @Override
    public void checkExcepOrder(String appletNo, String cardNum, int useType) {
        // The observer is built with the view current at call time. Its onNext runs the base
        // handling first and then shows the data only while a view is still attached, so a screen
        // closed mid-request receives nothing.
        model.queryExcepOrder(appletNo, cardNum, useType, new BaseObserver<BaseRespBean<ExcepOrderRespond>>(getMvpView()) {
            @Override
            public void onNext(BaseRespBean<ExcepOrderRespond> respBean) {
                super.onNext(respBean);
                if (ExcepOrderPresenter.this.isViewAttached()) {
                    ExcepOrderPresenter.this.getMvpView().showExcepOrder(respBean.getData());
                }
            }
        });
    }
}
