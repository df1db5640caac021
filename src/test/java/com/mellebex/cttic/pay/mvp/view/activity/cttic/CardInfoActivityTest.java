/*
 * Tests CardInfoActivity's recharge button. Before a top-up, the screen asks PayServer about
 * exceptional orders for the shown card. When one exists it offers it in a SweetAlertDialog, and
 * confirming starts NfcReadCard in top-up mode with that order's id and the card number.
 * cardScreen builds the screen from a CardInfoGather carried under NfcReadCard's card-info extra
 * key.
 */
package com.mellebex.cttic.pay.mvp.view.activity.cttic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mellebex.cttic.pay.PaidOrders;
import com.mellebex.cttic.pay.R;
import com.mellebex.cttic.pay.base.PublicBasicInfo;
import com.mellebex.cttic.pay.card.bean.CardInfoGather;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import cn.pedant.SweetAlert.SweetAlertDialog;
import hosts.PayServer;
import hosts.Screens;

@RunWith(RobolectricTestRunner.class)
public class CardInfoActivityTest {

    /**
     * Kept so a test can read the server's request log and tell when the screen's query has been
     * made.
     */
    private PayServer server;

    @Before
    public void startServer() {
        server = PayServer.start();
    }

    /**
     * Builds the smallest card the screen accepts: only the applet number set, an empty trade list
     * and a source value of 1. setup() takes the activity through create, start and resume.
     */
    private static CardInfoActivity cardScreen(String cardNo) {
        PublicBasicInfo info = new PublicBasicInfo();
        info.setAppletNo(cardNo);
        CardInfoGather card = new CardInfoGather();
        card.setPublicBasicInfo(info);
        card.setTradeInfo(new ArrayList<>());
        card.setCardInFoFrom(1);
        Intent intent = new Intent().putExtra(NfcReadCard.CARD_INFO_EXTRA, card);
        return Robolectric.buildActivity(CardInfoActivity.class, intent).setup().get();
    }

    @Test
    public void rechargeButtonOffersTheExceptionalOrderThenTopsItUpByNfc() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The order is 1500 and the dialog states it as 15.00, so amounts are in hundredths.
        String orderId = PaidOrders.paid(host, "3104500000000000011", 1500);
        CardInfoActivity screen = cardScreen("3104500000000000011");

        screen.findViewById(R.id.btn_card_recharge).performClick();
        // The dialog appears only after the server replies, so the test polls for it instead of
        // asserting at once.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您有一笔15.00元异常订单需要处理，是否现在处理？", dialog.getContentText());
        dialog.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();

        // Confirming leaves NfcReadCard as the next started activity, with the recharge flag, the
        // order id returned by paid() and the card number.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NfcReadCard.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(NfcReadCard.RECHARGE_TYPE_EXTRA, false));
        assertEquals(orderId, next.getStringExtra(NfcReadCard.TN_EXTRA));
        assertEquals("3104500000000000011", next.getStringExtra(NfcReadCard.CARD_NO_EXTRA));
    }

    @Test
    public void noExceptionalOrderNoDialog() {
        CardInfoActivity screen = cardScreen("3104500000000000012");
        int asked = server.log().size();
        screen.findViewById(R.id.btn_card_recharge).performClick();
        // Waits until the screen's query has reached the server, counted against the log size
        // taken before the click.
        Screens.waitFor(() -> server.log().size() > asked);
        // Half a second more lets a late dialog show up before the test checks that none did.
        long settled = System.currentTimeMillis() + 500;
        Screens.waitFor(() -> System.currentTimeMillis() > settled);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
