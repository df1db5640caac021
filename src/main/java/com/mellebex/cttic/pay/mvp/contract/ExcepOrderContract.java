/*
 * Declares the three roles of the exception-order query: the view shows an ExcepOrderRespond, the
 * presenter starts a check, and the model sends the query and hands the reply to an RxJava
 * observer.
 */
package com.mellebex.cttic.pay.mvp.contract;

import com.mellebex.cttic.pay.base.IModel;
import com.mellebex.cttic.pay.base.MvpView;
import com.mellebex.cttic.pay.base.Presenter;
import com.mellebex.cttic.pay.model.account.entity.BaseRespBean;
import com.mellebex.cttic.pay.model.account.pay.ExcepOrderRespond;

import io.reactivex.observers.DisposableObserver;

public interface ExcepOrderContract {

    interface ExcepOrderView extends MvpView {
        void showExcepOrder(ExcepOrderRespond respond);
    }

    interface ExcepOrderPresenterApi extends Presenter<ExcepOrderView> {
        void checkExcepOrder(String appletNo, String cardNum, int useType);
    }

    interface ExcepOrderModel extends IModel {
        /**
         * The observer receives the whole BaseRespBean wrapper, not only the ExcepOrderRespond
         * inside it.
         */
        void queryExcepOrder(String cardNum, String seId, int payType,
                             DisposableObserver<BaseRespBean<ExcepOrderRespond>> observer);
    }
}
