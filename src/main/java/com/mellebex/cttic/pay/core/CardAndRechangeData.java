/*
 * Carries one reply in the card recharge and applet exchange: a done flag, a response flag, a task
 * index, a list of command APDUs for the card, and a trading time. There is no setter for
 * isFinish, so that field changes only where it is written directly.
 */
package com.mellebex.cttic.pay.core;

import com.mellebex.cttic.pay.base.CAPDU;

import java.util.List;

public class CardAndRechangeData {

    /**
     * Zero means done. Since no other value is defined, any nonzero isFinish reads as not
     * finished, and a freshly constructed object, whose int field starts at 0, reports finished.
     */
    private final int FLAG_FINISH_DONE = 0;

    private int isFinish;
    private String rapduRespFlag;
    private int taskIndex;
    private List<CAPDU> capduList;
    private String tradingTime;

    public int getIsFinish() {
        return isFinish;
    }

    public String getRapduRespFlag() {
        return rapduRespFlag;
    }

    public int getTaskIndex() {
        return taskIndex;
    }

    /**
     * Returns the same list as getCapduList; the two getters exist side by side under different
     * capitalization.
     */
    public List<CAPDU> getCAPDUList() {
        return capduList;
    }

    public String getTradingTime() {
        return tradingTime;
    }

    public boolean isFinish(){
        return isFinish == FLAG_FINISH_DONE;
    }

    public void setRapduRespFlag(String rapduRespFlag) {
        this.rapduRespFlag = rapduRespFlag;
    }

    public void setTaskIndex(int taskIndex) {
        this.taskIndex = taskIndex;
    }

    public List<CAPDU> getCapduList() {
        return capduList;
    }

    public void setCapduList(List<CAPDU> capduList) {
        this.capduList = capduList;
    }

    public void setTradingTime(String tradingTime) {
        this.tradingTime = tradingTime;
    }


    /**
     * The output includes the constant flag and the full command list.
     */
    @Override
    public String toString() {
        return "CardAndRechangeData{" +
                "FLAG_FINISH_DONE=" + FLAG_FINISH_DONE +
                ", isFinish=" + isFinish +
                ", rapduRespFlag='" + rapduRespFlag + '\'' +
                ", taskIndex=" + taskIndex +
                ", capduList=" + capduList +
                ", tradingTime='" + tradingTime + '\'' +
                '}';
    }
}
