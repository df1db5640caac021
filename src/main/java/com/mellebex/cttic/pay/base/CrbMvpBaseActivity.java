package com.mellebex.cttic.pay.base;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Base of the MVP screens: onCreate sets the layout (none for 0), the title, the views and the
 * intent's data, then a loader hands over the presenter; once it is attached, initDataMVP runs.
 * The view is detached in onDestroy.
 */
public abstract class CrbMvpBaseActivity<P extends Presenter<V>, V extends MvpView> extends FragmentActivity
        implements LoaderManager.LoaderCallbacks<P>, MvpView {

    private static final int PRESENTER_LOADER_ID = 1001;

    protected P presenter;
    private SweetAlertDialog loadingDialog;
    private boolean mvpDataLoaded;

    public abstract int setLayout();

    public abstract void setTitle();

    public abstract void initView();

    public abstract void initData();

    public abstract void initDataMVP();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (setLayout() != 0) {
            setContentView(setLayout());
        }
        setTitle();
        initView();
        initData();
        getLoaderManager().initLoader(PRESENTER_LOADER_ID, null, this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onLoadFinished(Loader<P> loader, P p) {
        presenter = p;
        presenter.attachView((V) this);
        if (!mvpDataLoaded) {
            mvpDataLoaded = true;
            initDataMVP();
        }
    }

    @Override
    public void onLoaderReset(Loader<P> loader) {
        presenter = null;
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    public void showShortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showLoading(String msg) {
        hideLoading();
        loadingDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE).setTitleText(msg);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public void showDialog() {
        showLoading("请稍等..");
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    @Override
    public void showError(int code, String msg) {
        hideLoading();
        showShortToast(msg);
    }
}
