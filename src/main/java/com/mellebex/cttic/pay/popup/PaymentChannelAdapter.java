/*
 * ListView adapter that draws each PaymentChannel as a row with a check image, the channel name
 * and the channel icon, reading directly from the list it was given.
 */
package com.mellebex.cttic.pay.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mellebex.cttic.pay.R;

import java.util.List;

public class PaymentChannelAdapter extends BaseAdapter {

    private Context context;
    private List<PaymentChannel> channels;

    public PaymentChannelAdapter(Context context, @Nullable List<PaymentChannel> channels) {
        this.context = context;
        this.channels = channels;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView never asks getView for a row.
        return channels == null ? 0 : channels.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows expose no item object or id, so callers must index the channel list themselves.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is not reused; every row gets the
        // same check image.
        View view = View.inflate(context, R.layout.item_payment_channel, null);
        ImageView imageView = view.findViewById(R.id.rb_selected);
        TextView channel_name = view.findViewById(R.id.tv_payment_channel_name);
        ImageView icon = view.findViewById(R.id.iv_payment_channel);
        imageView.setImageResource(R.mipmap.icon_check);
        channel_name.setText(channels.get(position).getChannelName());
        icon.setImageResource(channels.get(position).getIconRes());
        return view;
    }

}
