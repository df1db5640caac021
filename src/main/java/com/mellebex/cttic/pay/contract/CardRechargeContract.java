/*
 * Defines the view, presenter and model roles for reading a card, recharging it, and downloading
 * or deleting its applet. The model runs recharge and applet management in two steps. The first
 * step delivers a CardAndRechangeData through its observer. The second step sends back a RAPDU
 * list together with that object's task index. Results reach the view through its success
 * callbacks and the single read-failure callback.
 */
package com.mellebex.cttic.pay.contract;

import com.cardreader.api.CardReaderDevice;
import com.mellebex.cttic.pay.base.IModel;
import com.mellebex.cttic.pay.base.MvpView;
import com.mellebex.cttic.pay.base.Presenter;
import com.mellebex.cttic.pay.base.RAPDU;
import com.mellebex.cttic.pay.card.bean.CardInfoGather;
import com.mellebex.cttic.pay.core.CardAndRechangeData;
import com.mellebex.cttic.pay.model.account.entity.BaseRespBean;

import io.reactivex.observers.DisposableObserver;

import java.util.List;

public interface CardRechargeContract {

    /**
     * Only reading has a failure callback, which carries a numeric code and a message; the other
     * outcomes have only success callbacks here.
     */
    interface CardRechargeView extends MvpView {
        void readCardSuccess(CardInfoGather result);
        void readCardFail(int code,String msg);
        void cardRechargeSuccess();
        void downloadAppletSuccess();
        void deleteAppletSuccess();
    }

    interface CardPresenterApi extends Presenter<CardRechargeView> {
        void readCard(String aid, CardReaderDevice cardReaderDevice);
        /**
         * The last three arguments are boxed Integers, so null can be passed.
         */
        void cardRecharge(CardReaderDevice cardReaderDevice, String spId, String uid,
                          String cardNo, String txType, String orderId,Integer enterType,
                          Integer amount,Integer fee);
        /**
         * opId is also a boxed Integer, so it may be null.
         */
        void downloadApplet(CardReaderDevice cardReaderDevice,String spId, String extraData, String cplc,
                            String coinType, String appletNo, String tn,String appletVersion,Integer opId);

    }

    /**
     * The second steps take the taskIndex that CardAndRechangeData carries, plus a RAPDU list.
     */
    interface CardRechargeModel extends IModel {
        /**
         * The first recharge step already accepts a RAPDU list, along with boxed balance, amount
         * and extra values that may be null. Its result arrives only through the observer, never
         * as a return value.
         */
        void cardRechargeFirst(String spid, String imsi, String iccid, String
                actionType, String orderId, Integer balance, Integer amount, Integer extra,
                               List<RAPDU> list, DisposableObserver<BaseRespBean<CardAndRechangeData>> observer);

        /**
         * Unlike the first step, this step takes the task index as a primitive int, so a null
         * index cannot be passed.
         */
        void cardRechargeSecond(String spid, String iccid, String sign,
                                List<RAPDU> list, int taskIndex,
                                DisposableObserver<BaseRespBean<CardAndRechangeData>> observer);

        /**应用管理：应用管理第一步*/
        void appletManageFirst(CardReaderDevice cardReaderDevice, String spid, String seModel,
                               String instanceAid, String appletVersion, String orderId, String appBalance,
                               String regionId, DisposableObserver<BaseRespBean<CardAndRechangeData>> observer);

        /**应用管理：应用管理第二步*/
        void appletManageSecond(String onLineSign, String seid, int result,
                                List<RAPDU> rapduList, int taskIndex, DisposableObserver<BaseRespBean<CardAndRechangeData>> observer);
    }
}
