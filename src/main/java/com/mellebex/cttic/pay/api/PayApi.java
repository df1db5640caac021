/*
 * Retrofit declarations for payment endpoints under payMoudle, each a POST whose body is converted
 * by the configured converter and whose reply arrives as a BaseRespBean-wrapped RxJava Observable.
 * Paths are relative to the Retrofit base URL, so their spelling must match the server exactly.
 */
package com.mellebex.cttic.pay.api;

import com.mellebex.cttic.pay.model.account.entity.BaseReqBean;
import com.mellebex.cttic.pay.model.account.entity.BaseRespBean;
import com.mellebex.cttic.pay.model.account.pay.CrbPay;
import com.mellebex.cttic.pay.model.account.pay.CrbPayData;
import com.mellebex.cttic.pay.model.account.pay.ExcepOrderRespond;
import com.mellebex.cttic.pay.model.account.pay.PaymentListData;
import com.mellebex.cttic.pay.model.account.pay.RechargeOnLineOrderData;
import com.mellebex.cttic.pay.model.account.pay.RefundApplyData;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PayApi {
    @POST("payMoudle/payApply")
    Observable<BaseRespBean<RechargeOnLineOrderData>> applyPay(@Body BaseReqBean body);

    /**
     * submitCrbPay takes a CrbPay body; every other method here sends a BaseReqBean.
     */
    @POST("payMoudle/crbPay")
    Observable<BaseRespBean<CrbPayData>> submitCrbPay(@Body CrbPay body);

    @POST("payMoudle/refundApply")
    Observable<BaseRespBean<RefundApplyData>> applyRefund(@Body BaseReqBean body);

    /**
     * Returns the same CrbPayData type as submitCrbPay, so both replies fit one view callback.
     */
    @POST("payMoudle/payStatus")
    Observable<BaseRespBean<CrbPayData>> queryPayStatus(@Body BaseReqBean body);

    @POST("payMoudle/paymentList")
    Observable<BaseRespBean<PaymentListData>> getPaymentList(@Body BaseReqBean body);

    @POST("payMoudle/getExcepOrder")
    Observable<BaseRespBean<ExcepOrderRespond>> getExcepOrder(@Body BaseReqBean body);

}
