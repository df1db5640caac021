package com.mellebex.cttic.pay.mvp.view.activity.cttic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.mellebex.cttic.pay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;
import hosts.Screens;
import hosts.StandInIsoDep;
import hosts.TransitCard;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInIsoDep.class)
public class NfcReadCardTest {

    @Test
    public void tapOnLauncherScreenShowsTheCard() {
        TransitCard card = new TransitCard("03104500000001234567", 0, true)
                .addRecord("02", 5000, "20261201", "081500")
                .addRecord("06", 200, "20261202", "120000");
        NfcReadCard launcher = Robolectric.buildActivity(NfcReadCard.class).setup()
                .newIntent(StandInIsoDep.tap(card)).get();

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
        Robolectric.buildActivity(NfcReadCard.class).setup()
                .newIntent(StandInIsoDep.tap(new TransitCard("03104500000009999999", 100, false)));

        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("验卡失败", dialog.getTitleText());
        assertEquals("使用的卡片不支持，请使用交通联合卡重试。", dialog.getContentText());
    }
}
