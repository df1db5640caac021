/*
 * Tests the payment-waiting screen that CtticAppSwithAppUtils.startPayment opens. The screen's
 * result depends on two things: whether PayTask reports the payment done, which is a static test
 * flag, and the order status PayServer returns. An unpaid payment finishes with
 * PLACE_ORDER_SUCCESS and PAY_STATE 1. A paid order that the server confirms finishes with
 * PAY_STATE 0 and a CrbPayData for the same order. An order still paying, or refunded, leaves the
 * screen open with a toast. A null order starts nothing.
 */
package com.mellebex.cttic.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.mellebex.cttic.pay.model.account.pay.CrbPayData;
import com.mellebex.cttic.pay.model.account.pay.RechargeOnLineOrderData;
import com.mellebex.cttic.pay.model.account.pay.RefundApplyData;
import com.mellebex.cttic.pay.pay.PayActivity;
import com.mellebex.cttic.pay.utils.CtticAppSwithAppUtils;
import com.mellebex.cttic.pay.utils.PlaceOrderUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import hosts.PayServer;
import hosts.Screens;

@RunWith(RobolectricTestRunner.class)
public class BeingPaidActivityTest {

    private PayServer server;
    private Activity host;

    @Before
    public void start() {
        server = PayServer.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * PayTask's paid flag is static, so it is reset after each test and cannot carry over into the
     * next one.
     */
    @After
    public void unpaidAgain() {
        PayTask.setPaidForTest(false);
    }

    /** Starts the payment as a host app does and opens the screen it starts. */
    private BeingPaidActivity pay(RechargeOnLineOrderData order) {
        CtticAppSwithAppUtils.startPayment(host, order);
        // startPayment starts the screen for a result, so the intent is taken from the
        // result-started queue and used to build the screen.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(BeingPaidActivity.class, started).setup().get();
    }

    @Test
    public void alipayThatTakesNoPaymentReportsUnpaid() {
        // The order is placed but never marked paid, and PayTask is left unpaid.
        BeingPaidActivity screen = pay(PaidOrders.place(host, "3104500000000000051", 1000));
        Screens.waitFor(screen::isFinishing);
        assertEquals(PayActivity.PLACE_ORDER_SUCCESS, shadowOf(screen).getResultCode());
        assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra(PayActivity.PAY_STATE, -1));
    }

    @Test
    public void alipayPaidIsConfirmedByTheServersPayStatus() {
        PayTask.setPaidForTest(true);
        RechargeOnLineOrderData order = PaidOrders.place(host, "3104500000000000052", 1000);
        // Marking the order paid on the server lets the screen's status check confirm what PayTask
        // reports.
        server.markPaid(order.getOrderId());
        BeingPaidActivity screen = pay(order);
        Screens.waitFor(screen::isFinishing);
        assertEquals(0, shadowOf(screen).getResultIntent().getIntExtra(PayActivity.PAY_STATE, -1));
        CrbPayData result = (CrbPayData) shadowOf(screen).getResultIntent().getSerializableExtra(PayActivity.PAY_RESULT_KET);
        assertEquals(order.getOrderId(), result.getOrderId());
    }

    @Test
    public void serverStatusesPayingAndFailedKeepTheScreenOpen() {
        PayTask.setPaidForTest(true);
        // The server has no payment for this order, so its status stays paying; the screen only
        // toasts and stays open.
        BeingPaidActivity paying = pay(PaidOrders.place(host, "3104500000000000053", 1000));
        Screens.waitFor(() -> "还在支付中，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(paying.isFinishing());

        RechargeOnLineOrderData refunded = PaidOrders.place(host, "3104500000000000053", 1000);
        server.markPaid(refunded.getOrderId());
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals.
        boolean[] done = new boolean[1];
        PlaceOrderUtils.refundApplication(refunded.getOrderId(), "", new PlaceOrderUtils.RefundListenter() {
            public void refundApplySuccess(RefundApplyData data) { done[0] = true; }
            public void refundApplyFail() { }
        });
        Screens.waitFor(() -> done[0]);
        // A paid order refunded through refundApplication: the screen gets the failed status from
        // the server and shows the failure toast instead of finishing.
        BeingPaidActivity failed = pay(refunded);
        Screens.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(failed.isFinishing());
    }

    @Test
    public void noOrderStartsNothing() {
        // A null order is refused before any screen starts: a toast asking to retry, and nothing
        // on the started queue.
        CtticAppSwithAppUtils.startPayment(host, null);
        assertEquals("参数有误,请退出重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
