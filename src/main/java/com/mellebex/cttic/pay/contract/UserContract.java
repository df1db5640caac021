/*
 * Declares the roles for phone verification and login. The presenter methods take only a code type
 * or a code, while the model methods also take the phone number.
 */
package com.mellebex.cttic.pay.contract;

import com.mellebex.cttic.pay.base.IModel;
import com.mellebex.cttic.pay.base.MvpView;
import com.mellebex.cttic.pay.base.Presenter;
import com.mellebex.cttic.pay.model.account.entity.BaseRespBean;

import io.reactivex.observers.DisposableObserver;

public interface UserContract {

    interface UserView extends MvpView {
        void onVerifyCodeSent();
        void onVerifyCodeChecked();
        void onLoginSuccess();
        void onLoginFail();
        /**
         * This getter lets the view provide the phone number that the model methods need but the
         * presenter methods do not receive.
         */
        String getPhoneNumber();
    }

    interface UserPresenter extends Presenter<UserView> {
        void getVerifyCode(int vcodeType);
        void checkVerifyCode(String vcode, int loginOrReset);
    }

    interface Model extends IModel {
        void getVerifyCode(String phone, int vcodeType, DisposableObserver<BaseRespBean> observer);
        void checkVerifyCode(String phone, String vcode, int loginOrReset, DisposableObserver<BaseRespBean> observer);
        /**
         * The observers use raw BaseRespBean, so the result carries no typed payload.
         */
        void login(String phone, String password, DisposableObserver<BaseRespBean> observer);
    }
}
