package com.lorlelor.proffers.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlelor.proffers.R;
import com.lorlelor.proffers.services.calls.AboutUsCall;

public class AboutUsFragment<T> extends BaseFragment<AboutUsCall> {

    @Override
    protected View createView() {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.about_us, null);
        return rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Returns the view already built in onCreate; the inflater and container passed here are
        // not used.
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // presenter is set here because super.onCreate ran initPresenter, which calls onComplete.
        presenter.setNavigationContext();
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    public void onComplete() {

        presenter = new AboutUsCall(this, getActivity());
    }
}
