/*
 * Helpers for tests that need an existing order. place sends a ProductModel through the app's own
 * PlaceOrderUtils.toPlaceOrder and blocks until the listener delivers the order. paid also marks
 * that order paid on PayServer and returns its id.
 */
package com.mellebex.cttic.pay;

import android.app.Activity;

import com.mellebex.cttic.pay.model.account.pay.ProductModel;
import com.mellebex.cttic.pay.model.account.pay.RechargeOnLineOrderData;
import com.mellebex.cttic.pay.utils.PlaceOrderUtils;

import hosts.PayServer;
import hosts.Screens;

/** Places an order for a card through the app's own call, then pays it as the server's operator. */
public final class PaidOrders {

    private PaidOrders() {
    }

    public static ProductModel product(String cardNum, int amount) {
        ProductModel product = new ProductModel();
        product.setCardNum(cardNum);
        product.setAmout(amount);
        // Trade type 1, pay channel "02" and access channel "app" are the values every order from
        // these helpers carries.
        product.setTradeType(1);
        product.setPayChannel("02");
        product.setSdkAccessChannel("app");
        return product;
    }

    public static RechargeOnLineOrderData place(Activity activity, String cardNum, int amount) {
        RechargeOnLineOrderData[] placed = new RechargeOnLineOrderData[1];
        PlaceOrderUtils.toPlaceOrder(activity, product(cardNum, amount), new PlaceOrderUtils.PlaceOrderListener() {
            public void placeOrderSuccess(RechargeOnLineOrderData data) {
                placed[0] = data;
            }

            public void placeOrderFail() {
                // A refused order fails the test at once instead of leaving the wait below to
                // hang.
                throw new AssertionError("order refused");
            }
        });
        // The listener is called back asynchronously, so the result is polled until it arrives.
        Screens.waitFor(() -> placed[0] != null);
        return placed[0];
    }

    public static String paid(Activity activity, String cardNum, int amount) {
        String orderId = place(activity, cardNum, amount).getOrderId();
        // PayServer.start() is also how the other tests reach the running server; the order is
        // marked paid there.
        PayServer.start().markPaid(orderId);
        return orderId;
    }
}
