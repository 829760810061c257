package com.lorlelor.proffers.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlelor.proffers.R;
import com.lorlelor.proffers.services.calls.FaqTermsCall;

public class FaqTermsFragment<T> extends BaseFragment<FaqTermsCall> {

    @Override
    protected View createView() {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.faq_and_terms_layout, null);
        return rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Returns the view built in onCreate; the inflater and container are not used.
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // presenter was set by onComplete during super.onCreate, so setNavigationContext() has an
        // instance to call.
        presenter.setNavigationContext();
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    public void onComplete() {

        presenter = new FaqTermsCall(this, getActivity());
    }
}
