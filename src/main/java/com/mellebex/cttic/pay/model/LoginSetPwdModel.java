/*
 * Registers a user by posting a RegisterRequest built from the phone, password and verification
 * code. The reply reaches the given BaseObserver on the main thread.
 */
package com.mellebex.cttic.pay.model;

import com.mellebex.cttic.pay.api.UserApi;
import com.mellebex.cttic.pay.contract.LoginContract;
import com.mellebex.cttic.pay.net.BaseObserver;
import com.mellebex.cttic.pay.net.RetrofitServiceManager;
import com.mellebex.cttic.pay.bean.RegisterRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LoginSetPwdModel implements LoginContract.Model {
    /**
     * Created once at class load and shared by every instance.
     */
    private static UserApi userServiceApi = RetrofitServiceManager.getInstance().createService(UserApi.class);


    public void register(String tel, String pwd, String code, BaseObserver observer) {
        RegisterRequest registerRequest = new RegisterRequest();
        registerRequest.setVerifyCode(code);
        registerRequest.setPhone(tel);
        registerRequest.setPassword(pwd);

        // The request runs on the io scheduler and the observer is called on the Android main
        // thread.
        userServiceApi.register(registerRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
