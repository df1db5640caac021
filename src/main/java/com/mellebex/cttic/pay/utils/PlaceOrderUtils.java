/*
 * Static facade over PlaceOrderSDK for placing an order, applying for a refund and querying an
 * exception order. Each method relays SDK callbacks one-to-one to a listener interface declared
 * here. Each call takes a fresh PlaceOrderSDK from getInstance, so concurrent calls share no
 * listener state. The class also carries screen constants and a generic activity launcher,
 * identical to those in CtticAppSwithAppUtils except PAY_SUCCESS, which is 1 here.
 */
package com.mellebex.cttic.pay.utils;

import android.app.Activity;
import android.os.Bundle;

import com.blankj.utilcode.util.ActivityUtils;
import com.mellebex.cttic.pay.model.account.pay.ExcepOrder;
import com.mellebex.cttic.pay.model.account.pay.ProductModel;
import com.mellebex.cttic.pay.model.account.pay.RechargeOnLineOrderData;
import com.mellebex.cttic.pay.model.account.pay.RefundApplyData;
import com.mellebex.cttic.pay.sdk.PlaceOrderSDK;
import com.mellebex.cttic.pay.sdk.sdklistener.ExcepOrderToListener;
import com.mellebex.cttic.pay.sdk.sdklistener.PlaceOrderToListener;
import com.mellebex.cttic.pay.sdk.sdklistener.RefundToListenter;

public class PlaceOrderUtils {

    // 支付成功
    public static final int PAY_SUCCESS = 1;
    // 外部原生app进入
    public static final int NATIVE_APP = 3;
    // 外部小程序进入
    public static final int SMALL_APP = 4;
    // 读取卡信息
    public static final int READ_CARD_INFO = 100;
    // 读取卡信息成功
    public static final int READ_CARD_INFO_SUCCESS = 101;
    // 保存的卡信息
    public static final String OPEN_SAVE_DATA = "OPEN_SAVE_DATA";
    // 保存读取的卡信息
    public static final String READ_CARD_INFO_KEY = "READ_CARD_INFO_SUCCESS";

    public static void toActicvity(Activity mContext, Bundle extras, Class toActivity) {
        if (extras == null) {
            extras = new Bundle();
        }
        ActivityUtils.startActivity(extras, mContext, toActivity);
    }

    /**
     * 发起下单
     */
    public static void toPlaceOrder(Activity mACtivity, ProductModel productModel, PlaceOrderListener mListener) {

        // mListener is called without a null check, so it must be non-null. The SDK object is
        // constructed on the calling thread, which needs a Looper for the SDK's Handler, and
        // mACtivity is used for its error toasts.
        PlaceOrderSDK.getInstance().placeOrder(mACtivity, productModel,
                new PlaceOrderToListener() {
                    @Override
                    public void placeOrderSuccess(RechargeOnLineOrderData data) {
                        mListener.placeOrderSuccess(data);
                    }

                    @Override
                    public void placeOrderFail() {
                        mListener.placeOrderFail();
                    }
                });
    }


    /**
     * 退款申请
     */
    public static void refundApplication(String settOrderNo, String refundReason, RefundListenter mListenter) {
        // An unsuccessful response and a network error both reach refundApplyFail, so mListenter
        // cannot tell them apart.
        PlaceOrderSDK.getInstance().refund(settOrderNo, refundReason, new RefundToListenter() {
            @Override
            public void refundApplySuccess(RefundApplyData refundApplyData) {
                mListenter.refundApplySuccess(refundApplyData);

            }

            @Override
            public void refundApplyFail() {
                mListenter.refundApplyFail();
            }
        });
    }


    /**
     * 查询异常订单
     */
    public static void excepOrder(String settOrderNo, ExcepOrderListener mListenter) {
        // mListenter may receive no call at all, because the SDK only logs this query's own
        // failures, so callers should not block waiting for a callback.
        PlaceOrderSDK.getInstance().exceptionOrder(settOrderNo, new ExcepOrderToListener() {
            @Override
            public void abnormalOrders(ExcepOrder excepOrder) {
                mListenter.abnormalOrders(excepOrder);
            }

            @Override
            public void abnormalOrdersNo() {
                mListenter.abnormalOrdersNo();

            }
        });
    }


    /**
     * Same shape as PlaceOrderToListener; implementations receive the SDK's arguments unchanged.
     */
    public interface PlaceOrderListener {
        void placeOrderSuccess(RechargeOnLineOrderData data);

        void placeOrderFail();
    }


    public interface RefundListenter {
        void refundApplySuccess(RefundApplyData refundApplyData);

        void refundApplyFail();
    }


    public interface ExcepOrderListener {
        void abnormalOrders(ExcepOrder excepOrder);
        void abnormalOrdersNo();
    }
}
