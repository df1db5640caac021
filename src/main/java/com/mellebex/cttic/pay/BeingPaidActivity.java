/*
 * Screen that reads an online-recharge order from its Intent, runs the Alipay SDK payment on a
 * background thread, and hands the SDK result back to the main thread through a Handler. An Alipay
 * status of 9000 makes it ask the presenter to query the server pay status with orderId, which
 * initData must have set first. Any other status finishes at once with PAY_STATE 1. crbPaySuccess
 * then acts on the server's tradingStatus in a CrbPayData.
 */
package com.mellebex.cttic.pay;

import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.LogUtils;
import com.mellebex.cttic.pay.base.CrbBaseMvpFragmentActivity;
import com.mellebex.cttic.pay.base.Presenter;
import com.mellebex.cttic.pay.base.PresenterFactory;
import com.mellebex.cttic.pay.base.PresenterLoader;
import com.mellebex.cttic.pay.contract.PayCommonContract;
import com.mellebex.cttic.pay.popup.PayResult;
import com.mellebex.cttic.pay.model.account.AcountBalanceData;
import com.mellebex.cttic.pay.model.account.PayCommonModel;
import com.mellebex.cttic.pay.model.account.pay.CrbPayData;
import com.mellebex.cttic.pay.model.account.pay.PaymentListData;
import com.mellebex.cttic.pay.model.account.pay.ProductModel;
import com.mellebex.cttic.pay.model.account.pay.RechargeOnLineOrderData;
import com.mellebex.cttic.pay.model.account.pay.RefundApplyData;
import com.mellebex.cttic.pay.model.account.presenter.PayCommonPresenter;
import com.mellebex.cttic.pay.pay.PayActivity;

import java.util.Map;

/**
 * Acts as MVP view and click listener; of the view callbacks, crbPaySuccess is the one with a
 * body.
 */
public class BeingPaidActivity extends CrbBaseMvpFragmentActivity<PayCommonContract.PayCommonPresenter, PayCommonContract.PayCommonView> implements View.OnClickListener, PayCommonContract.PayCommonView {
    /**
     * Intent extra keys a caller fills so initData can read the order and product.
     */
    public static String extraTn = "payactivity_tn";
    public static String extraOrderData = "orderData";
    public static String extraProductModel = "productModel";
    public static int requestCode = 13;
    private RechargeOnLineOrderData orderData;
    private ProductModel productModel;
    /**
     * Copied from the order in initData and passed to queryPayStatus after Alipay returns 9000; it
     * stays null when no order extra arrived.
     */
    private String orderId;

    /**
     * Returns a PresenterLoader whose factory builds a PayCommonPresenter over a new
     * PayCommonModel whenever create is called.
     */
    public Loader<PayCommonContract.PayCommonPresenter> onCreateLoader(int id, Bundle args) {
        return new PresenterLoader<PayCommonContract.PayCommonPresenter>(this, new PresenterFactory() {
            @Override
            public Presenter create() {
                return new PayCommonPresenter(new PayCommonModel());
            }

        });
    }

    @Override
    public int setLayout() {
        return R.layout.activity_being_paid;
    }

    @Override
    public void initView() {

    }

    /**
     * Payment starts as soon as an order extra is present; without one the screen stays open and
     * nothing is paid.
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        // getSerializableExtra yields null for a missing extra, which skips the payment below.
        orderData = (RechargeOnLineOrderData) intent.getSerializableExtra(extraOrderData);
        productModel = (ProductModel) intent.getSerializableExtra(extraProductModel);
        if (orderData != null) {
            orderId = orderData.getOrderId();
            payWithOrder(orderData);
        }
    }

    @Override
    public void setTitle() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initDataMVP() {

    }

    @Override
    public void getAccountBalanceSuccess(AcountBalanceData model) {

    }

    @Override
    public void placeOrderSuccess(RechargeOnLineOrderData model) {

    }

    /**
     * Branches on tradingStatus: 0 sets PAY_STATE 0 and finishes; 1 (still paying) and 2 (failed)
     * set the result but keep the screen open with a toast; other values do nothing. Every handled
     * case carries the CrbPayData under PAY_RESULT_KET.
     */
    @Override
    public void crbPaySuccess(CrbPayData model) {
        Intent intent = new Intent();
        intent.putExtra(PayActivity.PAY_RESULT_KET, model);
        LogUtils.a("====支付成功" + model.toString());
        switch (model.getTradingStatus()) {
            case 0:
                LogUtils.a("====支付成功");
                intent.putExtra(PayActivity.PAY_STATE, 0);
                setResult(PayActivity.PLACE_ORDER_SUCCESS, intent);
                finish();
                break;
            case 1:
                setResult(PayActivity.PLACE_ORDER_SUCCESS, intent);
                showShortToast("还在支付中，请稍后再试");
                break;
            case 2:
                setResult(PayActivity.PLACE_ORDER_SUCCESS, intent);
                showShortToast("支付失败");
                break;
            default:
                break;
        }
    }

    @Override
    public void getPaymentListSuccess(PaymentListData model) {

    }

    @Override
    public void onlineAccountRefundSuccess(RefundApplyData model) {

    }

    /**
     * Hands the server-built order string from getResultParams straight to Alipay; responseData
     * must be non-null.
     */
    private void payWithOrder(RechargeOnLineOrderData responseData) {
        launchAlipay(responseData.getResultParams());
    }

    //启动支付
    private void launchAlipay(final String orderInfo) {
        // payV2 blocks until the user leaves the Alipay flow, so it runs on a new thread instead
        // of the main one; true asks the SDK to show its loading dialog.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask task = new PayTask(BeingPaidActivity.this);
                Map<String, String> result = task.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.obj = result;
                // Posting through resultHandler moves the toasts, setResult and finish onto the
                // thread that owns the Handler.
                resultHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread constructing the activity, the
     * main thread, so handleMessage runs there.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is the Map returned by payV2 in the pay thread.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            Log.e("payResult", payResult.toString());
            payResult.getResult();
            String resultCode = payResult.getResultStatus();
            Intent intent = new Intent();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultCode, "9000")) {
                showShortToast("支付宝支付成功");
                presenter.queryPayStatus(orderId);

            } else {

                // Any non-9000 status gives PAY_STATE 1, yet the result code is still
                // PLACE_ORDER_SUCCESS, so callers must read PAY_STATE to tell outcomes apart.
                intent.putExtra(PayActivity.PAY_STATE, 1);
                showShortToast("支付宝支付失败");
                // 判断resultStatus 为非“9000”则代表可能支付失败
                setResult(PayActivity.PLACE_ORDER_SUCCESS, intent);
                finish();
            }
        }
    };

}
