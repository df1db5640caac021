package com.mellebex.cttic.pay.contract;

import com.mellebex.cttic.pay.base.IModel;
import com.mellebex.cttic.pay.base.MvpView;
import com.mellebex.cttic.pay.base.Presenter;

public interface LoginContract {


    interface LoginSetPwdView extends MvpView {
        void onResult();
    }

    /**
     * Raw Presenter type, so no view type is bound, unlike the other contracts.
     */
    interface LoginSetPwdPresenter extends Presenter {

    }

    interface Model extends IModel {

    }

}
