// Stand-in for BaseRecyclerViewAdapterHelper's BaseViewHolder: a plain RecyclerView.ViewHolder.
// Written from its caller (popup/PayItemBinder, which only receives null).
package com.chad.library.adapter.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lacks the library's setText/getView helpers.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View view) {
        super(view);
    }
}
