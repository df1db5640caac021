/*
 * Runs one card task over a Bluetooth card reader, chosen by the task type in the CardManageData
 * extra: 0 reads the card, 1 recharges it, 2 downloads an applet, and 3 and 4 start nothing.
 * initDataMVP takes the reader from AppSession, building and storing one for the bound device when
 * none is cached, then calls the CardRechargePresenter, which answers through the view callbacks
 * below. A recharge is followed by a fresh read, whose result either goes out on the EventBus
 * (task 1) or opens CardInfoActivity (task 0). An applet download is followed by a recharge, and
 * for task 2 that recharge ends the screen.
 */
package com.mellebex.cttic.pay.mvp.view.activity;

import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.cardreader.api.CardReaderDevice;
import com.blankj.utilcode.util.LogUtils;
import com.mellebex.cttic.pay.R;
import com.mellebex.cttic.pay.base.CrbMvpBaseActivity;
import com.mellebex.cttic.pay.base.Presenter;
import com.mellebex.cttic.pay.base.PresenterFactory;
import com.mellebex.cttic.pay.base.PresenterLoader;
import com.mellebex.cttic.pay.device.DeviceInfo;
import com.mellebex.cttic.pay.cache.AppSession;
import com.mellebex.cttic.pay.cache.CardReaderManager;
import com.mellebex.cttic.pay.card.bean.CardInfoGather;
import com.mellebex.cttic.pay.contract.CardRechargeContract;
import com.mellebex.cttic.pay.model.CardRechargeModel;
import com.mellebex.cttic.pay.model.account.presenter.CardRechargePresenter;
import com.mellebex.cttic.pay.mvp.view.activity.cttic.CardInfoActivity;
import com.mellebex.cttic.pay.mvp.view.activity.cttic.NfcReadCard;
import com.mellebex.cttic.pay.mvp.view.activity.model.entity.CardManageData;
import com.mellebex.cttic.pay.mvp.view.activity.model.entity.EventMsg;
import com.mellebex.cttic.pay.utils.CtticAppSwithAppUtils;
import cn.pedant.SweetAlert.SweetAlertDialog;

import org.greenrobot.eventbus.EventBus;

import device.bluetooth.session.CardReaderSession;

public class CheckCardActivity extends CrbMvpBaseActivity<CardRechargeContract.CardPresenterApi, CardRechargeContract.CardRechargeView> implements CardRechargeContract.CardRechargeView {

    public ImageView logoView;
    private CardReaderDevice cardReader;
    private CardManageData manageData;
    /**
     * Intent extra key under which the caller passes the CardManageData that describes the task.
     */
    public static String CARD_MANAGE_KEY = "card_manage_key";

    //更新类型
    private int taskType;
    //订单id
    private String orderId;

    //订单号
    private String rechargeOrderId;
    private String cardNum;
    /**
     * Parsed as a decimal integer in readCardSuccess and stored as the card's source, so
     * CardInfoActivity later branches on it: 1 offers NFC recharges, while 2 and 3 do nothing
     * there.
     */
    private String actionType;


    @Override
    public int setLayout() {
        return R.layout.activity_check_card;
    }

    @Override
    public void setTitle() {
    }

    @Override
    public void initView() {
        logoView =  findViewById(R.id.device_logo);
    }

    @Override
    public void initData() {
    }


    @Override
    public Loader<CardRechargeContract.CardPresenterApi> onCreateLoader(int id, Bundle args) {
        // The presenter behind this screen is a CardRechargePresenter over a new
        // CardRechargeModel, created through the factory when the loader needs one.
        return new PresenterLoader<>(this, new PresenterFactory() {
            @Override
            public Presenter create() {
                return new CardRechargePresenter(new CardRechargeModel());
            }
        });
    }

    @Override
    public void initDataMVP() {
        manageData = (CardManageData) getIntent().getSerializableExtra(CARD_MANAGE_KEY);
        if (manageData != null) {

            //获取更新类型
            taskType = manageData.getTaskType();
            //获取订单ID
            rechargeOrderId = manageData.getOrderId();
            //充值手机号
            String phoneNo = manageData.getPhoneNo();
            //获取操作类型
            actionType = manageData.getActionType();
            // Task 2 shows the connection image; every other type shows the card-check image.
            updateLogo(taskType);
            //初始化读卡器
            initCardReader(taskType);
            // Same order id as rechargeOrderId above, which is only assigned; the applet download
            // below reads this field.
            orderId = manageData.getOrderId();
            cardNum = manageData.getCardNum();
            LogUtils.a("==" + manageData.toString());
            // Without a reader in the session, one is built for the bound device before the task
            // starts.
            if (cardReader == null) {
                Log.e("ctticReader","没有数据");
                DeviceInfo deviceInfo = CardReaderManager.getBleDevice();
                if (deviceInfo != null) {
                    // createReader yields a reader only for device names starting with "Shark";
                    // for any other name cardReader stays null, and that null is what gets stored
                    // in the session.
                    cardReader = createReader(CheckCardActivity.this, deviceInfo);
                    // Kept in the session under the reader initCardReader looks up for this task.
                    if (2 == taskType) {
                        AppSession.setBleWatchDevice(cardReader);
                    } else {
                        AppSession.setBleReaderDevice(cardReader);
                    }
                } else {
                    Log.e("deviceInfo", "没有数据");
                }
            }
            // Each case starts the first presenter call of its task. Results come back through
            // readCardSuccess, readCardFail, cardRechargeSuccess, downloadAppletSuccess or
            // showError.
            switch (taskType) {
                case 0:
                    // Task 0 is a plain card check; readCardSuccess then opens CardInfoActivity
                    // with the card read.
                    presenter.readCard(null, cardReader);
                    break;
                case 1:
                    // Task 1 recharges straight away, and cardRechargeSuccess then re-reads the
                    // card so readCardSuccess can post it.
                    presenter.cardRecharge(cardReader, manageData.getSpId(),
                            manageData.getPhoneNo(), manageData.getCardNum(),
                            actionType, manageData.getOrderId(), manageData.getBalance(),
                            manageData.getAmount(), manageData.getTaskIndex());
                    break;
                case 2:
                    // downloadAppletSuccess continues this task with a recharge, and
                    // cardRechargeSuccess finishes the screen for task 2.
                    presenter.downloadApplet(cardReader, manageData.getSpId(), manageData.getSeModel(),
                            manageData.getInstanceAid(), manageData.getAppletVersion(),
                            orderId, manageData.getAppBalance(), manageData.getRegionId(), manageData.getTaskIndex());
                    break;
                case 3:
                // Types 3 and 4 start no presenter call; the screen only shows its logo.
                case 4:
                    break;
            }

        } else {
            // A missing extra starts no task; the screen shows a parameter-error toast and stays
            // open.
            showShortToast("参数错误");
        }
    }

    /**
     * 初始化读卡器
     *
     * @param type 更新类型
     */
    private void initCardReader(int type) {
        // Only task 2 uses the watch-device slot; types 1, 3, 4 and any other value take the
        // reader slot. Either lookup may give null, which initDataMVP handles by creating a
        // reader.
        switch (type) {
            case 1:
                cardReader = AppSession.getBleReaderDevice();
                break;
            case 2:
                cardReader = AppSession.getBleWatchDevice();
                break;
            case 3:
            case 4:
                cardReader = AppSession.getBleReaderDevice();
                break;
            default:
                cardReader = AppSession.getBleReaderDevice();
                break;
        }
    }

    /**
     * 创建读卡器对象
     */
    private static CardReaderDevice createReader(Context context, DeviceInfo deviceInfo) {
        CardReaderSession sharkReader = null;
        // The device-name prefix picks the reader kind. A "Shark" name yields the shared
        // CardReaderSession for the application context; any other name returns null.
        if (deviceInfo.getDeviceName().startsWith("Shark")) {
            sharkReader = CardReaderSession.getInstance(context.getApplicationContext());
        } else if (deviceInfo.getDeviceName().startsWith("Tunion")) {
        }
        return sharkReader;
    }

    /**
     * 更新设备图标
     *
     * @param type 更新类型
     */
    private void updateLogo(int type) {
        // The default branch falls in with cases 0, 1, 3 and 4, so an unknown type also gets the
        // card-check image.
        switch (type) {
            case 0:
            case 1:
            case 3:
            case 4:
            default:
                logoView.setImageResource(R.mipmap.img_yanka);
                break;
            case 2:
                logoView.setImageResource(R.mipmap.img_connection);
                break;
        }
    }


    @Override
    public void showError(int errorCode, String errorMsg) {
        // Any error reported by the presenter ends the task screen once the base handling has run.
        super.showError(errorCode, errorMsg);
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void cardRechargeSuccess() {
        hideLoading();
        // Task 2 gets here through downloadAppletSuccess and ends without a read. Other tasks read
        // the card again, and readCardSuccess or readCardFail handles that read.
        if (2 == taskType) {
            finish();
            return;
        }
        presenter.readCard(null, cardReader);
    }

    /**
     * 验卡失败dialog显示
     */
    private void showVerifyFailDialog(String msg) {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("验卡失败")
                .setContentText(msg)
                .setConfirmText("重试")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        // Retry reads with the reader held in AppSession's reader slot, not with
                        // the cardReader field.
                        presenter.readCard(null, AppSession.getBleReaderDevice());
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        CheckCardActivity.this.finish();
                    }
                }).setCancelText("退出").show();
    }

    @Override
    public void readCardFail(int errorCode, String errorMsg) {
        // For task 1 the failing read comes after the recharge went through. The toast reports a
        // successful top-up with a failed refresh, and the screen closes instead of offering a
        // retry.
        if (1 == taskType) {
            showLongToast("充值成功，刷新卡信息失败。");
            finish();
            return;
        }
        showVerifyFailDialog(errorMsg);
    }

    @Override
    public void readCardSuccess(CardInfoGather cardInfoGather) {
        if (1 == taskType) {
            // Event code 4 carries the re-read card to CardInfoActivity.onEvent, which rebinds its
            // balance and trade list.
            EventMsg<CardInfoGather> msg = new EventMsg<>(4, 1, "圈存后读卡成功");
            msg.setData(cardInfoGather);
            EventBus.getDefault().post(msg);
            finish();
            return;
        }
        LogUtils.a("===" + (cardInfoGather == null ? "null" : cardInfoGather.toString()));
        Bundle bundle = new Bundle();
        // cardInfoGather must be non-null and actionType must hold a decimal integer here; null or
        // non-numeric text throws NumberFormatException. The parsed value becomes the card's
        // source that CardInfoActivity switches on.
        cardInfoGather.setCardInFoFrom(Integer.parseInt(actionType));
        bundle.putSerializable(NfcReadCard.CARD_INFO_EXTRA, cardInfoGather);
        CtticAppSwithAppUtils.toActicvity(this, bundle, CardInfoActivity.class);
        finish();
    }

    @Override
    public void downloadAppletSuccess() {
        // Event code 6 announces the applet download. The task then recharges, this time reading
        // the action type from manageData again rather than from the field.
        EventMsg<String> msg = new EventMsg<>(6, 1, "卡应用下载成功");
        EventBus.getDefault().post(msg);
        showShortToast("正在充值，请稍等..");
        presenter.cardRecharge(cardReader, manageData.getSpId(),
                manageData.getPhoneNo(), manageData.getCardNum(),
                manageData.getActionType(), manageData.getOrderId(), manageData.getBalance(),
                manageData.getAmount(), manageData.getTaskIndex());
    }

    @Override
    public void deleteAppletSuccess() {
        // Event code 5 announces the applet deletion. It reaches CardInfoActivity's subscriber
        // too, which ignores any code but 4.
        EventMsg<String> msg = new EventMsg<>(5, 1, "卡应用删除成功");
        EventBus.getDefault().post(msg);
        finish();
    }
}
