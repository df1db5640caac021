/*
 * Static constants and helpers for moving between screens: a generic activity launch with extras,
 * and the start of the payment flow from a placed order.
 */
package com.mellebex.cttic.pay.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.mellebex.cttic.pay.BeingPaidActivity;
import com.mellebex.cttic.pay.model.account.pay.RechargeOnLineOrderData;
import com.mellebex.cttic.pay.pay.PayActivity;

/**
 * These constants match those in PlaceOrderUtils except PAY_SUCCESS, which is 0 here and 1 there.
 */
public class CtticAppSwithAppUtils {

    // 支付成功
    public static final int PAY_SUCCESS = 0;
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


    /**
     * A null extras becomes an empty Bundle, so the launched activity receives a Bundle on every
     * path.
     */
    public static void toActicvity(Activity mContext, Bundle extras, Class toActivity) {
        if (extras == null) {
            extras = new Bundle();
        }
        ActivityUtils.startActivity(extras, mContext, toActivity);
    }


    /**
     * 开始支付
     */
    public static void startPayment(Activity mActivity, RechargeOnLineOrderData mRechargeOnLineOrderData) {

        //进入支付项目入口
        Intent intent = new Intent(mActivity, BeingPaidActivity.class);
        // With order data, BeingPaidActivity starts for a result under request code
        // PayActivity.PLACE_ORDER_SUCCESS, so mActivity's onActivityResult must check that code;
        // with null data only a toast appears and nothing is launched.
        if (mRechargeOnLineOrderData != null) {
            intent.putExtra(BeingPaidActivity.extraOrderData, mRechargeOnLineOrderData);
            ActivityUtils.startActivityForResult(mActivity, intent, PayActivity.PLACE_ORDER_SUCCESS);
        } else {
            Toast.makeText(mActivity.getApplicationContext(), "参数有误,请退出重试", Toast.LENGTH_SHORT).show();
        }
    }

}
