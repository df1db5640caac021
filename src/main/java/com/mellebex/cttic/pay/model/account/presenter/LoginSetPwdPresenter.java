/*
 * Sends registration with phone, password and verify code to LoginSetPwdModel after
 * checkViewAttached, and calls the view's onResult when the model's observer gets a result.
 */
package com.mellebex.cttic.pay.model.account.presenter;

import com.mellebex.cttic.pay.base.BasePresenter;
import com.mellebex.cttic.pay.contract.LoginContract;
import com.mellebex.cttic.pay.model.LoginSetPwdModel;
import com.mellebex.cttic.pay.net.BaseObserver;

public class LoginSetPwdPresenter extends BasePresenter<LoginContract.LoginSetPwdView>
    implements LoginContract.LoginSetPwdPresenter {

  private LoginSetPwdModel model;

  public LoginSetPwdPresenter(LoginSetPwdModel model) {
    this.model = model;
  }


  public void register(String phone, String pwd, String verifyCode) {
    checkViewAttached();
    // A raw BaseObserver is used, so any result type gets through to onNext; only the arrival of a
    // result is used.
    model.register(phone, pwd, verifyCode, new BaseObserver(getMvpView()) {
      @Override
      public void onNext(Object t) {
        super.onNext(t);
        getMvpView().onResult();
      }
    });
  }
}
