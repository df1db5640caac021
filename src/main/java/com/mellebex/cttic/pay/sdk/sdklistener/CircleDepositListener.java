/*
 * Callback pair reporting whether a circle-deposit card recharge succeeded or failed.
 */
package com.mellebex.cttic.pay.sdk.sdklistener;

//圈存
public interface CircleDepositListener {

    void cardRechargeSuccess();

    void cardRechargeFail() ;
}
