/*
 * Splash screen that creates its presenter, exposes itself through a static field while alive, and
 * sends the presenter message 13 once created.
 */
package com.lorlelor.proffers.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.lorlelor.proffers.R;
import com.lorlelor.proffers.contract.permission.ViewContract;
import com.lorlelor.proffers.presenter.impl.request.SplashPresenter;

public class SplashActivity extends BaseActivity<SplashPresenter> implements ViewContract.SplashView {

    /**
     * Set in initViews and cleared in onDestroy, so it is null whenever no splash screen is alive.
     */
    public static SplashActivity instance;

    @Override
    public void onComplete() {
        presenter = new SplashPresenter(this, this, this);
    }


    @Override
    protected View createContentView() {
        return getLayoutInflater().inflate(R.layout.splash_activity, null);
    }

    @Override
    protected void initViews() {
        super.initViews();
        instance = this;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and relies on onComplete having already created the presenter.
        presenter.setNavigationContext();
        presenter.onMessage(13, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }
}
