/*
 * Shows a contact screen whose call row opens the phone dialer with a fixed number. The presenter
 * is made in onComplete while BaseFragment.onCreate runs, and onCreate then calls
 * setNavigationContext on it.
 */
package com.lorlelor.proffers.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorlelor.proffers.R;
import com.lorlelor.proffers.services.calls.ContactUsCall;

public class ContactUsFragment<T> extends BaseFragment<ContactUsCall> {
    LinearLayout callLayout;

    @Override
    protected View createView() {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.contactus_layout, null);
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
        callLayout = (LinearLayout) rootView.findViewById(R.id.ll_call);
        // The click listener is set in initViews rather than setListeners. ACTION_DIAL only fills
        // in the dialer; the user still places the call, so no call permission is needed.
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent dial = new Intent(Intent.ACTION_DIAL);
                dial.setData(Uri.parse("tel:5550100000"));
                startActivity(dial);
            }
        });
    }

    @Override
    public void onComplete() {

        presenter = new ContactUsCall(this, getActivity());

    }
}
