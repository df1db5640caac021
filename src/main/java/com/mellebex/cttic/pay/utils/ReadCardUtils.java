/*
 * Starts a card read through DataReadCardSDK with the given reader device. It relays success, with
 * the card info, or failure, with a code and message, to a listener declared here. getInstance
 * returns a new stateless object per call.
 */
package com.mellebex.cttic.pay.utils;

import android.app.Activity;

import com.cardreader.api.CardReaderDevice;
import com.mellebex.cttic.pay.card.bean.CardInfoGather;
import com.mellebex.cttic.pay.sdk.DataReadCardSDK;
import com.mellebex.cttic.pay.sdk.sdklistener.ReadCardListener;

public class ReadCardUtils {

    public static ReadCardUtils getInstance(){
       return  new ReadCardUtils();
    }

    public void getReadCardInfo(Activity mActivity, String phoneNum, CardReaderDevice mCardReaderDevice,ReadCardUtilsListener listener){
        // Results are forwarded only when a listener was given.
        // An empty applet AID selects the default transit applet.
        DataReadCardSDK.getInstance().readCard(mActivity, "", mCardReaderDevice, new ReadCardListener() {

            @Override
            public void readCardFail(int errorCode, String errorMessage) {
                if (listener != null) {
                    listener.readCardFail(errorCode,errorMessage);
                    }
                }

            @Override
            public void readCardSuccess(CardInfoGather cardInfo) {
                if (listener != null) {
                    listener.readCardSuccess(cardInfo);
                     }
                 }
        });
    }

    /**
     * Same two callbacks as ReadCardListener, with arguments passed through unchanged.
     */
    public interface ReadCardUtilsListener {

        //读卡成功
        void readCardSuccess(CardInfoGather cardInfo);

        //读卡失败
        void readCardFail(int errorCode, String errorMessage);
    }


}
