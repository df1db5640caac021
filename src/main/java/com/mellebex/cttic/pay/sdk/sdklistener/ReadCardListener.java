/*
 * Callback for a card read: gathered card info, or an error code with a message.
 */
package com.mellebex.cttic.pay.sdk.sdklistener;

import com.mellebex.cttic.pay.card.bean.CardInfoGather;

public interface ReadCardListener {
    //读卡成功
    void readCardSuccess(CardInfoGather info);

    //读卡失败
    void readCardFail(int errorCode, String errorMsg);
}
