/*
 * Passes payment actions through to the model: order placement, balance payment, refund, pay
 * status query, payment channel list and account balance. Each method makes one model call with a
 * BaseObserver bound to the view, and in onNext unwraps BaseRespBean.getData into the matching
 * view success callback. No state is kept beyond the model, and no method here checks the view is
 * attached before calling it.
 */
package com.mellebex.cttic.pay.model.account.presenter;

import com.mellebex.cttic.pay.base.BasePresenter;
import com.mellebex.cttic.pay.contract.PayCommonContract;
import com.mellebex.cttic.pay.model.account.AcountBalanceData;
import com.mellebex.cttic.pay.model.account.entity.BaseRespBean;
import com.mellebex.cttic.pay.model.account.pay.CrbPayData;
import com.mellebex.cttic.pay.model.account.pay.PaymentListData;
import com.mellebex.cttic.pay.model.account.pay.ProductModel;
import com.mellebex.cttic.pay.model.account.pay.RechargeOnLineOrderData;
import com.mellebex.cttic.pay.model.account.pay.RefundApplyData;
import com.mellebex.cttic.pay.net.BaseObserver;

public class PayCommonPresenter extends BasePresenter<PayCommonContract.PayCommonView>
    implements PayCommonContract.PayCommonPresenter {

  private PayCommonContract.Model model;

  public PayCommonPresenter(PayCommonContract.Model model) {
    this.model = model;
  }

  /**
   * The order data from the server goes to placeOrderSuccess as returned, with no check.
   */
  public void placeOrder(ProductModel product) {
    model.placeOrder(product,
        new BaseObserver<BaseRespBean<RechargeOnLineOrderData>>(getMvpView()) {
          @Override
          public void onNext(BaseRespBean<RechargeOnLineOrderData> t) {
            super.onNext(t);
            getMvpView().placeOrderSuccess(t.getData());
          }
        });
  }

  @Override
  public void crbPay(String orderno, String tradingPassword) {
    // The order number and trading password go to the model unchanged.
    model.crbPay(orderno, tradingPassword, new BaseObserver<BaseRespBean<CrbPayData>>(getMvpView()) {
      @Override
      public void onNext(BaseRespBean<CrbPayData> t) {
        super.onNext(t);
        getMvpView().crbPaySuccess(t.getData());
      }
    });
  }

  public void onlineAccountRefund(String orderno, String reason) {
    model.onlineAccountRefund(orderno, reason, new BaseObserver<BaseRespBean<RefundApplyData>>(getMvpView()) {
      @Override
      public void onNext(BaseRespBean<RefundApplyData> t) {
        super.onNext(t);
        getMvpView().onlineAccountRefundSuccess(t.getData());
      }
    });
  }

  @Override
  public void queryPayStatus(String orderId) {
    // The status query result goes to crbPaySuccess, so the view handles a status poll the same
    // way as a direct payment result.
    model.queryPayStatus(orderId, new BaseObserver<BaseRespBean<CrbPayData>>(getMvpView()) {
      @Override
      public void onNext(BaseRespBean<CrbPayData> t) {
        super.onNext(t);
        getMvpView().crbPaySuccess(t.getData());
      }
    });
  }

  public void paymentList() {
    // Takes no arguments; the list the server returns goes straight to the view.
    model.paymentList(new BaseObserver<BaseRespBean<PaymentListData>>(getMvpView()) {
      @Override
      public void onNext(BaseRespBean<PaymentListData> t) {
        super.onNext(t);
        getMvpView().getPaymentListSuccess(t.getData());
      }
    });
  }

  public void accountBalance() {
    model.acountBalance(new BaseObserver<BaseRespBean<AcountBalanceData>>(getMvpView()) {
      @Override
      public void onNext(BaseRespBean<AcountBalanceData> t) {
        super.onNext(t);
        getMvpView().getAccountBalanceSuccess(t.getData());
      }
    });
  }
}
