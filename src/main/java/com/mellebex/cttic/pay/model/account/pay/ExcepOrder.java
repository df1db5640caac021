/*
 * One abnormal order as held in ExcepOrderRespond's list: its order number, a top-up flag, the
 * amount and the creation time. The top-up flag is a String here, while ExcepOrderRespond keeps
 * its own flag as an int. Values can move between the two only through an explicit conversion.
 */
package com.mellebex.cttic.pay.model.account.pay;

public class ExcepOrder {
  /**
   * 订单号
   */
  private String orderId;
  /**
   * 是否充值
   */
  private String isTopUp;
  /**
   * 金额
   */
  private long amount;
  /**
   * 创建时间
   */
  private String orderTime;

  public String getOrderId() {
    return orderId;
  }

  public void setOrderId(String orderId) {
    this.orderId = orderId;
  }

  public String getIsTopUp() {
    return isTopUp;
  }

  public void setIsTopUp(String isTopUp) {
    this.isTopUp = isTopUp;
  }

  public String getOrderTime() {
    return orderTime;
  }

  public void setOrderTime(String orderTime) {
    this.orderTime = orderTime;
  }

  public long getAmount() {
    return amount;
  }

  public void setAmount(long amount) {
    this.amount = amount;
  }

  @Override
  public String toString() {
    return "ExcepOrder{" +
        "orderId='" + orderId + '\'' +
        ", isTopUp='" + isTopUp + '\'' +
        ", amount=" + amount +
        ", orderTime='" + orderTime + '\'' +
        '}';
  }
}
