/*
 * Binds a payment item's view holder together with a PayCallback.
 */
package com.mellebex.cttic.pay.popup;

import com.chad.library.adapter.base.BaseViewHolder;

public interface PayItemBinder {
    void bind(BaseViewHolder item, PayCallback callback);
}
