/*
 * Shows a card read elsewhere: the balance, applet number and trade records from the
 * CardInfoGather extra, kept current by EventBus messages with code 4 sent after a top-up re-read.
 * Tapping the recharge button asks ExcepOrderPresenter whether the card has an abnormal order. If
 * the first one has a positive amount, a dialog offers to settle it through NfcReadCard.
 * onActivityResult handles a returned payment result and, for cards of source 1, opens NfcReadCard
 * in recharge mode. The card's source value, set by the screen that read the card, decides which
 * of these NFC hand-offs happen.
 */
package com.mellebex.cttic.pay.mvp.view.activity.cttic;

import android.content.Intent;
import android.content.Loader;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.mellebex.cttic.pay.R;
import com.mellebex.cttic.pay.base.CrbMvpBaseActivity;
import com.mellebex.cttic.pay.base.Presenter;
import com.mellebex.cttic.pay.base.PresenterFactory;
import com.mellebex.cttic.pay.base.PresenterLoader;
import com.mellebex.cttic.pay.base.TriangleDrawable;
import com.mellebex.cttic.pay.cache.CardReaderManager;
import com.mellebex.cttic.pay.card.bean.CardInfoGather;
import com.mellebex.cttic.pay.model.account.pay.CrbPayData;
import com.mellebex.cttic.pay.model.account.pay.ExcepOrder;
import com.mellebex.cttic.pay.model.account.pay.ExcepOrderRespond;
import com.mellebex.cttic.pay.mvp.contract.ExcepOrderContract;
import com.mellebex.cttic.pay.mvp.adapter.CardTradListAdapter;
import com.mellebex.cttic.pay.mvp.model.ExcepOrderModel;
import com.mellebex.cttic.pay.mvp.presenter.ExcepOrderPresenter;
import com.mellebex.cttic.pay.mvp.view.activity.model.entity.CardManageData;
import com.mellebex.cttic.pay.mvp.view.activity.model.entity.EventMsg;
import com.mellebex.cttic.pay.utils.AppUtils;
import com.mellebex.cttic.pay.utils.CtticAppSwithAppUtils;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.zyyoona7.popup.EasyPopup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardInfoActivity extends CrbMvpBaseActivity<ExcepOrderContract.ExcepOrderPresenterApi, ExcepOrderContract.ExcepOrderView> implements View.OnClickListener, ExcepOrderContract.ExcepOrderView {

    TextView totalAmountView;
    RecyclerView recordList;
    TextView cardNumberView;
    TextView balanceView;
    ImageView rechargeButton;
    TextView deleteCardView;
    TextView setDefaultView;


    private EasyPopup managePopup;
    /**
     * The card on display, replaced by onEvent and read by onClick and the dialogs, so it must be
     * set before the button is tapped.
     */
    private CardInfoGather cardInfo;
    int pendingAction = 0;

    /**
     * Extra key for the CrbPayData payment result read in onActivityResult.
     */
    public static String RECHARGE_RESULT_KEY = "recharge_result";


    @Override
    public int setLayout() {
        return R.layout.activity_entity_card_info;
    }

    @Override
    public void initView() {
        // Paired with the unregister in onDestroy; onEvent receives messages only between the two
        // calls.
        EventBus.getDefault().register(this);
        totalAmountView = findViewById(R.id.tv_card_total_amount);
        recordList = findViewById(R.id.rv_record);
        cardNumberView = findViewById(R.id.tv_card_number);
        balanceView = findViewById(R.id.tv_card_balance);
        rechargeButton = findViewById(R.id.btn_card_recharge);
        rechargeButton.setOnClickListener(this);
        initPopup();
    }


    @Override
    public void initData() {
        // getExtras() must be non-null, so the activity has to be started with a bundle. A bundle
        // without CARD_INFO_EXTRA gives a null card, which bindCardInfo skips and leaves the views
        // empty.
        cardInfo = (CardInfoGather) getIntent().getExtras().getSerializable(NfcReadCard.CARD_INFO_EXTRA);
        bindCardInfo(cardInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The card read again after a top-up (code 4) replaces the one shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMsg<CardInfoGather> msg) {
        // Because generics are erased, EventMsg<String> posts with codes 5 and 6 arrive here as
        // well. Only code 4 carries a CardInfoGather.
        if (msg.getCode() == 4) {
            cardInfo = msg.getData();
            bindCardInfo(cardInfo);
        }
    }

    @Override
    public void setTitle() {
    }


    private void initPopup() {
        // Builds the card-manage popup with a white triangle arrow pointing up, focus and outside
        // touches enabled, and the background dimmed grey at half strength.
        managePopup = EasyPopup.create().
                setContext(this)
                .setContentView(R.layout.layout_right_card_manage_pop)
                .setOnViewListener(new EasyPopup.OnViewListener() {
                    @Override
                    public void initViews(View view) {
                        view.findViewById(R.id.v_arrow).setBackground(
                                new TriangleDrawable(TriangleDrawable.TOP, Color.WHITE));
                    }
                })
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.5f)
                .setDimColor(Color.GRAY)
                .apply();
        // These views live inside the popup's content, so they can only be looked up after apply()
        // has built it.
        deleteCardView = managePopup.findViewById(R.id.pop_tv_card_manage_delete_card);
        setDefaultView = managePopup.findViewById(R.id.pop_tv_card_manage_set_default_card);
        deleteCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardReaderManager.getBleDevice().getDeviceId();
                CardManageData data = new CardManageData();
            }
        });

        deleteCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void bindCardInfo(CardInfoGather cardInfo) {
        if (cardInfo != null) {
            // The balance is narrowed to int before AppUtils.parseAmount formats it.
            balanceView.setText(AppUtils.parseAmount((int) cardInfo.getCardBalance()));
            cardNumberView.setText("卡号：" + cardInfo.getPublicBasicInfo().getAppletNo());
            // A new layout manager and adapter are set on every bind, so a rebind from onEvent
            // replaces the whole trade list.
            recordList.setLayoutManager(new LinearLayoutManager(this));
            recordList.setAdapter(new CardTradListAdapter(R.layout.item_card_record, cardInfo.getTradeInfo()));
        }
    }

    /**
     * 充值完成后读取支付结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Only a result whose resultCode equals the CrbPayData SUCCESS value counts; a missing
            // extra or any other code shows the payment-failed toast. A null data intent is
            // ignored without a message.
            CrbPayData rechargeResult = (CrbPayData) data.getSerializableExtra(RECHARGE_RESULT_KEY);
            if (rechargeResult != null && resultCode == rechargeResult.SUCCESS) {
                LogUtils.a("====rechargeResult：" + rechargeResult.toString());
                // The card's source decides the follow-up. Source 1 opens NfcReadCard in recharge
                // mode, with the online transaction number as TN_EXTRA and the applet number as
                // the card number. Sources 2 and 3 do nothing, and other values show an
                // internal-error toast.
                switch (cardInfo.getCardInFoFrom()) {
                    case 1:
                        Bundle bundle = new Bundle();
                        bundle.putBoolean(NfcReadCard.RECHARGE_TYPE_EXTRA, true);
                        bundle.putString(NfcReadCard.TN_EXTRA, rechargeResult.getOnLineTN());
                        bundle.putString(NfcReadCard.CARD_NO_EXTRA, cardInfo.getPublicBasicInfo().getAppletNo());
                        CtticAppSwithAppUtils.toActicvity(CardInfoActivity.this, bundle, NfcReadCard.class);
                        break;
                    case 2:
                    case 3:
                        break;
                    default:
                        showShortToast("内部错误");
                        break;
                }
            } else {
                showShortToast("支付失败");
            }
        }
    }


    @Override
    public Loader<ExcepOrderContract.ExcepOrderPresenterApi> onCreateLoader(int id, Bundle args) {
        return new PresenterLoader<>(this, new PresenterFactory() {
            @Override
            public Presenter create() {
                // This screen's presenter queries abnormal orders through a new ExcepOrderModel.
                return new ExcepOrderPresenter(new ExcepOrderModel());

            }
        });
    }

    @Override
    public void initDataMVP() {
    }


    @Override
    public void showExcepOrder(ExcepOrderRespond respond) {
        hideLoading();
        // Only the first abnormal order in the list is offered, and only when its amount is
        // positive. A null response, a false flag or an empty list shows nothing, but the loading
        // indicator is hidden in every case.
        if (respond != null && respond.isExistExcepOrder() && !respond.getExcepOrderList().isEmpty()) {
            final ExcepOrder excepOrder = respond.getExcepOrderList().get(0);
            long amount = excepOrder.getAmount();
            if (amount > 0) {
                String formatAmount = AppUtils.parseAmount(excepOrder.getAmount());
                String msg = "您有一笔" + formatAmount + "元异常订单需要处理，是否现在处理？";
                new SweetAlertDialog(CardInfoActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("")
                        .setContentText(msg)
                        .setConfirmText("确认")
                        .setCancelText("取消")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                // Cards of source 2 or 3 only close the dialog. Any other source
                                // goes to NfcReadCard in recharge mode, with the abnormal order's
                                // id passed as TN_EXTRA, which NfcReadCard uses as the order id.
                                if (cardInfo.getCardInFoFrom() != 3 && cardInfo.getCardInFoFrom() != 2) {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean(NfcReadCard.RECHARGE_TYPE_EXTRA, true);
                                    bundle.putString(NfcReadCard.TN_EXTRA, excepOrder.getOrderId());
                                    bundle.putString(NfcReadCard.CARD_NO_EXTRA, cardInfo.getPublicBasicInfo().getAppletNo());
                                    CtticAppSwithAppUtils.toActicvity(CardInfoActivity.this, bundle, NfcReadCard.class);
                                }
                            }
                        }).show();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The recharge button is the only view registered with this listener. The query goes by
        // applet number, with an empty card number and use type 2, and showExcepOrder receives the
        // answer.
        presenter.checkExcepOrder(cardInfo.getPublicBasicInfo().getAppletNo(), "", 2);
    }
}
