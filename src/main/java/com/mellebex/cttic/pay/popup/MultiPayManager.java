/*
 * Builds the payment channel list and shows it in a PayPopupWindow anchored to the bottom of a
 * parent view. The popup's choice or cancel is forwarded to a PaymentCallback. The popup shown
 * last is kept so that dismiss can close it.
 */
package com.mellebex.cttic.pay.popup;

import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.LogUtils;
import com.mellebex.cttic.pay.R;
import com.mellebex.cttic.pay.model.account.pay.ProductModel;

import java.util.ArrayList;
import java.util.List;

public class MultiPayManager {

    private PayPopupWindow popup;


    private List<PaymentChannel> buildChannels(String productType) {
        // The product type is only logged; the list always holds one unselected channel with
        // payment type "02".
        LogUtils.a("==productType" + productType);
        List<PaymentChannel> payList = new ArrayList<>();
        PaymentChannel pc = new PaymentChannel();
        pc.setChannelName("支付宝支付");
        pc.setIconRes(R.mipmap.icon_ali_pay);
        pc.setPaymentType("02");
        pc.setSelected(false);
        payList.add(pc);
        return payList;
    }

    public PayPopupWindow show(FragmentActivity activity, ProductModel productModel,
                               View parent, PaymentCallback callback) {
        // Each call to show builds a new popup and overwrites the field, so dismiss reaches only
        // the most recent one.
        popup = new PayPopupWindow(activity, parent, productModel.getCardNum() + "", buildChannels(productModel.getPayChannel()),
                productModel.getAmout(), new PayPopupWindow.OnPayListener() {
            @Override
            public void onPaymentSelected(PaymentChannel channel) {
                callback.onMultiPay(channel);
            }

            @Override
            public void onCancel() {
                callback.cancel();
            }
        });

        popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        return popup;
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    public interface PaymentCallback {

        void onMultiPay(PaymentChannel pc);

        void cancel();
    }
}
