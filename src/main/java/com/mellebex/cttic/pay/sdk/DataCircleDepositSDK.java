/*
 * Drives a card top-up as a loop between the server and the card reader. toCircleDeposit checks
 * the order id and card number, sends one fixed command to the card, and posts its responses with
 * the request data as the first server call. Each reply goes to checkResult, which either ends the
 * run or has a worker thread send the returned commands to the card; next then reports the
 * responses as the following request. The loop repeats until the server marks the run finished,
 * returns no commands or fails, or the card answers short. The listener, reader, model and card
 * number live in fields for the whole run, and getInstance builds a fresh instance on each call.
 */
package com.mellebex.cttic.pay.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cardreader.api.CardReaderDevice;
import com.mellebex.cttic.pay.base.CAPDU;
import com.mellebex.cttic.pay.base.RAPDU;
import com.mellebex.cttic.pay.card.ApduSender;
import com.mellebex.cttic.pay.core.CardAndRechangeData;
import com.mellebex.cttic.pay.model.CardRechargeModel;
import com.mellebex.cttic.pay.model.account.entity.BaseRespBean;
import com.mellebex.cttic.pay.mvp.view.activity.model.entity.CardManageData;
import com.mellebex.cttic.pay.net.BaseObserver;
import com.mellebex.cttic.pay.sdk.sdklistener.CircleDepositListener;

import java.util.List;

public class DataCircleDepositSDK {

    private CardRechargeModel model ;

    CircleDepositListener listener;

    CardReaderDevice ctticReader;

    private String orderId;

    private String cardNum;



    public static DataCircleDepositSDK getInstance(){

        return new DataCircleDepositSDK();
    }

    /**
     * Lets the worker thread report a short card answer on the thread that created this object;
     * that thread must have a Looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            listener.cardRechargeFail();
        }
    };

    public void toCircleDeposit(Activity activity , CardReaderDevice mReader ,CardManageData cardManageData , CircleDepositListener listener){

        this.ctticReader = mReader;
        this.listener = listener;

        // Each failed check shows a toast on the activity and still reports failure to the
        // listener.
        if (cardManageData != null && mReader != null) {

            orderId = cardManageData.getOrderId();
            cardNum = cardManageData.getCardNum();

            Log.e("圈存参数",cardManageData.toString());

            if (!TextUtils.isEmpty(orderId)&&!TextUtils.isEmpty(cardNum)){
                model = new CardRechargeModel();

                // The responses to this fixed command are sent along with the first request; the
                // call runs on the caller's thread.
                List<RAPDU> list =  ApduSender.getInstance(mReader).transceiveAll(new String[]{"00A4040008A000000632010105"});
                Log.e("00A4",list.toString());

                model.cardRechargeFirst(cardManageData.getSpId(),
                        cardManageData.getPhoneNo(),
                        cardManageData.getCardNum(),
                        cardManageData.getActionType(),
                        cardManageData.getOrderId(),
                        cardManageData.getBalance(),
                        cardManageData.getAmount(),
                        cardManageData.getTaskIndex(),
                        list,
                        new BaseObserver<BaseRespBean<CardAndRechangeData>>(){
                            @Override
                            public void onNext(BaseRespBean<CardAndRechangeData> respBean) {
                                super.onNext(respBean);
                                Log.e("RespBean",respBean.getData().toString());
                                // Every reply, first or later, goes through checkResult, which
                                // keeps the loop going.
                                checkResult(mReader , respBean ,orderId );
                            }
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                Log.e("RespBean","出错了。。。：" + e.getMessage());
                                listener.cardRechargeFail();
                            }
                        });

            }else {
                Toast.makeText(activity, "参数不完整,充值失败", Toast.LENGTH_SHORT).show();
                listener.cardRechargeFail();
            }
        }else {
            Toast.makeText(activity, "参数错误", Toast.LENGTH_SHORT).show();
            listener.cardRechargeFail();
        }
    }


    private void checkResult(CardReaderDevice mReader , BaseRespBean<CardAndRechangeData> respBean, String orderId) {
        // A reply that is not a success ends the run: the reader is powered off and failure is
        // reported.
        if (respBean.isSuccess()){
            CardAndRechangeData cardFirstRespData = respBean.getData();

            Log.e("圈存返回","cardFirstRespData：" + cardFirstRespData.toString() + " cardFirstRespData.isFinish():" +cardFirstRespData.isFinish());

            //    充值成功
            if (cardFirstRespData.isFinish()){
                Log.e("圈存指令","圈存成功");
                closeChannel();
                listener.cardRechargeSuccess();
            }else {
                //    组装指令发送给读卡器进行充值
                final List<CAPDU> cmds = cardFirstRespData.getCAPDUList();
                // An unfinished reply with no commands is treated as failure, since there is
                // nothing to send the card.
                if (cmds.isEmpty()){
                    closeChannel();
                    listener.cardRechargeFail();
                    return;
                }
                Log.e("圈存指令","圈存中" + cmds.toString());

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<RAPDU> list = ApduSender.getInstance(mReader).transceiveList(cmds);
                        int status = 0;

                        // A missing response list, or one whose size differs from the command
                        // count, ends the run here without another server call.
                        if (list == null || list.size() != cmds.size()) {
                            status = 1;
                            closeChannel();
                            handler.sendMessage(new Message());
                            return;
                        } else {
                            CAPDU capdu = cmds.get(cmds.size() - 1);
                            String sw = capdu.getSw();

                            RAPDU rapdu = list.get(list.size() - 1);
                            String swNow = rapdu.getSw();

                            // Only the last command is checked: its expected status word must
                            // contain the card's last status word. For example, expected 9000 with
                            // answer 9000 keeps status 0, while an answer not found in it sets
                            // status 1. Either way, the responses go to the server.
                            if (!sw.contains(swNow)) {
                                status = 1;
                            }
                        }
                        // The task index sent back is this reply's index plus one, so a reply at
                        // index 2 makes the next request index 3.
                        next(mReader, list, orderId,status,cardFirstRespData.getTaskIndex() + 1);
                    }
                }).start();
            }
        }else{
            closeChannel();
            listener.cardRechargeFail();
        }
    }


    private void next(CardReaderDevice mReader, List<RAPDU> list, String orderId , int status , int taskIndex) {

        // The first argument is sent empty, and the card number is the one stored by
        // toCircleDeposit; the reply re-enters checkResult.
        model.cardRechargeSecond(
                "",
                cardNum,
                orderId,
                list,
                taskIndex,
                new BaseObserver<BaseRespBean<CardAndRechangeData>>() {
                    @Override
                    public void onNext(BaseRespBean<CardAndRechangeData> respBean) {
                        super.onNext(respBean);
                        checkResult(mReader , respBean ,orderId );
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (listener != null){
                            listener.cardRechargeFail();
                        }
                    }
                }
        );
    }

    private void closeChannel(){
        if(ctticReader!=null){
            // Powering off ends the card session. It is called when checkResult reaches an end
            // state and when the card answers short.
            ctticReader.powerOff();
        }
    }
}
