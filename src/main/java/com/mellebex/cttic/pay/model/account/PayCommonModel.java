/*
 * Pay-side calls used by the pay contract: place an order, pay with a trading password, request a
 * refund, poll the pay status, list payment channels and read the account balance. Each method
 * builds a request, posts it through PayApi, or through AccountBalanceApi for the balance, on the
 * io scheduler and hands the typed BaseRespBean to the caller's observer on the main thread. Most
 * bodies are wrapped in a BaseReqBean, but crbPay posts its request bare. An order's onLineTN is
 * later used as the order id for refund and status queries.
 */
package com.mellebex.cttic.pay.model.account;

import android.text.TextUtils;

import com.mellebex.cttic.pay.api.AccountBalanceApi;
import com.mellebex.cttic.pay.api.PayApi;
import com.mellebex.cttic.pay.contract.PayCommonContract;
import com.mellebex.cttic.pay.net.RetrofitServiceManager;
import com.mellebex.cttic.pay.model.account.entity.BaseReqBean;
import com.mellebex.cttic.pay.model.account.entity.BaseRespBean;
import com.mellebex.cttic.pay.model.account.pay.CrbPay;
import com.mellebex.cttic.pay.model.account.pay.CrbPayData;
import com.mellebex.cttic.pay.model.account.pay.OnlineAccountRefund;
import com.mellebex.cttic.pay.model.account.pay.PaymentListData;
import com.mellebex.cttic.pay.model.account.pay.ProductModel;
import com.mellebex.cttic.pay.model.account.pay.QueryPayStatus;
import com.mellebex.cttic.pay.model.account.pay.RechargeOnLineOrder;
import com.mellebex.cttic.pay.model.account.pay.RechargeOnLineOrderData;
import com.mellebex.cttic.pay.model.account.pay.RefundApplyData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class PayCommonModel implements PayCommonContract.Model {
    /**
     * Shared by all instances. It is created when the class loads.
     */
    private static PayApi payServiceApi = RetrofitServiceManager.getInstance().createService(PayApi.class);


    @Override
    public void placeOrder(final ProductModel tnData, DisposableObserver<BaseRespBean<RechargeOnLineOrderData>> observer) {
        // Every order field is copied straight from the ProductModel, so a null tnData fails here
        // before any request is made.
        RechargeOnLineOrder rechargeOnLineOrder = new RechargeOnLineOrder();
        rechargeOnLineOrder.setAmout(tnData.getAmout());
        rechargeOnLineOrder.setCardNum(tnData.getCardNum());
        rechargeOnLineOrder.setTradeType(tnData.getTradeType());
        rechargeOnLineOrder.setInstanceAid(tnData.getInstanceAid());
        rechargeOnLineOrder.setMerchant(tnData.getMerchant());
        rechargeOnLineOrder.setPayChannel(tnData.getPayChannel());
        rechargeOnLineOrder.setSeId(tnData.getSeId());
        // TextUtils.isEmpty is true for both null and a zero-length value, so the SDK access
        // channel is set only when the product carries a real one.
        if (!TextUtils.isEmpty(tnData.getSdkAccessChannel())) {
            rechargeOnLineOrder.setSdkAccessChannel(tnData.getSdkAccessChannel());
        }
        BaseReqBean<RechargeOnLineOrder> reqBean = new BaseReqBean<>();
        reqBean.setData(rechargeOnLineOrder);
        payServiceApi.applyPay(reqBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    @Override
    public void crbPay(String onLineTN, String tradingPassword, DisposableObserver<BaseRespBean<CrbPayData>> observer) {
        // Unlike the other calls, the CrbPay object is posted without a BaseReqBean wrapper.
        CrbPay crbPay = new CrbPay();
        crbPay.setOnLineTN(onLineTN);
        crbPay.setTradingPassword(tradingPassword);
        payServiceApi.submitCrbPay(crbPay)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    @Override
    public void onlineAccountRefund(String onLineTN, String merchant, DisposableObserver<BaseRespBean<RefundApplyData>> observer) {
        OnlineAccountRefund onlineAccountRefund = new OnlineAccountRefund();
        // The online transaction number is sent as the order id of the refund request.
        onlineAccountRefund.setOrderId(onLineTN);
        onlineAccountRefund.setMerchant(merchant);
        BaseReqBean<OnlineAccountRefund> reqBean = new BaseReqBean<>();
        reqBean.setData(onlineAccountRefund);
        payServiceApi.applyRefund(reqBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    @Override
    public void queryPayStatus(String onLineTN, DisposableObserver<BaseRespBean<CrbPayData>> observer) {
        QueryPayStatus queryPayStatus = new QueryPayStatus();
        // The status query also sends the online transaction number as its order id.
        queryPayStatus.setOrderId(onLineTN);
        BaseReqBean<QueryPayStatus> reqBean = new BaseReqBean<>();
        reqBean.setData(queryPayStatus);
        payServiceApi.queryPayStatus(reqBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    @Override
    public void paymentList(DisposableObserver<BaseRespBean<PaymentListData>> observer) {
        // Posts a raw BaseReqBean with no data set, because listing payment channels needs no
        // arguments.
        payServiceApi.getPaymentList(new BaseReqBean())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    @Override
    public void acountBalance(DisposableObserver<BaseRespBean<AcountBalanceData>> observer) {
        // Unlike payServiceApi, this service is created again on every balance request.
        AccountBalanceApi accountBalanceApi = RetrofitServiceManager.getInstance().createService(AccountBalanceApi.class);
        accountBalanceApi.getAccountBalance(new BaseReqBean())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
