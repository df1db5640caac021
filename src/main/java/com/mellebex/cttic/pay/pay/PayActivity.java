/*
 * Hosts payment for one product passed in through the intent. On the first window focus it opens a
 * payment-channel picker; picking a channel returns that channel's type to the caller with result
 * code 11 and closes the screen. An Alipay order string is paid on a worker thread, and the result
 * map comes back through mHandler, which asks the presenter for the pay status on status 9000. The
 * password popup encrypts the entered password and asks the presenter to pay the order.
 * crbPaySuccess turns the queried trading status into the activity result.
 */
package com.mellebex.cttic.pay.pay;

import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.LogUtils;
import com.mellebex.cttic.pay.R;
import com.mellebex.cttic.pay.base.CrbBaseMvpFragmentActivity;
import com.mellebex.cttic.pay.base.Presenter;
import com.mellebex.cttic.pay.base.PresenterFactory;
import com.mellebex.cttic.pay.base.PresenterLoader;
import com.mellebex.cttic.pay.bean.CryptoUtil;
import com.mellebex.cttic.pay.contract.PayCommonContract;
import com.mellebex.cttic.pay.model.account.AcountBalanceData;
import com.mellebex.cttic.pay.model.account.PayCommonModel;
import com.mellebex.cttic.pay.model.account.pay.CrbPayData;
import com.mellebex.cttic.pay.model.account.pay.PaymentListData;
import com.mellebex.cttic.pay.model.account.pay.ProductModel;
import com.mellebex.cttic.pay.model.account.pay.RechargeOnLineOrderData;
import com.mellebex.cttic.pay.model.account.pay.RefundApplyData;
import com.mellebex.cttic.pay.model.account.presenter.PayCommonPresenter;
import com.mellebex.cttic.pay.popup.MultiPayManager;
import com.mellebex.cttic.pay.popup.OnInputFinishListener;
import com.mellebex.cttic.pay.popup.PasswordPopupWindow;
import com.mellebex.cttic.pay.popup.PayResult;
import com.mellebex.cttic.pay.popup.PaymentChannel;
import com.mellebex.cttic.pay.utils.AppUtils;

import java.util.Map;

public class PayActivity extends CrbBaseMvpFragmentActivity<PayCommonContract.PayCommonPresenter, PayCommonContract.PayCommonView> implements PayCommonContract.PayCommonView{

    /**
     * Cleared on the first focus change, so the picker opens once rather than on every focus gain,
     * such as after a dialog closes.
     */
    private boolean isShow = true;

    public MultiPayManager payUtils;
    /**
     * The picker path sets result 11 with the channel type under method_payment. The success path
     * puts the CrbPayData under recharge_result.
     */
    public static String PAY_COMMODITY_INFO_KET = "pay_commodity_info";

    public static String PAY_RESULT_KET = "recharge_result";

    public static String PAY_RESULT_METHOD_PAYMENT_KEY = "method_payment";

    public static int PAY_RESULT_METHOD_PAYMENT = 11;

    public static String PAY_STATE = "pay_state";

    public static String PAY_PLACE_ORDER_SUCCESS = "pay_place_order_success";
    public static int PLACE_ORDER_SUCCESS = 12;
    private ProductModel productModel;
    private RechargeOnLineOrderData orderData;
    /**
     * Passed to presenter.queryPayStatus after Alipay reports success.
     */
    private String tn;
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // Focus arrives only once the window is attached, so the decor view the picker anchors to
        // is ready here, which it would not be in initView.
        if (isShow) {
            isShow=false;
            showPayInfo();
        }
    }

    @Override
    public int setLayout() { return R.layout.activity_pay; }

    @Override
    public void initView() { }

    /**
     * 获取传入的商品信息，参数缺失时退出
     */
    @Override
    public void initData() {
        // Without the product extra the screen shows a toast and closes, since the picker and the
        // password popup both read productModel.
        productModel = (ProductModel) getIntent().getSerializableExtra(PAY_COMMODITY_INFO_KET);
        if (productModel == null) {
            showShortToast("参数有误,请退出重试");
            finish();
        }
    }

    @Override
    public void setTitle() { }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
       return new PresenterLoader<>(this, new PresenterFactory() {
            @Override
            public Presenter create() {
                return new PayCommonPresenter(new PayCommonModel());
            }
        });
    }
    @Override
    public void initDataMVP() { }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both popups hold windows tied to this activity; dismissing them here keeps them from
        // outliving it.
        if (payUtils != null) {
            payUtils.dismiss();
        }
        if (popEnterPassword != null) {
            popEnterPassword.dismiss();
        }
    }

    public void showPayInfo() {
        showPayChannel(productModel);
    }

    /**
     * 支付方式选择
     */
    public void showPayChannel(ProductModel productModel) {
        payUtils = new MultiPayManager();
        //显示支付方式
        payUtils.show(this,productModel,getWindow().getDecorView(), new MultiPayManager.PaymentCallback() {
            @Override
            public void onMultiPay(PaymentChannel paymentChannel) {
                Intent intent = new Intent();
                intent.putExtra(PAY_RESULT_METHOD_PAYMENT_KEY, paymentChannel.getPaymentType());
                setResult(PAY_RESULT_METHOD_PAYMENT, intent);
                finish();
            }

            @Override
            public void cancel() {
                finish();
            }
        });
    }

    private PasswordPopupWindow popEnterPassword;

    /**
     * 下单结果
     * @param down
     */
    @Override
    public void placeOrderSuccess(RechargeOnLineOrderData down) {
    }

    private void startPay(RechargeOnLineOrderData data) {

        String payData = data.getResultParams();

        startAliPay(payData);
    }


    private void startAliPay(final String orderInfo){
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                // payV2 blocks until the user is done in Alipay, which is why it runs on this
                // worker thread.
                Map payResult = alipay.payV2(orderInfo, true);

                Log.i("msp", payResult.toString());

                Message msg = new Message();
                msg.obj = payResult;
                // The map is handed to mHandler so that the toast and the presenter call run on
                // the thread that created the handler, which is the thread that built the
                // activity.
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            payResult.getResult();
            String resultStatus = payResult.getResultStatus();

            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                showShortToast("支付宝支付成功");

                // Alipay success alone does not finish the screen: the order status is queried,
                // and crbPaySuccess sets the result.
                presenter.queryPayStatus(tn);

            } else {
                showShortToast("支付宝支付失败");
            }
        }
    };


    /**
     * 查询或虚拟分支付结果
     * @param data
     */
    @Override
    public void crbPaySuccess(CrbPayData data)
    {
        // Status 0 finishes with the data as the result; 1 (still paying) and 2 (failed) set the
        // FAIL code but keep the screen open; any other value does nothing.
        switch (data.getTradingStatus())
        {
            case 0://支付成功
                Intent intent = new Intent();
                intent.putExtra(PAY_RESULT_KET, data);
                LogUtils.a("====支付成功");

                setResult(data.SUCCESS, intent);
                finish();

                break;
            case 1:
                setResult(data.FAIL, null);
                showShortToast("还在支付中，请稍后再试");

                break;
            case 2://支付失败
                setResult(data.FAIL, null);
                showShortToast("支付失败");


                break;
        }

    }

    @Override
    public void getPaymentListSuccess(PaymentListData data) {

    }

    @Override
    public void onlineAccountRefundSuccess(RefundApplyData data) {

    }

    public void beforePlaceOrder() {
        Toast.makeText(this, "正在下单", Toast.LENGTH_SHORT).show();
    }

    public void beforePay() {
        Toast.makeText(this, "正在支付", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getAccountBalanceSuccess(AcountBalanceData data) {

    }

    @Override
    public void showError(int errorCode, String errorMessage) {
        // Any error resets the password popup, if one was ever shown, so the user can enter the
        // password again.
        if (popEnterPassword != null) {//重置密码输入
            popEnterPassword.reset();
        }
        showShortToast(errorMessage);
    }

    public void showPwdInputPopup(final String orderNo) {
        popEnterPassword = new PasswordPopupWindow(this);
        // The amount comes from productModel, so initData must have found the product.
        popEnterPassword.setAmount("￥" + AppUtils.parseAmount(productModel.getAmout()));
        popEnterPassword.setFinishListener(new OnInputFinishListener() {
            @Override
            public void inputFinish(String password) {
                beforePay();
                // Only the crypt output of the password reaches the presenter, together with the
                // order number captured when the popup was built.
                presenter.crbPay(orderNo, CryptoUtil.crypt(password));
            }
        });

        popEnterPassword.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A single back press finishes without setting a result; repeats from a held key are
        // ignored, and the event still goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            finish();

        }

        return super.onKeyDown(keyCode, event);
    }
}
