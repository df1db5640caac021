/*
 * Tests NfcReadCard, which acts on a tapped card in one of two modes chosen by its intent. With
 * the recharge flag it loads a paid order onto the card and returns a result; without it, it reads
 * the card, opens CardInfoActivity and finishes. StandInIsoDep shadows the NFC layer so that
 * StandInIsoDep.tap(card) gives an intent that reaches the activity through newIntent. Before each
 * test the server is started and the cached NFC tag is removed, so no tag from an earlier test is
 * reused.
 */
package com.mellebex.cttic.pay.mvp.view.activity.cttic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CacheMemoryUtils;
import com.mellebex.cttic.pay.PaidOrders;
import com.mellebex.cttic.pay.R;
import com.mellebex.cttic.pay.base.PublicBasicInfo;
import com.mellebex.cttic.pay.cache.AppSession;
import com.mellebex.cttic.pay.card.bean.CardInfoGather;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cn.pedant.SweetAlert.SweetAlertDialog;
import hosts.PayServer;
import hosts.Screens;
import hosts.StandInIsoDep;
import hosts.TransitCard;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInIsoDep.class)
public class NfcReadCardTest {

    @Before
    public void freshApp() {
        PayServer.start();
        CacheMemoryUtils.getInstance().remove(AppSession.nfcTagKey);
    }

    /**
     * Builds the top-up intent; the order id may be null, as the second test passes.
     */
    private static Intent topUp(String orderId, String cardNo) {
        return new Intent().putExtra(NfcReadCard.RECHARGE_TYPE_EXTRA, true)
                .putExtra(NfcReadCard.TN_EXTRA, orderId).putExtra(NfcReadCard.CARD_NO_EXTRA, cardNo);
    }

    @Test
    public void topUpModeLoadsThePaidOrderOntoTheTappedCardAndRefreshesTheCardScreen() {
        // The card starts at 0 with one record of 1000; loading the 2000 order should leave 1000 +
        // 2000 = 3000, shown as 30.00.
        TransitCard card = new TransitCard("03104500000000000021", 0, true).addRecord("02", 1000, "20261201", "081500");
        String orderId = PaidOrders.paid(Robolectric.buildActivity(Activity.class).setup().get(), card.cardNo(), 2000);
        CardInfoGather shown = new CardInfoGather();
        shown.setPublicBasicInfo(new PublicBasicInfo());
        // The card screen is opened first with an empty PublicBasicInfo, so the balance it shows
        // afterwards can only come from the refresh after the top-up.
        CardInfoActivity cardScreen = Robolectric.buildActivity(CardInfoActivity.class,
                new Intent().putExtra(NfcReadCard.CARD_INFO_EXTRA, shown)).setup().get();

        NfcReadCard nfc = Robolectric.buildActivity(NfcReadCard.class, topUp(orderId, card.cardNo())).setup()
                .newIntent(StandInIsoDep.tap(card)).get();
        // The load runs off the main flow, and finishing marks its end.
        Screens.waitFor(nfc::isFinishing);

        assertEquals(105, shadowOf(nfc).getResultCode());
        assertEquals(1, shadowOf(nfc).getResultIntent().getIntExtra("circle_deposit_success", 0));
        assertEquals(3000, card.balance());
        assertEquals("30.00", Screens.text(cardScreen, R.id.tv_card_balance));
        // The last three server requests must be one apply followed by two loading calls.
        assertEquals(Arrays.asList("rechargeMoudle/rechargeApply", "rechargeMoudle/rechargeLoading", "rechargeMoudle/rechargeLoading"),
                PayServer.start().log().subList(PayServer.start().log().size() - 3, PayServer.start().log().size()));
    }

    @Test
    public void topUpWithoutAnOrderIdOnlyTellsTheUser() {
        TransitCard card = new TransitCard("03104500000000000022", 0, true);
        // Without an order id the toast is asserted right after the tap, with no waiting.
        Robolectric.buildActivity(NfcReadCard.class, topUp(null, card.cardNo())).setup().newIntent(StandInIsoDep.tap(card));
        assertEquals("参数不完整,充值失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapOnLauncherScreenShowsTheCard() {
        // The expected 48.00 is 5000 − 200, so the test counts the 02 record as a load and the 06
        // record as a spend; both become rows in rv_record.
        TransitCard card = new TransitCard("03104500000001234567", 0, true)
                .addRecord("02", 5000, "20261201", "081500")
                .addRecord("06", 200, "20261202", "120000");
        NfcReadCard launcher = Robolectric.buildActivity(NfcReadCard.class).setup()
                .newIntent(StandInIsoDep.tap(card)).get();

        // Launcher mode starts CardInfoActivity, and the test builds that screen from the started
        // intent. The card number appears without the leading 0 given to TransitCard.
        Intent shown = Screens.nextStarted(launcher);
        CardInfoActivity info = Robolectric.buildActivity(CardInfoActivity.class, shown).setup().get();
        assertEquals("48.00", Screens.text(info, R.id.tv_card_balance));
        assertEquals("卡号：3104500000001234567", Screens.text(info, R.id.tv_card_number));
        RecyclerView records = info.findViewById(R.id.rv_record);
        assertEquals(2, records.getAdapter().getItemCount());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void cardWithoutTheAppletGivesTheVerifyFailDialog() {
        // The third argument false gives a card without the applet; the verify-fail dialog comes
        // after the read, so it is polled for.
        Robolectric.buildActivity(NfcReadCard.class).setup()
                .newIntent(StandInIsoDep.tap(new TransitCard("03104500000009999999", 100, false)));

        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("验卡失败", dialog.getTitleText());
        assertEquals("使用的卡片不支持，请使用交通联合卡重试。", dialog.getContentText());
    }
}
