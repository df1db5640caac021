/*
 * Retrofit interface with one POST sending a BaseReqBean body to accountModule/acountBalance and
 * emitting the wrapped balance reply as an RxJava Observable.
 */
package com.mellebex.cttic.pay.api;

import com.mellebex.cttic.pay.model.account.AcountBalanceData;
import com.mellebex.cttic.pay.model.account.entity.BaseReqBean;
import com.mellebex.cttic.pay.model.account.entity.BaseRespBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AccountBalanceApi {
    @POST("accountModule/acountBalance")
    Observable<BaseRespBean<AcountBalanceData>> getAccountBalance(@Body BaseReqBean baseReqBean);
}
