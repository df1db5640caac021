/*
 * Starts a circle-deposit card recharge through DataCircleDepositSDK and relays its success or
 * failure to a listener type declared here. getInstance returns a new object each call, and the
 * class holds no state, so calls are independent.
 */
package com.mellebex.cttic.pay.utils;

import android.app.Activity;

import com.cardreader.api.CardReaderDevice;
import com.mellebex.cttic.pay.mvp.view.activity.model.entity.CardManageData;
import com.mellebex.cttic.pay.sdk.DataCircleDepositSDK;
import com.mellebex.cttic.pay.sdk.sdklistener.CircleDepositListener;

//圈存
public class CircleDepositCardUtils {

    public static CircleDepositCardUtils getInstance(){
             return  new CircleDepositCardUtils();
    }

    public void toCircleDeposiCard(Activity mActivity, CardReaderDevice mCardReaderDevice,
                                   CardManageData cardManageData,CircleDepositCardListener listener){

        // Results are forwarded only when listener is non-null, so a null listener still starts
        // the recharge but discards its outcome.
        DataCircleDepositSDK.getInstance().toCircleDeposit(mActivity, mCardReaderDevice, cardManageData,
            new CircleDepositListener() {
                @Override
                    public void cardRechargeSuccess() {
                        if (listener != null) {
                            listener.cardRechargeSuccess();
                            }
                        }

                @Override
                public void cardRechargeFail() {
                        if (listener != null) {
                            listener.cardRechargeFail();
                        }
                    }
            });
    }



    /**
     * Same two callbacks as CircleDepositListener, declared here for callers of this utility.
     */
    public interface CircleDepositCardListener {
        void cardRechargeSuccess();
        void cardRechargeFail();
    }

}
