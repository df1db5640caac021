/*
 * Contract for wallet applet commands, mostly in pairs: a get method sends a command and returns
 * the raw reply, and the matching parse method turns that reply into a value, so callers feed one
 * into the other.
 */
package com.mellebex.cttic.pay.card;

import com.mellebex.cttic.pay.base.PublicBasicInfo;
import com.mellebex.cttic.pay.base.RAPDU;
import com.mellebex.cttic.pay.card.status.CardStatus;
import com.mellebex.cttic.pay.card.bean.RecombinationConsumeInfo;
import com.mellebex.cttic.pay.card.bean.TradeInfo;

import java.util.List;

/**
 * 定义钱包的指令
 */
public interface CardOperations {

    //主动发送的指令
    CardStatus selectApplet(String aid);
    RAPDU getBalanceApdu();
    long parseBalance(RAPDU rapdu);
    RAPDU getPublicInfoApdu();
    PublicBasicInfo parsePublicInfo(RAPDU rapdu);
    List<RAPDU> getTradeRecords();
    List<TradeInfo> parseTradeRecords(List<RAPDU> rapduList);

    RAPDU getRecombinationConsumeApdu();
    RecombinationConsumeInfo parseRecombinationConsume(RAPDU rapdu);


}
