/*
 * Drives the SDK's utility singletons the way a host app would: ReadCardUtils reads a card,
 * CircleDepositCardUtils loads a paid order onto it, and PlaceOrderUtils places, refunds and
 * queries orders. Each call answers through a listener that appends a word to heard. Tests wait
 * for the list to reach a size and then assert the whole list, which also catches any extra
 * callback. Cards are reached through SmartCardNfcTag wrapping a tapped TransitCard, or through an
 * inline CardReaderDevice that lets only the first exchange reach the card.
 */
package com.mellebex.cttic.pay.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.cardreader.api.CardReaderDevice;
import com.mellebex.cttic.pay.PaidOrders;
import com.mellebex.cttic.pay.card.bean.CardInfoGather;
import com.mellebex.cttic.pay.device.SmartCardNfcTag;
import com.mellebex.cttic.pay.model.account.pay.ExcepOrder;
import com.mellebex.cttic.pay.model.account.pay.ProductModel;
import com.mellebex.cttic.pay.model.account.pay.RechargeOnLineOrderData;
import com.mellebex.cttic.pay.model.account.pay.RefundApplyData;
import com.mellebex.cttic.pay.mvp.view.activity.model.entity.CardManageData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import hosts.PayServer;
import hosts.Screens;
import hosts.StandInIsoDep;
import hosts.TransitCard;

/** The SDK calls that a host app makes, against the stand-in server and card. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInIsoDep.class)
public class SdkCallsTest {

    private PayServer server;
    private Activity host;
    /**
     * Filled by listener callbacks; the waits poll its size, and its text form is what the tests
     * compare.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void start() {
        server = PayServer.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Returns once at least count entries have arrived; later assertions on the full list still
     * see extra ones.
     */
    private void waitHeard(int count) {
        Screens.waitFor(() -> heard.size() >= count);
    }

    private CircleDepositCardUtils.CircleDepositCardListener depositListener() {
        return new CircleDepositCardUtils.CircleDepositCardListener() {
            public void cardRechargeSuccess() { heard.add("success"); }
            public void cardRechargeFail() { heard.add("fail"); }
        };
    }

    /**
     * Only the order id and card number are set; these are all the deposit calls here are given
     * about the order.
     */
    private static CardManageData order(String orderId, String cardNo) {
        CardManageData data = new CardManageData();
        data.setOrderId(orderId);
        data.setCardNum(cardNo);
        return data;
    }

    @Test
    public void readCardGivesTheCardInfo() {
        // Starting at 0 with one record of 800, the read balance should be 800.
        TransitCard card = new TransitCard("03104500000000000031", 0, true).addRecord("02", 800, "20261201", "081500");
        CardInfoGather[] read = new CardInfoGather[1];
        ReadCardUtils.getInstance().getReadCardInfo(host, "13800000000", SmartCardNfcTag.getInstance(StandInIsoDep.tap(card)),
                new ReadCardUtils.ReadCardUtilsListener() {
                    public void readCardSuccess(CardInfoGather cardInfo) { read[0] = cardInfo; heard.add("read"); }
                    public void readCardFail(int errorCode, String errorMessage) { heard.add(errorMessage); }
                });
        waitHeard(1);
        assertEquals("[read]", heard.toString());
        assertEquals(800, read[0].getCardBalance());
        assertEquals(card.cardNo(), read[0].getPublicBasicInfo().getAppletNo());
    }

    @Test
    public void aCardTakenAwayAfterTheSelectFailsTheReadAndPowersTheReaderOff() {
        TransitCard card = new TransitCard("03104500000000000038", 0, true);
        boolean[] off = new boolean[1];
        // Only the first exchange, the select, reaches the card; later ones return null, as if the
        // card were taken away. powerOff records that it was called.
        CardReaderDevice selectOnly = new CardReaderDevice() {
            int exchanges;
            public byte[] powerOn(long timeout) { return new byte[0]; }
            public boolean isPowerOn() { return true; }
            public byte[] exchangeWithData(byte[] apdu, long timeout) { return ++exchanges == 1 ? card.transceive(apdu) : null; }
            public boolean powerOff() { return off[0] = true; }
        };
        ReadCardUtils.getInstance().getReadCardInfo(host, "13800000000", selectOnly, new ReadCardUtils.ReadCardUtilsListener() {
            public void readCardSuccess(CardInfoGather cardInfo) { heard.add("read"); }
            public void readCardFail(int errorCode, String errorMessage) { heard.add("fail"); }
        });
        waitHeard(1);
        assertEquals("[fail]", heard.toString());
        // Power-off is checked with its own wait, since it need not have happened by the time the
        // failure callback runs.
        Screens.waitFor(() -> off[0]);
    }

    @Test
    public void circleDepositLoadsThePaidOrder() {
        // Starting from the 100 record, loading 900 should leave 100 + 900 = 1000.
        TransitCard card = new TransitCard("03104500000000000032", 0, true).addRecord("02", 100, "20261201", "081500");
        String orderId = PaidOrders.paid(host, card.cardNo(), 900);
        CircleDepositCardUtils.getInstance().toCircleDeposiCard(host, SmartCardNfcTag.getInstance(StandInIsoDep.tap(card)),
                order(orderId, card.cardNo()), depositListener());
        waitHeard(1);
        assertEquals("[success]", heard.toString());
        assertEquals(1000, card.balance());
    }

    @Test
    public void aRoundTheCardDoesNotFinishFailsOnceAndGoesNoFurther() {
        TransitCard card = new TransitCard("03104500000000000033", 0, true);
        String orderId = PaidOrders.paid(host, card.cardNo(), 500);
        // The same select-only device, here without watching power-off.
        CardReaderDevice selectOnly = new CardReaderDevice() {
            int exchanges;
            public byte[] powerOn(long timeout) { return new byte[0]; }
            public boolean isPowerOn() { return true; }
            public byte[] exchangeWithData(byte[] apdu, long timeout) { return ++exchanges == 1 ? card.transceive(apdu) : null; }
            public boolean powerOff() { return true; }
        };
        // The log size before the call lets the test isolate this deposit's requests.
        int asked = server.log().size();
        CircleDepositCardUtils.getInstance().toCircleDeposiCard(host, selectOnly, order(orderId, card.cardNo()), depositListener());
        waitHeard(1);
        // The extra half second gives any late callback or request time to appear before the
        // assertions.
        long settled = System.currentTimeMillis() + 500;
        Screens.waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals("[fail]", heard.toString());
        // Only the apply request is made: no loading call follows the failed exchange, and the
        // balance stays 0.
        assertEquals("[rechargeMoudle/rechargeApply]", server.log().subList(asked, server.log().size()).toString());
        assertEquals(0, card.balance());
    }

    @Test
    public void placeOrderNeedsAnAccessChannelAndACardNumber() {
        RechargeOnLineOrderData placed = PaidOrders.place(host, "3104500000000000034", 1200);
        // place() returns the amount as the string of hundredths.
        assertEquals("1200", placed.getAmout());

        PlaceOrderUtils.PlaceOrderListener listener = new PlaceOrderUtils.PlaceOrderListener() {
            public void placeOrderSuccess(RechargeOnLineOrderData data) { heard.add("placed"); }
            public void placeOrderFail() { heard.add("refused"); }
        };
        ProductModel noChannel = PaidOrders.product("3104500000000000034", 1200);
        noChannel.setSdkAccessChannel("");
        PlaceOrderUtils.toPlaceOrder(host, noChannel, listener);
        PlaceOrderUtils.toPlaceOrder(host, PaidOrders.product("", 1200), listener);
        // Both refusals are asserted without waiting, so in these cases the listener is called
        // before toPlaceOrder returns.
        assertEquals("[refused, refused]", heard.toString());
    }

    @Test
    public void refundIsGrantedForAPaidOrderOnly() {
        PlaceOrderUtils.RefundListenter listener = new PlaceOrderUtils.RefundListenter() {
            public void refundApplySuccess(RefundApplyData data) { heard.add("refunded"); }
            public void refundApplyFail() { heard.add("refused"); }
        };
        PlaceOrderUtils.refundApplication(PaidOrders.paid(host, "3104500000000000035", 700), "不想充了", listener);
        // Waiting before the second call fixes the order of the two entries.
        waitHeard(1);
        // An order that was placed but never paid is refused.
        PlaceOrderUtils.refundApplication(PaidOrders.place(host, "3104500000000000035", 700).getOrderId(), "不想充了", listener);
        waitHeard(2);
        assertEquals("[refunded, refused]", heard.toString());
    }

    @Test
    public void exceptionalOrderQueryGivesTheFirstOrderOrNone() {
        PlaceOrderUtils.ExcepOrderListener listener = new PlaceOrderUtils.ExcepOrderListener() {
            public void abnormalOrders(ExcepOrder excepOrder) { heard.add(excepOrder.getOrderId()); }
            public void abnormalOrdersNo() { heard.add("none"); }
        };
        String orderId = PaidOrders.paid(host, "3104500000000000036", 300);
        PlaceOrderUtils.excepOrder(orderId, listener);
        waitHeard(1);
        // This value matches no order, so the listener reports none.
        PlaceOrderUtils.excepOrder("3104500000000000037", listener);
        waitHeard(2);
        assertEquals("[" + orderId + ", none]", heard.toString());
        // The query only reports the order; it does not load it.
        assertFalse(server.isLoaded(orderId));
    }
}
