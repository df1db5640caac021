/*
 * Declares the view, presenter and model for shared payment work: listing payment methods, reading
 * the account balance, placing an order, refunding online and paying with a trading password. Each
 * model method delivers its response, wrapped in BaseRespBean, to a DisposableObserver. The view
 * has one success callback per outcome and no failure callback here.
 */
package com.mellebex.cttic.pay.contract;

import com.mellebex.cttic.pay.base.IModel;
import com.mellebex.cttic.pay.base.MvpView;
import com.mellebex.cttic.pay.base.Presenter;
import com.mellebex.cttic.pay.model.account.AcountBalanceData;
import com.mellebex.cttic.pay.model.account.entity.BaseRespBean;
import com.mellebex.cttic.pay.model.account.pay.CrbPayData;
import com.mellebex.cttic.pay.model.account.pay.PaymentListData;
import com.mellebex.cttic.pay.model.account.pay.ProductModel;
import com.mellebex.cttic.pay.model.account.pay.RechargeOnLineOrderData;
import com.mellebex.cttic.pay.model.account.pay.RefundApplyData;

import io.reactivex.observers.DisposableObserver;

public interface PayCommonContract {

    interface PayCommonView extends MvpView {

        void getPaymentListSuccess(PaymentListData result);

        void getAccountBalanceSuccess(AcountBalanceData result);

        void placeOrderSuccess(RechargeOnLineOrderData result);

        void onlineAccountRefundSuccess(RefundApplyData result);

        void crbPaySuccess(CrbPayData result);

    }

    /**
     * The presenter exposes only the status query and password payment; the list, balance, order
     * and refund outcomes have view callbacks but no presenter method here.
     */
    interface PayCommonPresenter extends Presenter<PayCommonView> {

        void queryPayStatus(String orderReqNO);

        void crbPay(String orderNo, String tradingPassword);

    }

    interface Model extends IModel {

        void paymentList(DisposableObserver<BaseRespBean<PaymentListData>> observer);

        void acountBalance(DisposableObserver<BaseRespBean<AcountBalanceData>> observer);

        void placeOrder(ProductModel productModel, DisposableObserver<BaseRespBean<RechargeOnLineOrderData>> observer);

        void onlineAccountRefund(String onLineTN, String merchant,
                                 DisposableObserver<BaseRespBean<RefundApplyData>> observer);

        /**
         * A status query answers with the same CrbPayData type as crbPay, so either result can
         * feed the view's crbPaySuccess.
         */
        void queryPayStatus(String orderReqNO, DisposableObserver<BaseRespBean<CrbPayData>> observer);

        void crbPay(String onLineTN, String tradingPassword, DisposableObserver<BaseRespBean<CrbPayData>> observer);

    }
}
