/*
 * Shows the privacy screen with an OK button that returns to the home screen. createView inflates
 * the layout and wires the button, onComplete creates the PrivacyCall presenter, and onCreate
 * initializes it. No data is loaded here.
 */
package com.lorlelor.proffers.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lorlelor.proffers.R;
import com.lorlelor.proffers.app.config.Constants;
import com.lorlelor.proffers.services.calls.PrivacyCall;
import com.lorlelor.proffers.ui.activity.HomeActivity;

/**
 * PrivacyFragment
 */
public class PrivacyFragment<T> extends BaseFragment<PrivacyCall> {

    Button okButton;

    @Override
    protected View createView() {

        rootView  = LayoutInflater.from(getActivity()).inflate(R.layout.privacy_layout,null);

        okButton = (Button)rootView.findViewById(R.id.btnok);
        // OK shows a new HomeFragment with no arguments. The cast assumes the host is a
        // HomeActivity.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((HomeActivity)getActivity()).showFragment(new HomeFragment(),null, Constants.fragHome);

            }
        });

        return rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter.setNavigationContext();
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    public void onComplete() {
        // The presenter is assigned here and then initialized in onCreate.
        presenter = new PrivacyCall(this, getActivity());
    }
}
