/*
 * Base for the app's fragments that holds a presenter, a root view and a session. onCreate runs a
 * fixed order: initPresenter, whose default calls the subclass's onComplete to build the
 * presenter, then createView, initViews, which creates the session, and setListeners. The view is
 * therefore built in onCreate rather than onCreateView, and subclasses that override initViews
 * call super first so session exists before they read it.
 */
package com.lorlelor.proffers.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlelor.proffers.presenter.base.ViewCallback;
import com.lorlelor.proffers.session.SessionManager;
import com.lorlelor.proffers.ui.activity.SplashActivity;
import com.lorlelor.proffers.util.CrashHandler;

public abstract class BaseFragment<T> extends android.support.v4.app.Fragment implements ViewCallback<T> {
    protected T presenter;
    protected View rootView = null;
    protected SessionManager session;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // create the presenter, build the view and wire it up before it is shown
        initPresenter();
        rootView = createView();
        initViews();
        setListeners();
        // Each onCreate of any subclass installs a new CrashHandler, given the activity and the
        // SplashActivity class, as the default handler for uncaught exceptions on every thread.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(getActivity(), SplashActivity.class));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    protected abstract View createView();

    protected void initViews() {
        session = new SessionManager(getActivity());
    }

    protected void setListeners() {
    }

    public void initPresenter() {
        onComplete();
    }
}
