package com.mellebex.cttic.pay.base;

import android.content.Context;
import android.content.Loader;

/**
 * Keeps the presenter across configuration changes: it is created once by the factory and handed
 * to the activity each time the loader starts.
 */
public class PresenterLoader<T extends Presenter> extends Loader<T> {

    private final PresenterFactory<T> factory;
    private T presenter;

    public PresenterLoader(Context context, PresenterFactory<T> factory) {
        super(context);
        this.factory = factory;
    }

    @Override
    protected void onStartLoading() {
        if (presenter != null) {
            deliverResult(presenter);
        } else {
            forceLoad();
        }
    }

    @Override
    protected void onForceLoad() {
        presenter = factory.create();
        deliverResult(presenter);
    }

    @Override
    protected void onReset() {
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }
}
