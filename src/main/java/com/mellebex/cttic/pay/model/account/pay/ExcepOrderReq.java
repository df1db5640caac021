package com.mellebex.cttic.pay.model.account.pay;

import com.mellebex.cttic.pay.model.account.entity.BaseReqBean;

/**
 * Request bean extending BaseReqBean with a card number, seId and an int payType. payType stays 0
 * if its setter is never called, so a 0 cannot be told apart from an unset value.
 */
public class ExcepOrderReq extends BaseReqBean {
  private String cardNum;
  private String seId;

  private int payType;

  public String getCardNum() {
    return cardNum;
  }

  public void setCardNum(String cardNum) {
    this.cardNum = cardNum;
  }

  public String getSeId() {
    return seId;
  }

  public void setSeId(String seId) {
    this.seId = seId;
  }

  public int getPayType() {
    return payType;
  }

  public void setPayType(int payType) {
    this.payType = payType;
  }
}
