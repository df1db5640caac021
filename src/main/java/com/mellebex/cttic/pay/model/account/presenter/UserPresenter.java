/*
 * Handles verify code requests, verify code checks and password login. Each call reads the phone
 * number from the view, stops with error 1001 if checkDataCorrect rejects it, and only then calls
 * the model. Login stores the returned user in AppSession before the view is told.
 */
package com.mellebex.cttic.pay.model.account.presenter;

import com.blankj.utilcode.util.RegexUtils;
import com.mellebex.cttic.pay.base.BasePresenter;
import com.mellebex.cttic.pay.cache.AppSession;
import com.mellebex.cttic.pay.contract.UserContract;
import com.mellebex.cttic.pay.bean.UserData;
import com.mellebex.cttic.pay.model.account.entity.BaseRespBean;
import com.mellebex.cttic.pay.net.BaseObserver;

public class UserPresenter extends BasePresenter<UserContract.UserView>
    implements UserContract.UserPresenter {

  UserContract.Model model;

  public UserPresenter(UserContract.Model model) {
    this.model = model;
  }

  @Override
  public void getVerifyCode(int type) {
    checkViewAttached();
    // The phone comes from the view at call time, not from an argument, so it reflects what the
    // field holds now.
    String phone = getMvpView().getPhoneNumber();
    if (!checkDataCorrect(phone)) {
      return;
    }
    // type goes to the model as is; when the code is sent, the view gets onVerifyCodeSent.
    model.getVerifyCode(phone, type, new BaseObserver(getMvpView()) {
      @Override
      public void onNext(Object t) {
        super.onNext(t);
        getMvpView().onVerifyCodeSent();
      }
    });
  }

  @Override
  public void checkVerifyCode(String verifyCode, int type) {
    checkViewAttached();
    String phone = getMvpView().getPhoneNumber();
    if (!checkDataCorrect(phone)) {
      return;
    }
    model.checkVerifyCode(phone, verifyCode, type,
        new BaseObserver<BaseRespBean>(getMvpView()) {
          @Override
          public void onNext(BaseRespBean t) {
            super.onNext(t);
            getMvpView().onVerifyCodeChecked();
          }
        });
  }

  public void login(String pwd) {
    checkViewAttached();
    String phone = getMvpView().getPhoneNumber();
    if (!checkDataCorrect(phone)) {
      return;
    }
    model.login(phone, pwd, new BaseObserver<BaseRespBean>(getMvpView()) {
      @Override
      public void onNext(BaseRespBean t) {
        super.onNext(t);
        // The response data is cast to UserData and replaces the session user before
        // onLoginSuccess runs, so the view can read it there.
        AppSession.setUserData((UserData) t.getData());
        getMvpView().onLoginSuccess();
      }
    });
  }

  private boolean checkDataCorrect(String phone) {
    // Returns false after showing error 1001 when RegexUtils.isMobileSimple rejects the phone string.
    if (!RegexUtils.isMobileSimple(phone)) {
      getMvpView().showError(1001, "请输入正确的手机号码");
      return false;
    }
    return true;
  }
}
