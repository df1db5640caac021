/*
 * Reads card information on a worker thread and reports it to a ReadCardListener through a
 * Handler. readCard opens a session for the given applet id and selects the applet. If the card
 * has an applet number, it gathers the card info; each card-side failure goes through sendResult
 * as a message with a code and a hint. The handler routes the success type to readCardSuccess and
 * any other type to readCardFail, so listener callbacks run on the thread that created this
 * object.
 */
package com.mellebex.cttic.pay.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cardreader.api.CardReaderDevice;
import com.blankj.utilcode.util.LogUtils;
import com.mellebex.cttic.pay.card.CardScanner;
import com.mellebex.cttic.pay.card.CardSession;
import com.mellebex.cttic.pay.card.status.CardStatus;
import com.mellebex.cttic.pay.card.bean.CardInfoGather;
import com.mellebex.cttic.pay.sdk.sdklistener.ReadCardListener;
import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * 读卡信息 获取
 * */

public class DataReadCardSDK {

    /**
     * Replaced on each readCard call and read by the handler, so one instance reports to the most
     * recent listener.
     */
    private ReadCardListener cardListener;
    private final int success = 0;
    final int fail = 1;
    public static DataReadCardSDK getInstance(){

        return new DataReadCardSDK();
    }

    /**
     * One key holds the CardInfoGather on success and the error text on failure; the message type
     * tells the handler which to read.
     */
    private String bundlekey = "data";
    private String bundlekeyErrCode = "errCode";

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            switch (msg.what){
                case success:
                    cardListener.readCardSuccess((CardInfoGather) bundle.getSerializable(bundlekey));
                    break;
                default:
                    cardListener.readCardFail(bundle.getInt(bundlekeyErrCode),bundle.getString(bundlekey));
                    break;
            }
        }
    };
    public void readCard(Activity activity , String appletAid , CardReaderDevice ctticReader , ReadCardListener listener) {
        this.cardListener = listener;
        // With no reader, the error dialog is shown and no listener callback is made.
        if(ctticReader==null){
           showReadCardErrDialog(activity,"读卡失败");
            return;
        }

        Thread queryCardThread = new Thread(new Runnable() {
            @Override
            public void run() {
                CardSession cardSession = CardScanner.init(appletAid,ctticReader);
                CardStatus cardStatus = cardSession.selectApplet(appletAid);
                if (cardStatus!=null&&cardStatus.isSuccess()){
                    // A selected applet with no non-empty applet number is reported as a card that
                    // is not personalised, using the select status code.
                    if (cardSession.getPublicBasicInfo() != null && !TextUtils.isEmpty(cardSession.getPublicBasicInfo().getAppletNo())) {
                        CardInfoGather cardInfoGather =  cardSession.gatherCardInfo();
                        Message tip = new Message();
                        tip.what = success;
                        Bundle bundle1 = new Bundle();
                        bundle1.putSerializable(bundlekey,cardInfoGather);
                        tip.setData(bundle1);
                        handler.sendMessage(tip);
                    } else {
                        sendResult(cardStatus.getCode(),"您使用的卡片未个人化完成，请重新开卡或者更换可用的卡片。");
                        LogUtils.a("===card no found");
                    }
                }else{
                    Message tip = new Message();
                    tip.what = fail;
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt(bundlekeyErrCode,cardStatus.getCode());
                    // The missing-applet and locked states get their own hints; any other status
                    // gets the card-not-found hint.
                    switch (cardStatus){
                        case CARD_STATUS_APPLET_NO_EXIST:
                            sendResult(cardStatus.getCode(),"使用的卡片不支持，请使用交通联合卡重试。");
                            LogUtils.a("===card no found");
                            break;
                        case CARD_STATUS_LOCK:
                            sendResult(cardStatus.getCode(),"您的卡已被锁定，请使用可用的交通联合卡片重试。");
                            LogUtils.a("===card lock");
                            break;
                        default:
                            sendResult(cardStatus.getCode(),"未查询到卡片，请使用交通联合卡片重试。");
                            LogUtils.a("===card unKnow");
                            break;
                    }
                }
              // Runs after both branches, so each read ends by powering off the reader.
              ctticReader.powerOff();
            }
        });
        queryCardThread.start();
    }

    /**
     * 错误信息提示
     * @param errMessage
     */
    private void showReadCardErrDialog(final Activity activity, String errMessage) {

       new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("验卡失败")
                .setContentText(errMessage)
                .setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        activity.finish();
                    }
                })
                .setCancelText("退出")
                .show();
    }

    /**
     * Builds a fail message that carries the code and text under the keys the handler reads.
     */
    private void sendResult(int errCode , String errMessage) {
        Message tip = new Message();
        tip.what = fail;
        Bundle bundle = new Bundle();
        bundle.putInt(bundlekeyErrCode,errCode);
        bundle.putString(bundlekey,errMessage);
        tip.setData(bundle);
        handler.sendMessage(tip);
    }
}
