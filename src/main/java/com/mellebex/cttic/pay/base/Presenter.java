package com.mellebex.cttic.pay.base;

/**
 * A presenter with the view it is attached to.
 */
public interface Presenter<V extends MvpView> {
    void attachView(V mvpView);

    void detachView();
}
