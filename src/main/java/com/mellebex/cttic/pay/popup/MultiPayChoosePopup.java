/*
 * Full-screen popup that lists payment channels in a ListView through PaymentChannelAdapter. The
 * back icon dismisses it, and tapping any row refreshes the list and then dismisses it as well.
 */
package com.mellebex.cttic.pay.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mellebex.cttic.pay.R;

import java.util.List;

public class MultiPayChoosePopup extends PopupWindow implements AdapterView.OnItemClickListener {

    private ListView listView;
    private PaymentChannelAdapter adapter;
    private PopupListener listener;
    private boolean multiSelect;

    public MultiPayChoosePopup(Context context, List<PaymentChannel> lists, PopupListener listener) {
        super(context);

        this.listener = listener;
        // Inflated with a null parent, so the root layout params in the layout file are ignored;
        // the popup's size comes from setWidth and setHeight below.
        View inflaterView = LayoutInflater.from(context).inflate(R.layout.popup_multi_pay_choose, null);
        setContentView(inflaterView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable, so the popup receives key input such as the back key while it is shown.
        setFocusable(true);
        setAnimationStyle(R.style.pop_add_ainm);
        // A fully transparent background; only the inflated content is visible.
        setBackgroundDrawable(new ColorDrawable(0x0000));
        bindViews(context, inflaterView, lists);
    }

    private void bindViews(Context context, View inflaterView, List<PaymentChannel> lists) {
        ImageView cancel = inflaterView.findViewById(R.id.iv_back_multi_choose_payment);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        listView = inflaterView.findViewById(R.id.rv_choose_payment);
        // The adapter keeps the caller's list reference, so changes the caller makes to that list
        // appear after notifyDataSetChanged.
        adapter = new PaymentChannelAdapter(context, lists);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public void setMultiSelect(boolean select) {
        multiSelect = select;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Redraws the rows from the current list, then closes the popup.
        adapter.notifyDataSetChanged();
        dismiss();
    }

    public interface PopupListener{
    }

}
