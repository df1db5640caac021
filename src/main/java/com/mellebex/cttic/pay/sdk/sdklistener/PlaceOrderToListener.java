/*
 * Callback for placing an order: created order data, or failure.
 */
package com.mellebex.cttic.pay.sdk.sdklistener;

import com.mellebex.cttic.pay.model.account.pay.RechargeOnLineOrderData;

public interface PlaceOrderToListener {

    void placeOrderSuccess(RechargeOnLineOrderData data);

    void placeOrderFail();
}
