/*
 * Tests PayActivity, which shows a payment popup for the product passed in its intent and returns
 * the chosen channel as its result. Popup views sit in windows of their own, not the activity's,
 * so the tests reach them through shown, which searches every root view WindowManagerGlobal holds.
 * picker opens the activity with a 2500 product for one card number; an intent with no product
 * makes the activity finish at once with a toast.
 */
package com.mellebex.cttic.pay.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.mellebex.cttic.pay.PaidOrders;
import com.mellebex.cttic.pay.R;
import com.mellebex.cttic.pay.popup.PaymentChannelAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import hosts.PayServer;


@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    @Before
    public void pointTheAppAtTheStandInServer() {
        PayServer.start();
    }

    /** The view with this id in a window that is showing (a popup's window). */
    private static View shown(int id) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        // Walks from the last root name to the first and returns the first view carrying the id;
        // an id found in no window fails the test with AssertionError.
        for (int i = names.length - 1; i >= 0; i--) {
            View view = windows.getRootView(names[i]).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("not shown");
    }

    private static PayActivity picker() {
        Intent intent = new Intent().putExtra(PayActivity.PAY_COMMODITY_INFO_KET, PaidOrders.product("3104500000000000041", 2500));
        // The focus change is part of bringing the picker up before its popup views are looked up.
        return Robolectric.buildActivity(PayActivity.class, intent).setup().windowFocusChanged(true).get();
    }

    @Test
    public void thePayButtonReturnsTheChosenChannel() {
        PayActivity activity = picker();
        // The product's 2500 hundredths shows as 25.00.
        assertEquals("¥25.00", ((TextView) shown(R.id.tv_amount_popup_pay)).getText().toString());
        assertEquals("支付宝支付", ((TextView) shown(R.id.tv_payment_name)).getText().toString());

        shown(R.id.ll_pulti_payment).performClick();
        ListView channels = (ListView) shown(R.id.rv_choose_payment);
        // Only one channel is offered, and row 0 is built through the adapter to check its label
        // before it is clicked.
        assertEquals(1, channels.getAdapter().getCount());
        View row = channels.getAdapter().getView(0, null, channels);
        assertEquals("支付宝支付", ((TextView) row.findViewById(R.id.tv_payment_channel_name)).getText().toString());
        channels.performItemClick(row, 0, 0);

        // Paying after the choice finishes the activity with result code 11 and the channel's
        // method_payment code "02".
        shown(R.id.bt_go_pay_popup_pay).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(11, shadowOf(activity).getResultCode());
        assertEquals("02", shadowOf(activity).getResultIntent().getStringExtra("method_payment"));
    }

    @Test
    public void thePasswordSheetShowsTheAmountAndItsCancelClosesIt() {
        PayActivity activity = picker();
        activity.showPwdInputPopup("T1");
        TextView amount = (TextView) shown(R.id.tv_amount);
        // The password sheet uses the full-width yen sign, a different character from the popup's
        // amount.
        assertEquals("￥25.00", amount.getText().toString());

        shown(R.id.img_cancel).performClick();
        // Cancel removes the sheet, which detaches its views from their window.
        assertFalse(amount.isAttachedToWindow());
    }

    @Test
    public void aChannelListLeftNullHasNoRows() {
        // A null channel list gives zero rows rather than failing.
        assertEquals(0, new PaymentChannelAdapter(picker(), null).getCount());
    }

    @Test
    public void backCancels() {
        PayActivity activity = picker();
        shown(R.id.iv_back_popup_pay).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void noProductIsRefused() {
        // An intent without the product extra is refused during setup.
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, new Intent()).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals("参数有误,请退出重试", ShadowToast.getTextOfLatestToast());
    }
}
