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
     * Only reading reports failure; recharge, download and delete have success callbacks only.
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
         * The version arguments are boxed Integers, so null can be passed.
         */
        void cardRecharge(CardReaderDevice cardReaderDevice, String merId, String appAID,
                          String transType, String posId, String deviceModel,Integer APDUVer,
                          Integer headerVer,Integer busiTypeVer);
        void downloadApplet(CardReaderDevice cardReaderDevice,String taskType, String merId, String appAID,
                            String cardAID, String posId, String userId,String deviceModelNum,Integer httpVer);

    }

    /**
     * The second steps take the rapduRespFlag and taskIndex that CardAndRechangeData carries, plus
     * a RAPDU list.
     */
    interface CardRechargeModel extends IModel {
        void cardRechargeFirst(String aid, String metonymyId, String appStrName, String
                denomSumId, String posId, Integer toucnaId, Integer taskType, Integer userId,
                               List<RAPDU> list, DisposableObserver<BaseRespBean<CardAndRechangeData>> observer);

        /**
         * userId is a String here but an Integer in cardRechargeFirst.
         */
        void cardRechargeSecond(String rapduRespFlag, String userId, String posId,
                                List<RAPDU> list, int taskIndex,
                                DisposableObserver<BaseRespBean<CardAndRechangeData>> observer);

        /**应用管理：应用管理第一步*/
        void appletManageFirst(CardReaderDevice cardReaderDevice, String metonymyId, String appStrName,
                               String taskType, String userId, String posId, String deviceModelNumber,
                               String interFaceVer, DisposableObserver<BaseRespBean<CardAndRechangeData>> observer);

        /**应用管理：应用管理第二步*/
        void appletManageSecond(String parameter, String userId, int taskType,
                                List<RAPDU> rapduList, int taskIndex, DisposableObserver<BaseRespBean<CardAndRechangeData>> observer);
    }
}
