package com.mellebex.cttic.pay.mvp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mellebex.cttic.pay.R;
import com.mellebex.cttic.pay.card.bean.TradeInfo;
import com.mellebex.cttic.pay.utils.AppUtils;

import java.util.List;

/**
 * 卡片交易记录: one row a record with its type, date and time, and amount.
 */
public class CardTradListAdapter extends RecyclerView.Adapter<CardTradListAdapter.TradeHolder> {

    private final int layoutResId;
    private final List<TradeInfo> data;

    public CardTradListAdapter(int layoutResId, List<TradeInfo> data) {
        this.layoutResId = layoutResId;
        this.data = data;
    }

    @Override
    public TradeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TradeHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(TradeHolder holder, int position) {
        TradeInfo item = data.get(position);
        holder.typeView.setText(String.valueOf(item.getTradeType()));
        holder.timeView.setText(item.getTradeDate() + " " + item.getTradeTime());
        holder.moneyView.setText(AppUtils.parseAmount(item.getTradeMoney()));
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class TradeHolder extends RecyclerView.ViewHolder {
        final TextView typeView;
        final TextView timeView;
        final TextView moneyView;

        TradeHolder(View itemView) {
            super(itemView);
            typeView = itemView.findViewById(R.id.tv_trade_type);
            timeView = itemView.findViewById(R.id.tv_trade_time);
            moneyView = itemView.findViewById(R.id.tv_trade_money);
        }
    }
}
