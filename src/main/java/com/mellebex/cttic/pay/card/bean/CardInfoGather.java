/*
 * Holds the result of reading a card in one serializable object: an application status, a source
 * code, a list of trade records, a balance, shared base data, a recombined consume record and an
 * applet AID. Every field is set and read only through plain accessors with no checks, so any
 * field stays null or zero until someone sets it. The list and nested objects are kept as the same
 * references the setters receive.
 */
package com.mellebex.cttic.pay.card.bean;

import com.mellebex.cttic.pay.base.PublicBasicInfo;
import com.mellebex.cttic.pay.card.status.CardStatus;

import java.io.Serializable;
import java.util.List;

/**
 * 卡信息汇聚类
 *
 */
public class CardInfoGather implements Serializable {

    /**卡应用状态, 0成功*/
    private CardStatus cardAppStatus;
    /**卡信息来源*/
    private int cardInFoFrom;

    /**交易数据*/
    private List<TradeInfo> tradeInfo;

    /**卡余额*/
    private long cardBalance;
    /**公共基础数据*/
    PublicBasicInfo publicBasicInfo;
    /**复合类信息*/
    RecombinationConsumeInfo recombinationConsume;

    /**
     * Callers can test the read outcome with CardStatus.isSuccess(), which is true only for
     * CARD_STATUS_OK; the field is null until it is set.
     */
    public CardStatus getCardAppStatus() {
        return cardAppStatus;
    }

    public void setCardAppStatus(CardStatus cardAppStatus) {
        this.cardAppStatus = cardAppStatus;
    }

    public int getCardInFoFrom() {
        return cardInFoFrom;
    }

    public void setCardInFoFrom(int cardInFoFrom) {
        this.cardInFoFrom = cardInFoFrom;
    }

    public List<TradeInfo> getTradeInfo() {
        return tradeInfo;
    }

    public void setTradeInfo(List<TradeInfo> tradeInfo) {
        this.tradeInfo = tradeInfo;
    }

    public long getCardBalance() {
        return cardBalance;
    }

    public void setCardBalance(long cardBalance) {
        this.cardBalance = cardBalance;
    }

    /**
     * The publicBasicInfo and recombinationConsume fields have package access, so classes in this
     * package can read or write them without these accessors.
     */
    public PublicBasicInfo getPublicBasicInfo() {
        return publicBasicInfo;
    }

    public void setPublicBasicInfo(PublicBasicInfo publicBasicInfo) {
        this.publicBasicInfo = publicBasicInfo;
    }

    public RecombinationConsumeInfo getRecombinationConsume() {
        return recombinationConsume;
    }

    public void setRecombinationConsume(RecombinationConsumeInfo recombinationConsume) {
        this.recombinationConsume = recombinationConsume;
    }
    /**
     * This field is declared after the accessors but is an ordinary instance field; toString
     * leaves it out.
     */
    private String appletAid;

    public String getAppletAid() {
        return appletAid;
    }

    public void setAppletAid(String appletAid) {
        this.appletAid = appletAid;
    }

    /**
     * Null nested objects print as an empty string rather than "null". For example, a gather with
     * no trade list yields "tradeInfo=" followed directly by the comma. The status, the source and
     * the applet AID are not printed.
     */
    @Override
    public String toString() {
        return "CardInfoGather{" +
                "tradeInfo=" + (tradeInfo == null ? "" : tradeInfo.toString()) +
                ", cardBalance=" + cardBalance +
                ", publicBasicInfo=" + (publicBasicInfo == null ? "" : publicBasicInfo.toString()) +
                ", recombinationConsume=" + (recombinationConsume == null ? "" : recombinationConsume.toString()) +
                '}';
    }
}
