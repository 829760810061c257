/*
 * Builds a shared screen skeleton for activities that work with a presenter. onCreate runs in a
 * fixed order: it creates the presenter through the subclass's onComplete, inflates a common frame
 * layout, and adds the subclass's own content view into it. It then sets up the shared context,
 * session and fragment fields, wires listeners, and finally installs a crash handler. Subclasses
 * change the screen by overriding createContentView, initViews and setupListeners.
 */
package com.lorlelor.proffers.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.lorlelor.proffers.R;
import com.lorlelor.proffers.presenter.base.ViewCallback;
import com.lorlelor.proffers.session.SessionManager;
import com.lorlelor.proffers.util.CrashHandler;

public abstract class BaseActivity<T> extends AppCompatActivity implements ViewCallback<T> {
    protected Activity activity;
    private FrameLayout contentContainer;
    protected T presenter;
    protected FragmentManager fragmentManager;
    protected Context context;
    protected SessionManager sessionManager;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before initViews and setupListeners run, because subclasses
        // call it from those methods.
        initPresenter();
        // setupLayout must come before initViews, so that findViewById calls in a subclass's
        // initViews find the inflated content.
        setupLayout();
        initViews();
        setupListeners();
        onSetupDone();
        // This handler is process-wide, so each newly created screen replaces the previous one. It
        // is given this activity and SplashActivity.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler
                (this, SplashActivity.class));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    private void onSetupDone() {
    }

    private void setupLayout() {
        setContentView(R.layout.activity_main);
        contentContainer = (FrameLayout) findViewById(R.id.fragment_container_layout);
        // createContentView runs before initViews, so the view it returns cannot depend on fields
        // that initViews sets.
        contentContainer.addView(createContentView());
    }

    protected void setupListeners() {
    }

    protected abstract View createContentView();


    public void initPresenter() {
        onComplete();
    }

    /**
     * Overriding classes call super first, because the context, sessionManager and fragmentManager
     * set here are used right after.
     */
    protected void initViews() {
        context = this;
        activity = this;
        sessionManager = new SessionManager(context);
        fragmentManager = getSupportFragmentManager();
    }
}
