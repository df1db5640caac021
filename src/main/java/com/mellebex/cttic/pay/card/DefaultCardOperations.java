/*
 * Implements the wallet commands with fixed hex APDUs sent through a shared ApduSender and decoded
 * by CardParser. One instance is created lazily, and each getInstance call replaces the static
 * sender, so every user shares the sender passed last. selectApplet remembers the AID it used, and
 * the combined-consumption pair always returns null.
 */
package com.mellebex.cttic.pay.card;

import android.text.TextUtils;

import com.mellebex.cttic.pay.base.PublicBasicInfo;
import com.mellebex.cttic.pay.base.RAPDU;
import com.mellebex.cttic.pay.card.status.CardStatus;
import com.mellebex.cttic.pay.card.bean.RecombinationConsumeInfo;
import com.mellebex.cttic.pay.card.bean.TradeInfo;

import java.util.List;

/**
 * 默认的指令实现
 */
public class DefaultCardOperations implements CardOperations {

    private static DefaultCardOperations instance;
    private static ApduSender sender;
    private final String balanceCommand = "805c000204";
    private final String publicInfoCommand = "00B0950000";
    /**
     * Set only by selectApplet; the other commands do not read it.
     */
    private String aid;

    private DefaultCardOperations() {

    }

    public static synchronized DefaultCardOperations getInstance(ApduSender apduSender) {
        if (instance == null) {
            instance = new DefaultCardOperations();
        }
        sender = apduSender;

        return instance;
    }

    @Override
    public CardStatus selectApplet(String aid) {
        // A null or empty AID falls back to the fixed default, which is then stored and sent.
        if(!TextUtils.isEmpty(aid)){
            this.aid = aid;
        }else{
            this.aid = "A000000632010105";
        }
        return CardParser.getCardStatus(sender, this.aid);
    }

    @Override
    public RAPDU getBalanceApdu() {
        List<RAPDU> rapduList = sender.transceiveAll(balanceCommand);
        // Empty when the card gave no response (taken away): null, which parses as a failed read.
        return rapduList.isEmpty() ? null : rapduList.get(0);
    }

    @Override
    public long parseBalance(RAPDU rapdu) {
        return CardParser.parseBalance(rapdu);
    }

    @Override
    public RAPDU getPublicInfoApdu() {
        // Only the first reply is kept; an empty list becomes null, which parsePublicBasicInfo
        // turns into a null result.
        List<RAPDU> rapduList = sender.transceiveAll(publicInfoCommand);
        return rapduList.isEmpty() ? null : rapduList.get(0);
    }

    @Override
    public PublicBasicInfo parsePublicInfo(RAPDU rapdu) {
        return CardParser.parsePublicBasicInfo(rapdu);
    }

    @Override
    public List<RAPDU> getTradeRecords() {
        return CardParser.readTradeRecords(sender);
    }

    @Override
    public List<TradeInfo> parseTradeRecords(List<RAPDU> rapduList) {
        return CardParser.parseTradeInfos(rapduList);
    }

    @Override
    public RAPDU getRecombinationConsumeApdu() {
        // Always null, so gatherCardInfo stores null for combined consumption.
        return null;
    }

    @Override
    public RecombinationConsumeInfo parseRecombinationConsume(RAPDU rapdu) {
        return null;
    }
}
