/*
 * Runs CheckCardActivity's card tasks from the CardManageData it is started with: 0 read, 1
 * top-up, 2 applet download, 3 delete. Each test binds the SE device through SeDeviceRig and the
 * SDK, and caches a reader DeviceInfo where the app looks for it. PayServer's call log and
 * EventBus messages, collected in events, show which server steps ran and what the screen
 * reported. Setup clears the cached devices so each test starts unbound; teardown unregisters and
 * releases any bound rig.
 */
package com.mellebex.cttic.pay.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.blankj.utilcode.util.CacheMemoryUtils;
import com.mellebex.cttic.pay.PaidOrders;
import com.mellebex.cttic.pay.R;
import com.mellebex.cttic.pay.base.RAPDU;
import com.mellebex.cttic.pay.cache.AppSession;
import com.mellebex.cttic.pay.cache.CardReaderManager;
import com.mellebex.cttic.pay.card.bean.CardInfoGather;
import com.mellebex.cttic.pay.core.CardAndRechangeData;
import com.mellebex.cttic.pay.device.DeviceInfo;
import com.mellebex.cttic.pay.model.CardRechargeModel;
import com.mellebex.cttic.pay.model.account.entity.BaseRespBean;
import com.mellebex.cttic.pay.model.account.presenter.CardRechargePresenter;
import com.mellebex.cttic.pay.mvp.view.activity.cttic.CardInfoActivity;
import com.mellebex.cttic.pay.mvp.view.activity.cttic.NfcReadCard;
import com.mellebex.cttic.pay.mvp.view.activity.model.entity.CardManageData;
import com.mellebex.cttic.pay.mvp.view.activity.model.entity.EventMsg;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;
import device.bluetooth.session.CardReaderSession;
import hosts.PayServer;
import hosts.Screens;
import hosts.TransitCard;
import hosts.ble.SeDeviceRig;
import io.reactivex.observers.DisposableObserver;

/** Card tasks over the BLE reader (CardReaderSession) on the stand-in SE device and pay server. */
@RunWith(RobolectricTestRunner.class)
public class CheckCardActivityTest {

    /**
     * Filled by onEvent from EventBus while this instance is registered in freshApp.
     */
    private final List<EventMsg<?>> events = new ArrayList<>();
    private SeDeviceRig rig;

    @Before
    public void freshApp() {
        PayServer.start();
        // The memory cache is shared across tests, so reader, watch and device entries are removed
        // before each one.
        CacheMemoryUtils.getInstance().remove(AppSession.bleReaderDeviceKey);
        CacheMemoryUtils.getInstance().remove(AppSession.bleWatchDeviceKey);
        CacheMemoryUtils.getInstance().remove(CardReaderManager.bleDeviceDataKey);
        EventBus.getDefault().register(this);
    }

    @After
    public void release() {
        EventBus.getDefault().unregister(this);
        // Only tests that called bound have a rig to release.
        if (rig != null) {
            rig.release();
        }
    }

    @Subscribe
    public void onEvent(EventMsg<?> msg) {
        events.add(msg);
    }

    /** The SE device, connected by the SDK, and the reader info that the host keeps after binding. */
    private TransitCard bound(TransitCard card) {
        // The rig connects the SE device through the SDK; the DeviceInfo with SeDeviceRig.SERIAL
        // is then cached under bleDeviceDataKey, where the tasks look for their reader.
        rig = SeDeviceRig.connectThroughSdk(card);
        DeviceInfo info = new DeviceInfo();
        info.setDeviceName("Shark B1C");
        info.setDeviceId(SeDeviceRig.SERIAL);
        CacheMemoryUtils.getInstance().put(CardReaderManager.bleDeviceDataKey, info);
        return card;
    }

    private static CheckCardActivity start(int taskType, String cardNum, String orderId) {
        CardManageData data = new CardManageData();
        data.setTaskType(taskType);
        data.setActionType("2");
        data.setSpId("SP01");
        data.setPhoneNo("13800000000");
        data.setCardNum(cardNum);
        data.setOrderId(orderId);
        // 2000 matches the amount paid() orders, so the top-up and download load what was paid.
        data.setAmount(2000);
        data.setSeModel("B1C");
        data.setInstanceAid(TransitCard.AID);
        data.setAppletVersion("0101");
        data.setAppBalance("0");
        data.setRegionId("1000");
        return Robolectric.buildActivity(CheckCardActivity.class,
                new Intent().putExtra(CheckCardActivity.CARD_MANAGE_KEY, data)).setup().get();
    }

    private static String paid(String cardNo) {
        // A throwaway activity serves as the context for placing the order; the order is for 2000
        // and marked paid on the server.
        return PaidOrders.paid(Robolectric.buildActivity(Activity.class).setup().get(), cardNo, 2000);
    }

    private static List<String> lastCalls(int n) {
        List<String> log = PayServer.start().log();
        // The last n entries of the server's call log; with fewer than n entries subList throws.
        return log.subList(log.size() - n, log.size());
    }

    @Test
    public void readTaskShowsTheCardOnCardInfoActivity() {
        bound(new TransitCard("03104500000001234567", 0, true).addRecord("02", 5000, "20261201", "081500"));
        CheckCardActivity check = start(0, null, null);

        Intent shown = Screens.nextStarted(check);
        assertEquals(CardInfoActivity.class.getName(), shown.getComponent().getClassName());
        // The screen leaves and hands CardInfoActivity the gathered card info with source 2.
        assertEquals(2, ((CardInfoGather) shown.getSerializableExtra(NfcReadCard.CARD_INFO_EXTRA)).getCardInFoFrom());
        CardInfoActivity info = Robolectric.buildActivity(CardInfoActivity.class, shown).setup().get();
        assertEquals("50.00", Screens.text(info, R.id.tv_card_balance));
        // The displayed card number drops the leading 0 of the card's number.
        assertEquals("卡号：3104500000001234567", Screens.text(info, R.id.tv_card_number));
        assertTrue(check.isFinishing());
        // A read stores the SDK's CardReaderSession as the reader device and powers the SE device
        // off afterwards.
        assertSame(CardReaderSession.getInstance(RuntimeEnvironment.getApplication()), AppSession.getBleReaderDevice());
        assertFalse(rig.se.powered());
    }

    @Test
    public void topUpTaskLoadsThePaidOrderAndPostsTheCardReadAgain() {
        TransitCard card = bound(new TransitCard("03104500000007654321", 1000, true));
        String orderId = paid(card.cardNo());
        CheckCardActivity check = start(1, card.cardNo(), orderId);

        Screens.waitFor(check::isFinishing);
        // The starting balance of 1000 plus the paid 2000 gives 3000.
        assertEquals(3000, card.balance());
        assertTrue(PayServer.start().isLoaded(orderId));
        assertEquals(1, events.size());
        // After loading, the card is read again and posted once as code 4 with the new balance.
        assertEquals(4, events.get(0).getCode());
        assertEquals(3000, ((CardInfoGather) events.get(0).getData()).getCardBalance());
    }

    @Test
    public void downloadTaskInstallsTheAppletThenTopsItUp() {
        // The card has no applet yet, so the task must install it before the top-up.
        TransitCard card = bound(new TransitCard("03104500000005555555", 0, false));
        String orderId = paid(card.cardNo());
        CheckCardActivity check = start(2, card.cardNo(), orderId);

        Screens.waitFor(check::isFinishing);
        assertTrue(card.hasApplet());
        assertEquals(2000, card.balance());
        // Two appOper rounds for the install, then one recharge apply and two loading rounds, in
        // that order.
        assertEquals(Arrays.asList("applicationMoudle/appOper", "applicationMoudle/appOper", "rechargeMoudle/rechargeApply",
                "rechargeMoudle/rechargeLoading", "rechargeMoudle/rechargeLoading"), lastCalls(5));
        assertEquals(1, events.size());
        assertEquals(6, events.get(0).getCode());
        // A download stores the session as the watch device and leaves no reader device set.
        assertSame(CardReaderSession.getInstance(RuntimeEnvironment.getApplication()), AppSession.getBleWatchDevice());
        assertNull(AppSession.getBleReaderDevice());
    }

    @Test
    public void thePresenterDeletesTheApplet() {
        TransitCard card = bound(new TransitCard("03104500000006666666", 0, true));
        CheckCardActivity check = start(3, card.cardNo(), null);
        List<String> roundTns = new ArrayList<>();
        // The model is overridden only to record the onLineSign passed into each second-stage
        // round before the real call runs.
        CardRechargePresenter presenter = new CardRechargePresenter(new CardRechargeModel() {
            @Override
            public void appletManageSecond(String onLineSign, String seid, int result, List<RAPDU> rapduList,
                    int taskIndex, DisposableObserver<BaseRespBean<CardAndRechangeData>> observer) {
                roundTns.add(onLineSign);
                super.appletManageSecond(onLineSign, seid, result, rapduList, taskIndex, observer);
            }
        });
        // Type 3 does not delete by itself, so the presenter drives the deletion with the screen
        // as its view.
        presenter.attachView(check);
        presenter.deleteApplet(AppSession.getBleReaderDevice(), "SP01", "B1C", TransitCard.AID, null,
                card.cardNo(), "TN0001", "1000", 3);

        Screens.waitFor(check::isFinishing);
        assertFalse(card.hasApplet());
        assertEquals(5, events.get(0).getCode());
        assertEquals(Arrays.asList("applicationMoudle/appOper", "applicationMoudle/appOper"), lastCalls(2));
        // A single second-stage round ran, with the TN passed to deleteApplet.
        assertEquals(Arrays.asList("TN0001"), roundTns);
    }

    /** Without a bound reader: the read fails to its dialog, the top-up and download end the screen. */
    @Test
    public void withoutAReaderEachTaskEndsItsOwnWay() {
        start(0, null, null);
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        // With no reader bound, the read ends in a dialog with the failure title "验卡失败".
        assertEquals("验卡失败", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());

        CheckCardActivity topUp = start(1, "3104500000001234567", "T1");
        // The top-up finds its parameters incomplete and ends the screen with the toast.
        assertEquals("参数不完整", ShadowToast.getTextOfLatestToast());
        assertTrue(topUp.isFinishing());

        CheckCardActivity download = start(2, "3104500000001234567", "T1");
        // The download reports the device as disconnected and ends the screen.
        assertEquals("设备断开连接", ShadowToast.getTextOfLatestToast());
        assertTrue(download.isFinishing());

        assertFalse(start(3, "3104500000001234567", "T1").isFinishing());
        // Type 3 leaves the screen open, and none of the tasks posts an event.
        assertTrue(events.isEmpty());
    }
}
