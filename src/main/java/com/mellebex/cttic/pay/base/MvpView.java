package com.mellebex.cttic.pay.base;

/**
 * A screen that a presenter drives.
 */
public interface MvpView {
    void showError(int code, String msg);

    void showLoading(String msg);
}
