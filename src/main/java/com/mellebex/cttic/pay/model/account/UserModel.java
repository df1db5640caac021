/*
 * Calls for the SMS-code and login flows: send a code, check a code, and log in. Each method fills
 * a request object, posts it through a UserApi shared by the class on the io scheduler, and passes
 * the untyped BaseRespBean to the observer on the main thread. The same codeType should be used
 * when sending and then checking a code, because both requests carry it as the scenario type. None
 * of these requests is wrapped in a BaseReqBean.
 */
package com.mellebex.cttic.pay.model.account;

import com.mellebex.cttic.pay.api.UserApi;
import com.mellebex.cttic.pay.contract.UserContract;
import com.mellebex.cttic.pay.net.RetrofitServiceManager;
import com.mellebex.cttic.pay.bean.GetVerifyCodeRequest;
import com.mellebex.cttic.pay.bean.VerifyCodeCheckRequest;
import com.mellebex.cttic.pay.model.account.entity.BaseRespBean;
import com.mellebex.cttic.pay.model.account.pay.UserLogin;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class UserModel implements UserContract.Model {

    /**
     * Created once at class load.
     */
    private static UserApi userService = RetrofitServiceManager.getInstance().createService(UserApi.class);

    @Override
    public void getVerifyCode(String tel, int codeType, DisposableObserver<BaseRespBean> observer) {
        GetVerifyCodeRequest request = new GetVerifyCodeRequest();
        request.setType(codeType);
        request.setPhone(tel);

        // Posted as a bare GetVerifyCodeRequest.
        userService.sendSms(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    @Override
    public void checkVerifyCode(String tel, String code, int codeType, DisposableObserver<BaseRespBean> observer) {
        VerifyCodeCheckRequest request = new VerifyCodeCheckRequest();
        request.setPhone(tel);
        request.setType(codeType);
        request.setCode(code);

        // The check sends the phone, the entered code and the scenario type together.
        userService.checkVerCode(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    @Override
    public void login(String tel, String password, DisposableObserver<BaseRespBean> observer) {
        UserLogin data = new UserLogin();
        data.setPassword(password);
        // The phone number is sent as the user name.
        data.setUserName(tel);
        userService.login(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

}
