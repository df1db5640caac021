/*
 * Retrofit POST endpoints for applying a recharge, loading it and an application operation, each
 * taking a BaseReqBean and emitting CardAndRechangeData wrapped in BaseRespBean.
 */
package com.mellebex.cttic.pay.api;

import com.mellebex.cttic.pay.core.CardAndRechangeData;
import com.mellebex.cttic.pay.model.account.entity.BaseReqBean;
import com.mellebex.cttic.pay.model.account.entity.BaseRespBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface RechargeApi {
    @POST("rechargeMoudle/rechargeApply")
    Observable<BaseRespBean<CardAndRechangeData>> applyRecharge(@Body BaseReqBean baseBean);

    @POST("rechargeMoudle/rechargeLoading")
    Observable<BaseRespBean<CardAndRechangeData>> loadRecharge(@Body BaseReqBean baseReqBean);

    /**
     * Sits under applicationMoudle rather than rechargeMoudle yet shares the same response type.
     */
    @POST("applicationMoudle/appOper")
    Observable<BaseRespBean<CardAndRechangeData>> appOperate(@Body BaseReqBean baseReqBean);

}
