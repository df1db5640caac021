/*
 * Declares the roles for setting a login password: a view told of the outcome through onResult,
 * and a presenter and model that add nothing to their base interfaces.
 */
package com.mellebex.cttic.pay.contract;

import com.mellebex.cttic.pay.base.IModel;
import com.mellebex.cttic.pay.base.MvpView;
import com.mellebex.cttic.pay.base.Presenter;

public interface LoginContract {


    interface LoginSetPwdView extends MvpView {
        void onResult();
    }

    interface LoginSetPwdPresenter extends Presenter<LoginSetPwdView> {

    }

    interface Model extends IModel {

    }

}
