/*
 * Retrofit POST endpoints for the user flow: sending an SMS code, checking it, registering and
 * logging in.
 */
package com.mellebex.cttic.pay.api;

import com.mellebex.cttic.pay.bean.GetVerifyCodeRequest;
import com.mellebex.cttic.pay.bean.RegisterRequest;
import com.mellebex.cttic.pay.bean.VerifyCodeCheckRequest;
import com.mellebex.cttic.pay.model.account.entity.BaseRespBean;
import com.mellebex.cttic.pay.model.account.pay.UserLogin;
import com.mellebex.cttic.pay.bean.UserData;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UserApi {

    /**
     * Uses the raw BaseRespBean with no type argument, so its data payload is untyped.
     */
    @POST("userModule/sendSMS")
    Observable<BaseRespBean> sendSms(@Body GetVerifyCodeRequest request);

    @POST("userModule/login")
    Observable<BaseRespBean<UserData>> login(@Body UserLogin userLogin);

    /**
     * Like sendSms, this and register return an untyped BaseRespBean; login is the one declaring a
     * typed UserData payload.
     */
    @POST("userModule/checkVerCode")
    Observable<BaseRespBean> checkVerCode(@Body VerifyCodeCheckRequest request);

    @POST("userModule/register")
    Observable<BaseRespBean> register(@Body RegisterRequest request);
}
