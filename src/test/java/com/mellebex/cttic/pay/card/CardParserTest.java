/*
 * Tests CardParser on a reader built by answering, which returns canned response hex in order. The
 * tests cover three things: status words of a SELECT mapped to a CardStatus, parsing of balance
 * and public info from RAPDU objects, and reading trade records. readTradeRecords collects answers
 * until the card refuses one; parseTradeInfos then drops records that are short, have zero
 * amounts, or have a zero time.
 */
package com.mellebex.cttic.pay.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cardreader.api.CardReaderDevice;
import com.mellebex.cttic.pay.base.PublicBasicInfo;
import com.mellebex.cttic.pay.base.RAPDU;
import com.mellebex.cttic.pay.card.bean.TradeInfo;
import com.mellebex.cttic.pay.card.status.CardStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import hosts.TransitCard;

@RunWith(RobolectricTestRunner.class)
public class CardParserTest {

    /** A reader that answers every command with the given hex. */
    private static ApduSender answering(String... hex) {
        // Answers are handed out in order, one per exchange; after the last one exchangeWithData
        // returns null, as a card that no longer replies.
        List<String> answers = Arrays.asList(hex);
        int[] next = {0};
        return ApduSender.getInstance(new CardReaderDevice() {
            // Power-on returns an empty ATR and isPowerOn is always true, so only the exchanges
            // drive the parser.
            public byte[] powerOn(long timeout) { return new byte[0]; }
            public boolean isPowerOn() { return true; }
            public byte[] exchangeWithData(byte[] payloads, long timeout) {
                return next[0] < answers.size() ? TransitCard.fromHex(answers.get(next[0]++)) : null;
            }
            public boolean powerOff() { return true; }
        });
    }

    private static RAPDU rapdu(String apdu, String sw) {
        RAPDU r = new RAPDU();
        r.setApdu(apdu);
        r.setSw(sw);
        return r;
    }

    @Test
    public void statusWordsOfTheSelectGiveTheCardStatus() {
        assertEquals(CardStatus.CARD_STATUS_OK, CardParser.getCardStatus(answering("9000"), TransitCard.AID));
        assertEquals(CardStatus.CARD_STATUS_LOCK, CardParser.getCardStatus(answering("9303"), TransitCard.AID));
        assertEquals(CardStatus.CARD_STATUS_LOCK, CardParser.getCardStatus(answering("6A81"), TransitCard.AID));
        assertEquals(CardStatus.CARD_STATUS_APPLET_NO_EXIST, CardParser.getCardStatus(answering("6A82"), TransitCard.AID));
        // With no answers the first exchange gets null, which maps to CARD_STATUS_UNKNOWN.
        assertEquals(CardStatus.CARD_STATUS_UNKNOWN, CardParser.getCardStatus(answering(), TransitCard.AID));
        assertEquals(true, CardStatus.CARD_STATUS_OK.isSuccess());
        assertEquals(false, CardStatus.CARD_STATUS_LOCK.isSuccess());
    }

    @Test
    public void aBareAidIsSelectedByName() {
        String[] apdus = {TransitCard.AID};
        // The array is rewritten in place: the bare AID becomes SELECT by name, 00A40400 with Lc
        // 08, then the AID and Le 00.
        CardParser.getCardStatus(answering("9000"), apdus);
        assertEquals("00A4040008A00000063201010500", apdus[0]);
    }

    @Test
    public void balanceIsTheFirstFourBytesOfASuccessfulAnswer() {
        // 0x00001162 is 4450. A status other than 9000 gives -1, and so does "0011", only two
        // bytes where four are needed.
        assertEquals(4450, CardParser.parseBalance(rapdu("00001162", "9000")));
        assertEquals(-1, CardParser.parseBalance(rapdu("00001162", "6A82")));
        assertEquals(-1, CardParser.parseBalance(rapdu("0011", "9000")));
    }

    @Test
    public void publicInfoIsReadAtItsOffsets() {
        PublicBasicInfo info = CardParser.parsePublicBasicInfo(
                rapdu("1100000000000000" + "02" + "01" + "03104500000001234567" + "20240101" + "20341231", "9000"));
        assertEquals("3104500000001234567", info.getAppletNo());
        assertNull(CardParser.parsePublicBasicInfo(rapdu("1100000000000000", "9000")));
    }

    @Test
    public void recordsAreReadUntilTheCardRefusesAndZeroAmountsAreLeftOut() {
        // Record fields: 2-byte number, 3 bytes, 4-byte amount 0x1388 = 5000, type byte, 6 bytes,
        // date and time.
        String topUp = "0001" + "000000" + "00001388" + "02" + "000000000001" + "20261201" + "081500";
        String zero = "0002" + "000000" + "00000000" + "06" + "000000000001" + "20261202" + "120000";
        // The 6A83 refusal ends reading and is not kept, so two records come back.
        List<RAPDU> read = CardParser.readTradeRecords(answering(topUp + "9000", zero + "9000", "6A83"));
        assertEquals(2, read.size());

        List<TradeInfo> trades = CardParser.parseTradeInfos(read);
        // The zero-amount record is left out. Type 02 becomes the top-up label "充值", and the id is
        // date plus time: 20261201081500.
        assertEquals(1, trades.size());
        assertEquals(5000, trades.get(0).getTradeMoney());
        assertEquals("充值", String.valueOf(trades.get(0).getTradeType()));
        assertEquals("20261201081500", trades.get(0).getId());
    }

    @Test
    public void aShortRecordOrOneWithoutATimeIsLeftOut() {
        String topUp = "0001" + "000000" + "00001388" + "02" + "000000000001" + "20261201" + "081500";
        // The short record ends at its type byte; noTime has time 000000. read keeps all three,
        // but parsing drops both.
        String shortOne = "0002" + "000000" + "000001F4" + "06";
        String noTime = "0003" + "000000" + "000001F4" + "06" + "000000000001" + "20261202" + "000000";
        List<RAPDU> read = CardParser.readTradeRecords(answering(topUp + "9000", shortOne + "9000", noTime + "9000", "6A83"));
        assertEquals(3, read.size());

        List<TradeInfo> trades = CardParser.parseTradeInfos(read);
        assertEquals(1, trades.size());
        assertEquals("20261201081500", trades.get(0).getId());
    }
}
