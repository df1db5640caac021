package com.mellebex.cttic.pay.model.entity.request.core;

import com.mellebex.cttic.pay.base.RAPDU;

import java.util.List;

/**
 * 应用管理请求: the applet to install or delete, then each round's responses.
 */
public class DownloadApplet {

    private String spId;
    private String seModel;
    private String instanceAid;
    private String appletVersion;
    private String orderId;
    private String appBalance;
    private String regionId;
    private String onLineTN;
    private String seid;
    private int taskIndex;
    private int result;
    private List<RAPDU> rapdulist;

    public void setSpId(String spId) {
        this.spId = spId;
    }

    public void setSeModel(String seModel) {
        this.seModel = seModel;
    }

    public void setInstanceAid(String instanceAid) {
        this.instanceAid = instanceAid;
    }

    public void setAppletVersion(String appletVersion) {
        this.appletVersion = appletVersion;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setAppBalance(String appBalance) {
        this.appBalance = appBalance;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public void setOnLineTN(String onLineTN) {
        this.onLineTN = onLineTN;
    }

    public void setSeid(String seid) {
        this.seid = seid;
    }

    public void setTaskIndex(int taskIndex) {
        this.taskIndex = taskIndex;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setRapdulist(List<RAPDU> rapdulist) {
        this.rapdulist = rapdulist;
    }
}
