/*
 * Full-screen popup that shows the order amount and the current payment channel and reports the
 * user's choice through OnPayListener. The constructor keeps the channel list, selects its first
 * entry, inflates popup_pay and finds the views in initViews. It then shows that channel with
 * onPaymentSelected, which needs those views to exist already. The back icon dismisses the popup
 * and calls onCancel, the pay button hands selectedPayment to onPaymentSelected, and tapping the
 * channel row opens a MultiPayChoosePopup. The back key finishes the host Activity.
 */
package com.mellebex.cttic.pay.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mellebex.cttic.pay.R;
import com.mellebex.cttic.pay.utils.AppUtils;

import java.util.List;

public class PayPopupWindow extends PopupWindow {
    private Context context;
    private OnPayListener listener;
    private View anchorView;
    private List<PaymentChannel> paymentList;
    private PaymentChannel selectedPayment;
    private int amount;
    private boolean multiPay;

    TextView amountText;
    Button payButton;
    TextView orderTypeText;
    ImageView paymentIcon;
    TextView paymentNameText;
    LinearLayout multiPayLayout;
    TextView balanceText;

    /**
     * Empty implementation, because PayCallback declares no methods.
     */
    PayCallback callback = new PayCallback() {};

    public PayPopupWindow(final Activity context, View anchorView,
                          @NonNull String orderType, List<PaymentChannel> paymentList,
                          int amount, OnPayListener listener) {
        super(context);
        this.context = context;
        this.anchorView = anchorView;
        this.amount = amount;
        this.paymentList = paymentList;
        // A null or empty list leaves selectedPayment null, but initViews and the call at the end
        // of the constructor both use the first channel, so the list must hold at least one entry.
        if (paymentList != null && paymentList.size() > 0) {
            this.selectedPayment = this.paymentList.get(0);
        }
        this.listener = listener;

        // Passing a null root means the layout's own root parameters are ignored, and the window
        // sizes below apply instead.
        View view = LayoutInflater.from(context).inflate(R.layout.popup_pay, null);
        setContentView(view);
        RelativeLayout rel_popup = view.findViewById(R.id.rel_popup);

        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.pop_add_ainm);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(false);

        // Must run before onPaymentSelected, which writes to the views found here.
        initViews(view, orderType);

        // 监听返回按键，按下时关闭Activity
        rel_popup.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Finishes the whole Activity rather than only dismissing the popup; returning
                    // false leaves the key event unconsumed.
                    context.finish();
                }
                return false;
            }
        });

        // Throws if paymentList is null or empty.
        onPaymentSelected(paymentList.get(0));
    }

    private void initViews(View view, String orderType) {
        ImageView back = view.findViewById(R.id.iv_back_popup_pay);
        amountText = view.findViewById(R.id.tv_amount_popup_pay);
        payButton = view.findViewById(R.id.bt_go_pay_popup_pay);
        orderTypeText = view.findViewById(R.id.tv_order_type_name);
        paymentIcon = view.findViewById(R.id.iv_payment_icon);
        paymentNameText = view.findViewById(R.id.tv_payment_name);
        multiPayLayout = view.findViewById(R.id.ll_pulti_payment);
        balanceText = view.findViewById(R.id.tv_popup_pay_balance);

        orderTypeText.setText("");
        // The amount is formatted by AppUtils.parseAmount and prefixed with the yuan sign.
        amountText.setText("¥" + AppUtils.parseAmount(amount));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is dismissed first, and then the listener is told the user cancelled.
                dismiss();
                listener.onCancel();
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports selectedPayment, which no method here changes after the constructor, so
                // it is always the first channel.
                listener.onPaymentSelected(selectedPayment);
            }
        });

        // Only a channel marked selected has its detail binder run, and the binder is given a null
        // view holder and the empty callback.
        if (selectedPayment.isSelected()) {
            selectedPayment.getDetail().bind(null, callback);
        }

    }

    private void onPaymentSelected(PaymentChannel selected) {
        if (selected.isSelected()) {
            balanceText.setVisibility(View.VISIBLE);
            // A negative amount marks a failed balance lookup. For example, -1 shows the failure
            // text, while 0 or more is formatted as money.
            if (selected.getAmount() < 0) {
                balanceText.setText("获取失败");
            } else {
                balanceText.setText(AppUtils.parseAmount(selected.getAmount()));
            }
        } else {
            balanceText.setVisibility(View.GONE);
        }
        // The pay button is enabled whenever a channel is shown.
        payButton.setEnabled(true);
        paymentNameText.setText(selected.getChannelName());
        paymentIcon.setImageResource(selected.getIconRes());

        // The listener is replaced on each call, so repeated selections never stack handlers.
        multiPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPay();
            }
        });
    }

    private void onPay() {
        // The chooser gets the full channel list, and multiPay is never assigned in this class, so
        // it stays false.
        MultiPayChoosePopup popup = new MultiPayChoosePopup(context,
                paymentList, new MultiPayChoosePopup.PopupListener() {});
        popup.setMultiSelect(multiPay);
        popup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    public interface OnPayListener {
        void onCancel();
        void onPaymentSelected(PaymentChannel selectedItem);
    }
}
