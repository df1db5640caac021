/*
 * Card top-up screen built on the presenter-loader pattern: the loader builds a
 * CardRechargePresenter around a new CardRechargeModel. Every view callback and lifecycle hook
 * here is empty, so results the presenter reports have no visible effect.
 */
package com.mellebex.cttic.pay.pay;

import android.content.Loader;
import android.os.Bundle;

import com.mellebex.cttic.pay.base.CrbMvpBaseActivity;
import com.mellebex.cttic.pay.base.Presenter;
import com.mellebex.cttic.pay.base.PresenterFactory;
import com.mellebex.cttic.pay.base.PresenterLoader;
import com.mellebex.cttic.pay.card.bean.CardInfoGather;
import com.mellebex.cttic.pay.contract.CardRechargeContract;
import com.mellebex.cttic.pay.model.CardRechargeModel;
import com.mellebex.cttic.pay.model.account.presenter.CardRechargePresenter;

public class CardRechargeActivity extends CrbMvpBaseActivity<CardRechargeContract.CardPresenterApi, CardRechargeContract.CardRechargeView> implements CardRechargeContract.CardRechargeView {

    @Override
    public Loader<CardRechargeContract.CardPresenterApi> onCreateLoader(int id, Bundle bundle) {
        // The presenter is built inside the factory rather than here, so PresenterLoader decides
        // when create() runs.
        return new PresenterLoader<>(this, new PresenterFactory() {
            @Override
            public Presenter create() {
                return new CardRechargePresenter(new CardRechargeModel());
            }
        });
    }

    @Override
    public void readCardFail(int errorType, String message) { }

    @Override
    public void readCardSuccess(CardInfoGather gather) { }

    @Override
    public void cardRechargeSuccess() { }

    @Override
    public void downloadAppletSuccess() { }

    @Override
    public void deleteAppletSuccess() { }

    @Override
    public int setLayout() {
        // Returns 0 as the layout id, so this screen supplies no real layout resource.
        return 0;
    }

    @Override
    public void initView() { }

    @Override
    public void initData() { }

    @Override
    public void setTitle() { }

    @Override
    public void initDataMVP() { }
}
