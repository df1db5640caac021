/*
 * Client side of card recharge and applet management, each done as a first call and a follow-up
 * call. Every method copies its arguments into an OtaLoading or DownloadApplet, wraps it in a
 * BaseReqBean and posts it through one RechargeApi shared by the class. First calls always use
 * task index 1, and second calls take the index from the caller along with the APDU responses to
 * return. Each request is subscribed on the io scheduler, and the given observer receives the
 * BaseRespBean of CardAndRechangeData, or the error, on the Android main thread.
 */
package com.mellebex.cttic.pay.model;

import com.cardreader.api.CardReaderDevice;
import com.mellebex.cttic.pay.api.RechargeApi;
import com.mellebex.cttic.pay.base.RAPDU;
import com.mellebex.cttic.pay.core.CardAndRechangeData;
import com.mellebex.cttic.pay.contract.CardRechargeContract;
import com.mellebex.cttic.pay.net.RetrofitServiceManager;
import com.mellebex.cttic.pay.model.account.entity.BaseReqBean;
import com.mellebex.cttic.pay.model.account.entity.BaseRespBean;
import com.mellebex.cttic.pay.model.entity.request.OtaLoading;
import com.mellebex.cttic.pay.model.entity.request.core.DownloadApplet;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CardRechargeModel implements CardRechargeContract.CardRechargeModel {
    /**
     * Built once when the class loads and shared by every instance and call, so all requests go
     * through the same Retrofit service.
     */
    private static RechargeApi api = RetrofitServiceManager.getInstance().createService(RechargeApi.class);

    @Override
    public void cardRechargeFirst(String spid, String imsi, String iccid, String actionType, String orderId,
                                  Integer balance, Integer amount, Integer extra,
                                  List<RAPDU> list, DisposableObserver<BaseRespBean<CardAndRechangeData>> observer) {
        // The imsi argument is sent in the phone-number field and the iccid in the card-number
        // field; extra is not copied into the request.
        OtaLoading loading = new OtaLoading();
        loading.setCardNum(iccid);
        loading.setSpId(spid);
        loading.setPhoneNo(imsi);
        loading.setActionType(actionType);
        loading.setOrderId(orderId);
        loading.setBalance(balance);
        loading.setAmount(amount);
        // The opening recharge call is always task 1, while cardRechargeSecond takes the index
        // from its caller.
        loading.setTaskIndex(1);
        loading.setRapdulist(list);
        BaseReqBean<OtaLoading> reqBean = new BaseReqBean<>();
        reqBean.setData(loading);
        // Network work runs on the RxJava io scheduler and results arrive on the main thread, so
        // the observer may update views directly.
        api.applyRecharge(reqBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     *
     * @param rapduList     apdu信息
     * @param taskIndex     任务索引
     * @param observer      观察者
     */
    @Override
    public void cardRechargeSecond(String spid, String iccid, String sign,
                                   List<RAPDU> rapduList, int taskIndex,
                                   DisposableObserver<BaseRespBean<CardAndRechangeData>> observer) {
        // Only the APDU responses, card number, sign and task index are set here; the sign travels
        // in the orderId field and every other OtaLoading field is left unset.
        OtaLoading loading = new OtaLoading();
        loading.setRapdulist(rapduList);
        loading.setCardNum(iccid);
        loading.setOrderId(sign);
        loading.setTaskIndex(taskIndex);
        BaseReqBean<OtaLoading> reqBean = new BaseReqBean<>();
        reqBean.setData(loading);
        // This uses loadRecharge, which is a different endpoint from the applyRecharge call made
        // in the first step.
        api.loadRecharge(reqBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     *
     * @param device        设备信息
     * @param spid          运营商id
     * @param orderId       订单号
     * @param observer      观察者
     */
    @Override
    public void appletManageFirst(CardReaderDevice device, String spid, String seModel, String instanceAid, String appletVersion, String orderId, String appBalance, String regionId, DisposableObserver<BaseRespBean<CardAndRechangeData>> observer) {
        // The values are passed through unchanged, with appBalance as a string. The device
        // argument is not read, and the task index is fixed at 1 for this opening step.
        DownloadApplet applet = new DownloadApplet();
        applet.setSpId(spid);
        applet.setSeModel(seModel);
        applet.setInstanceAid(instanceAid);
        applet.setAppletVersion(appletVersion);
        applet.setOrderId(orderId);
        applet.setAppBalance(appBalance);
        applet.setRegionId(regionId);
        applet.setTaskIndex(1);
        BaseReqBean<DownloadApplet> reqBean = new BaseReqBean<>();
        reqBean.setData(applet);
        api.appOperate(reqBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     *
     *
     * @param onLineSign    流水号
     * @param seid          se
     * @param result        结果
     * @param rapduList     rapdu
     * @param taskIndex     任务索引
     * @param observer      观察者
     */
    @Override
    public void appletManageSecond(String onLineSign, String seid, int result, List<RAPDU> rapduList, int taskIndex, DisposableObserver<BaseRespBean<CardAndRechangeData>> observer) {
        // The follow-up identifies the operation by onLineSign, sent in the onLineTN field, and by
        // the SE id, and it reports the result code together with the APDU responses.
        DownloadApplet applet = new DownloadApplet();
        applet.setOnLineTN(onLineSign);
        applet.setSeid(seid);
        applet.setResult(result);
        applet.setTaskIndex(taskIndex);
        applet.setRapdulist(rapduList);
        BaseReqBean<DownloadApplet> reqBean = new BaseReqBean<>();
        reqBean.setData(applet);
        // Both applet calls hit the same appOperate endpoint, so the server can tell them apart
        // only by which fields are set and by the task index.
        api.appOperate(reqBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
