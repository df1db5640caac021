package com.mellebex.cttic.pay.base;

/**
 * The MVP base for screens that show fragments or popups needing a FragmentActivity.
 */
public abstract class CrbBaseMvpFragmentActivity<P extends Presenter<V>, V extends MvpView> extends CrbMvpBaseActivity<P, V> {
}
