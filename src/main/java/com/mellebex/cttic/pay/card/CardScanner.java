/*
 * Session facade that init binds to an AID and a reader, creating one shared instance and rewiring
 * the static ApduSender and DefaultCardOperations on every call. Each method hands its commands to
 * the operations object and pairs every fetch with its parse, so init must run before any other
 * call.
 */
package com.mellebex.cttic.pay.card;

import com.cardreader.api.CardReaderDevice;
import com.mellebex.cttic.pay.base.PublicBasicInfo;
import com.mellebex.cttic.pay.base.RAPDU;
import com.mellebex.cttic.pay.card.status.CardStatus;
import com.mellebex.cttic.pay.card.bean.CardInfoGather;

/**
 * 读卡信息
 */
public class CardScanner implements CardSession {
    private static CardScanner instance;
    private static CardOperations cardOperations;
    public static String appletAid;
    private static ApduSender apduSender;

    private CardScanner() {
    }

    public static CardSession init( String aid,CardReaderDevice cardReader) {
        appletAid = aid;
        if (instance == null) {
            instance = new CardScanner();
        }
        apduSender = ApduSender.getInstance(cardReader);
        cardOperations = DefaultCardOperations.getInstance(apduSender);

        return instance;
    }

    @Override
    public CardStatus selectApplet(String aid) {
        // The AID is stored as given, even if empty, while the operations object may substitute
        // its default, so gatherCardInfo can report a different AID from the one actually
        // selected.
        appletAid = aid;
        return cardOperations.selectApplet(aid);
    }

    @Override
    public PublicBasicInfo getPublicBasicInfo() {
        RAPDU rapdu = cardOperations.getPublicInfoApdu();

        PublicBasicInfo info = cardOperations.parsePublicInfo(rapdu);

        return info;
    }

    @Override
    public CardInfoGather gatherCardInfo() {
        // Runs the balance, combined-consumption, trade-record and public-info reads in that order
        // and sends no select command itself.
        CardInfoGather gather = new CardInfoGather();
        gather.setAppletAid(appletAid);
        gather.setCardBalance(cardOperations.parseBalance(cardOperations.getBalanceApdu()));
        gather.setRecombinationConsume(cardOperations.parseRecombinationConsume(cardOperations.getRecombinationConsumeApdu()));
        gather.setTradeInfo(cardOperations.parseTradeRecords(cardOperations.getTradeRecords()));
        gather.setPublicBasicInfo(cardOperations.parsePublicInfo(cardOperations.getPublicInfoApdu()));
        return gather;
    }
}
