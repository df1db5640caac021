package com.mellebex.cttic.pay.base;

/**
 * Creates the presenter that a PresenterLoader keeps.
 */
public interface PresenterFactory<T extends Presenter> {
    T create();
}
