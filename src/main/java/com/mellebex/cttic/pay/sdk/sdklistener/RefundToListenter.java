/*
 * Callback for a refund application: response data on success, or failure.
 */
package com.mellebex.cttic.pay.sdk.sdklistener;

import com.mellebex.cttic.pay.model.account.pay.RefundApplyData;

public interface RefundToListenter {
    void refundApplySuccess(RefundApplyData refundApplyData);
    void refundApplyFail();
}
