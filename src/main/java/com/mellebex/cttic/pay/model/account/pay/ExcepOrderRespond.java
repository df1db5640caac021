/*
 * Response for abnormal orders: a list of ExcepOrder items, plus one order's amount, time, id and
 * top-up flag held directly. It also holds orderResult, which isExistExcepOrder reads.
 */
package com.mellebex.cttic.pay.model.account.pay;

import java.util.List;

public class ExcepOrderRespond {
  /**
   * The list is stored and returned by reference, so changes made through either side are seen by
   * the other. It stays null until it is set.
   */
  private List<ExcepOrder> excepOrderList;

  /**
   * 1 有异常订单
   */
  private int orderResult;
  /**
   * 金额
   */
  private long amount;
  /**
   * 创建时间
   */
  private String orderTime;
  /**
   * 订单号
   */
  private String orderId;
  /**
   * 是否充值
   */
  private int isTopUp;

  public List<ExcepOrder> getExcepOrderList() {
    return excepOrderList;
  }

  public void setExcepOrderList(List<ExcepOrder> excepOrderList) {
    this.excepOrderList = excepOrderList;
  }

  public int getOrderResult() {
    return orderResult;
  }

  public void setOrderResult(int orderResult) {
    this.orderResult = orderResult;
  }

  public long getAmount() {
    return amount;
  }

  public void setAmount(long amount) {
    this.amount = amount;
  }

  public String getOrderTime() {
    return orderTime;
  }

  public void setOrderTime(String orderTime) {
    this.orderTime = orderTime;
  }

  public String getOrderId() {
    return orderId;
  }

  public void setOrderId(String orderId) {
    this.orderId = orderId;
  }

  public int getIsTopUp() {
    return isTopUp;
  }

  public void setIsTopUp(int isTopUp) {
    this.isTopUp = isTopUp;
  }

  /**
   * Only the exact value 1 gives true; the default 0 and any other number give false.
   */
  public boolean isExistExcepOrder() {
    if(getOrderResult() == 1) {
      return true;
    }

    return false;
  }
}
