/*
 * Reads or recharges a card through the phone's NFC, wrapping the tag as a SmartCardNfcTag reader
 * and keeping it in AppSession. initData fixes the mode and order details. initDataMVP starts at
 * once if the cached tag answers an applet select; otherwise recharge mode asks the user to hold
 * the card to the phone. Each later NFC intent replaces the reader and runs the mode's step again.
 * A recharge ends by reading the card again and posting the fresh CardInfoGather as EventMsg code
 * 4; a plain read returns the card as the activity result and opens CardInfoActivity when the
 * launching intent carried a tag.
 */
package com.mellebex.cttic.pay.mvp.view.activity.cttic;

import android.content.Intent;
import android.content.Loader;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.util.Log;

import com.cardreader.api.CardReaderDevice;
import com.blankj.utilcode.util.LogUtils;
import com.mellebex.cttic.pay.R;
import com.mellebex.cttic.pay.base.Presenter;
import com.mellebex.cttic.pay.base.PresenterFactory;
import com.mellebex.cttic.pay.base.PresenterLoader;
import com.mellebex.cttic.pay.cache.AppSession;
import com.mellebex.cttic.pay.card.CardScanner;
import com.mellebex.cttic.pay.card.bean.CardInfoGather;
import com.mellebex.cttic.pay.contract.CardRechargeContract;
import com.mellebex.cttic.pay.device.SmartCardNfcTag;
import com.mellebex.cttic.pay.model.CardRechargeModel;
import com.mellebex.cttic.pay.model.account.presenter.CardRechargePresenter;
import com.mellebex.cttic.pay.mvp.base.CrbBaseNfcActivity;
import com.mellebex.cttic.pay.mvp.view.activity.model.entity.CardManageData;
import com.mellebex.cttic.pay.mvp.view.activity.model.entity.EventMsg;
import com.mellebex.cttic.pay.utils.CtticAppSwithAppUtils;
import cn.pedant.SweetAlert.SweetAlertDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Reads or recharges a card over NFC; recharge mode is on when the intent carries
 * "OPEN_SAVE_DATA" or RECHARGE_TYPE_EXTRA.
 */
public class NfcReadCard extends CrbBaseNfcActivity implements CardRechargeContract.CardRechargeView {


    /**
     * Order details for a recharge; null in read mode, so every recharge path relies on initData
     * having set it.
     */
    private CardManageData manageData;
    private boolean isRecharge;
    private String orderId;
    private String cardNum;
    private CardReaderDevice cardReader;
    /**
     * Kept so onDestroy can dismiss the read-failure dialog if it is still showing.
     */
    private SweetAlertDialog errorDialog;
    private String pendingOrderId;

    public static String RECHARGE_TYPE_EXTRA = "type_nfc_recharge";
    public static String READ_TYPE_EXTRA = "type_nfc_read";
    /**
     * Order id for recharge mode, filled by CardInfoActivity with either the online transaction
     * number or the abnormal order id.
     */
    public static String TN_EXTRA = "data_tn";
    public static String CARD_NO_EXTRA = "data_card_no";

    /**
     * Key for the CardInfoGather handed to CardInfoActivity; CheckCardActivity uses the same key.
     */
    public static String CARD_INFO_EXTRA = "entity_card_info";


    @Override
    public int setLayout() {
        return R.layout.activity_nfc_read_card;
    }

    @Override
    public void setTitle() {
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        manageData = (CardManageData) getIntent().getSerializableExtra(CtticAppSwithAppUtils.OPEN_SAVE_DATA);
        // CardInfoActivity asks for a recharge with the order and card number as extras.
        if (manageData == null && getIntent().getBooleanExtra(RECHARGE_TYPE_EXTRA, false)) {
            manageData = new CardManageData();
            // Only the order id and card number are filled; the other fields passed to
            // cardRecharge are left unset on this new object.
            manageData.setOrderId(getIntent().getStringExtra(TN_EXTRA));
            manageData.setCardNum(getIntent().getStringExtra(CARD_NO_EXTRA));
        }
        if (manageData != null) {
            // Any non-null manageData, from either source, turns on recharge mode for the life of
            // this screen.
            isRecharge = true;
            orderId = manageData.getOrderId();
            cardNum = manageData.getCardNum();
        }
        // A tag cached by an earlier NFC read, possibly null. initDataMVP tries it before waiting
        // for a new tap.
        cardReader = AppSession.getNfcTag();
    }

    private void showRechargeTip() {
        if (isRecharge) {
            new SweetAlertDialog(this).setTitleText("圈存提醒")
                    .setContentText("请将卡片贴到手机后面，完成最后的圈存任务").setConfirmText("确定").show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onNfcIntent(Intent intent) {
        // Each new tag replaces both the reader and its session copy, so later reads and screens
        // use the latest card.
        cardReader = SmartCardNfcTag.getInstance(intent);
        AppSession.setNfcTag(cardReader);
        if (isRecharge) {
            // Both the order id and the card number are required. If either is null the recharge
            // is refused with a toast, and the screen waits for another tap.
            if (orderId != null && cardNum != null) {
                showDialog();
                presenter.cardRecharge(cardReader, manageData.getSpId(),
                        manageData.getPhoneNo(), manageData.getCardNum(),
                        manageData.getActionType(), manageData.getOrderId(), manageData.getBalance(),
                        manageData.getAmount(), manageData.getTaskIndex());
            } else {
                showShortToast("参数不完整,充值失败");
            }
        } else {
            presenter.readCard(pendingOrderId, cardReader);
        }
    }


    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new PresenterLoader<>(this, new PresenterFactory() {
            @Override
            public Presenter create() {
                return new CardRechargePresenter(new CardRechargeModel());
            }
        });
    }

    @Override
    public void initDataMVP() {


        // The cached reader is used only when it is non-null and the applet select succeeds.
        // Otherwise recharge mode shows the tap reminder, and read mode waits for onNfcIntent.
        if (cardReader != null && CardScanner.init("", cardReader).selectApplet("").isSuccess()) {
            if (isRecharge) {
                presenter.cardRecharge(cardReader, manageData.getSpId(),
                        manageData.getPhoneNo(), manageData.getCardNum(),
                        manageData.getActionType(), manageData.getOrderId(), manageData.getBalance(),
                        manageData.getAmount(), manageData.getTaskIndex());
            } else {
                presenter.readCard(pendingOrderId, cardReader);
            }
        } else {
            showRechargeTip();
        }
    }

    @Override
    public void cardRechargeSuccess() {
        hideLoading();
        Log.e("充值成功", "充值成功:" + orderId);
        showLongToast("充值成功");

        Intent intent = new Intent();
        // Result code 105 with circle_deposit_success set to 1 reports the deposit. showError also
        // returns 105 but with no extra, so callers tell the two apart by the extra.
        intent.putExtra("circle_deposit_success", 1);
        setResult(105, intent);
        // The card is read again, so that its new balance goes out with EventMsg 4.
        presenter.readCard(pendingOrderId, cardReader);
    }

    @Override
    public void readCardFail(int errorCode, String errorMsg) {
        showReadFail(errorMsg);
    }

    @Override
    public void readCardSuccess(CardInfoGather cardInfoGather) {
        // In recharge mode this is the re-read started by cardRechargeSuccess. The card goes to
        // CardInfoActivity.onEvent as code 4, and this screen closes.
        if (isRecharge) {
            EventMsg<CardInfoGather> msg = new EventMsg<>(4, 1, "圈存后读卡成功");
            msg.setData(cardInfoGather);
            EventBus.getDefault().post(msg);
            finish();
            return;
        }
        LogUtils.a("===" + (cardInfoGather == null ? "null" : cardInfoGather.toString()));
        Bundle bundle = new Bundle();
        // Source 1 marks a card read over NFC, which CardInfoActivity uses to route later
        // recharges back to this screen.
        cardInfoGather.setCardInFoFrom(1);
        bundle.putSerializable(CARD_INFO_EXTRA, cardInfoGather);
        Log.e("NFCC", cardInfoGather.toString());
        Intent intent = new Intent();
        intent.putExtra(CtticAppSwithAppUtils.READ_CARD_INFO_KEY, cardInfoGather);

        Tag tag = getIntent().getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // When a tag was read, the reader is saved and the card is shown on CardInfoActivity
        // before this screen finishes.
        if (tag != null) {
            AppSession.setNfcTag(SmartCardNfcTag.getInstance(getIntent()));
            CtticAppSwithAppUtils.toActicvity(this, bundle, CardInfoActivity.class);
        }


        // The card is returned to the caller under READ_CARD_INFO_KEY whether or not
        // CardInfoActivity was opened.
        setResult(CtticAppSwithAppUtils.READ_CARD_INFO_SUCCESS, intent);
        finish();

    }

    @Override
    public void downloadAppletSuccess() {
    }

    @Override
    public void deleteAppletSuccess() {
    }


    @Override
    public void showError(int errorCode, String errorMsg) {
        hideLoading();
        Log.e("充值失败", "充值失败:" + orderId + "\n错误信息:" + errorMsg);
        // No extra is set, so the caller sees the failure as a 105 result without
        // circle_deposit_success.
        setResult(105, new Intent());
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed here.
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
    }

    private void showReadFail(String message) {
        if (isRecharge) {
            // In recharge mode a failed read follows a completed top-up, so the user is told to
            // tap the card again rather than being shown the failure dialog.
            showLongToast("充值成功，刷新卡信息失败，请重新贴卡刷新信息。");
            finish();
        } else {
            errorDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("验卡失败")
                    .setContentText(message)
                    .setConfirmText("确定")
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            NfcReadCard.this.finish();
                        }
                    }).setCancelText("退出");
            errorDialog.show();
        }
    }

}
