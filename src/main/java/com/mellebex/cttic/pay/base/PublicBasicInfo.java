package com.mellebex.cttic.pay.base;

import java.io.Serializable;

/**
 * 公共基本信息 of a card (file 0x15).
 */
public class PublicBasicInfo implements Serializable {

    private String issuerFlag;//发行方标识
    private String cardTypeFlag;//卡类型标识
    private String appletVersions;//应用版本号
    private String appletNo;//应用序列号
    private String startCardDate;//应用启用日期
    private String overCardDate;//应用过期日期

    public void setIssuerFlag(String issuerFlag) {
        this.issuerFlag = issuerFlag;
    }

    public void setCardTypeFlag(String cardTypeFlag) {
        this.cardTypeFlag = cardTypeFlag;
    }

    public void setAppletVersions(String appletVersions) {
        this.appletVersions = appletVersions;
    }

    public String getAppletNo() {
        return appletNo;
    }

    public void setAppletNo(String appletNo) {
        this.appletNo = appletNo;
    }

    public void setStartCardDate(String startCardDate) {
        this.startCardDate = startCardDate;
    }

    public void setOverCardDate(String overCardDate) {
        this.overCardDate = overCardDate;
    }

    @Override
    public String toString() {
        return "PublicBasicInfo{issuerFlag='" + issuerFlag + "', cardTypeFlag='" + cardTypeFlag + "', appletVersions='" + appletVersions
                + "', appletNo='" + appletNo + "', startCardDate='" + startCardDate + "', overCardDate='" + overCardDate + "'}";
    }
}
