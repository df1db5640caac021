/*
 * Callback for an exception-order query: an order found, or none.
 */
package com.mellebex.cttic.pay.sdk.sdklistener;

import com.mellebex.cttic.pay.model.account.pay.ExcepOrder;

public interface ExcepOrderToListener {
    void abnormalOrders(ExcepOrder excepOrder);
    void abnormalOrdersNo();
}
