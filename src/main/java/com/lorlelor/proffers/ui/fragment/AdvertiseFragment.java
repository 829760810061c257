/*
 * Collects a name, mobile number and company name and submits them as a lead through LeadCall.
 * BaseFragment.onCreate makes the presenter through onComplete, inflates the layout, then runs
 * initViews and setListeners to find the fields and wire the button, and this onCreate then calls
 * setNavigationContext on the presenter. A click on the submit button validates the fields, hands
 * the map to loadLead with this fragment as listener, and the reply comes back to onResponse under
 * request code 115.
 */
package com.lorlelor.proffers.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.lorlelor.proffers.R;
import com.lorlelor.proffers.app.tracking.EventHandler;
import com.lorlelor.proffers.listener.ResultListener;
import com.lorlelor.proffers.services.calls.LeadCall;
import com.lorlelor.proffers.util.ImageLoader;

public class AdvertiseFragment<T> extends BaseFragment<LeadCall> implements View.OnClickListener, ResultListener {
    Button submitButton;
    EditText mobileEdit, nameEdit, companyEdit;
    ResultListener callback;
    String userId;

    @Override
    protected View createView() {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.advertise_layout, null);
        return rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Hands back the view already inflated during onCreate; nothing is inflated here, so the
        // inflater and container go unused.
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
        submitButton = (Button) rootView.findViewById(R.id.btn_advertise);
        // callback is this fragment, passed to loadLead as the ResultListener that will receive
        // the reply.
        callback = this;
        nameEdit = (EditText) rootView.findViewById(R.id.et_advertise_name);
        mobileEdit = (EditText) rootView.findViewById(R.id.et_adv_mobile);
        companyEdit = (EditText) rootView.findViewById(R.id.et_adv_companyname);
        // session is created by super.initViews, so the super call above must come first or this
        // read fails.
        userId = session.getUserDetails().get("id");
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onComplete() {

        presenter = new LeadCall(this, getActivity());

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_advertise:
                try {
                    Map<String, String> mapParams = new HashMap<>();
                    // userID goes into the map before validation, but the map is sent only when
                    // validateInputs passes, so a failed check sends nothing.
                    mapParams.put("userID", userId);
                    if (validateInputs()) {
                        mapParams.put("name", nameEdit.getText().toString());
                        mapParams.put("mobile", mobileEdit.getText().toString());
                        mapParams.put("Company_name", companyEdit.getText().toString());
                        presenter.loadLead(getActivity(), callback, mapParams);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Checks the fields in order and stops at the first failure, showing one toast for it; returns
     * true only when all four checks pass. Example: name "Ann", mobile "98765", company "X" passes
     * the name and empty-mobile checks, then the length 5 is below 10, so "Enter valid Mobile
     * Number" shows and false is returned. Only the length of the mobile text is checked, not its
     * characters.
     */
    private boolean validateInputs() {
        boolean status = false;
        if (nameEdit.getText().toString().length() == 0) {
            Toast.makeText(getActivity(), "Please enter name", Toast.LENGTH_LONG).show();
        } else if (mobileEdit.getText().toString().length() == 0) {
            Toast.makeText(getActivity(), "Please enter mobile number", Toast.LENGTH_LONG).show();
        } else if (mobileEdit.getText().length() < 10) {
            Toast.makeText(getActivity(), "Enter valid Mobile Number", Toast.LENGTH_LONG).show();
        } else if (companyEdit.getText().length() == 0) {
            Toast.makeText(getActivity(), "Enter Company Name", Toast.LENGTH_LONG).show();
        } else {
            status = true;
        }

        return status;
    }

    @Override
    public void onResponse(int requestCode, String result, Object object) {
        JSONObject jsonObject = null;
        // Replies under any other request code are ignored.
        if (115 == requestCode) {
            try {
                jsonObject = new JSONObject(result);
                // status_code is checked before status, so a reply carrying "5000" only shows the
                // server message; optString yields an empty string for a missing key, so a reply
                // with neither key shows nothing.
                if (jsonObject.optString("status_code").equals("5000")) {
                    ImageLoader.getInstance().showMessage(getActivity(), jsonObject.optString("message"));

                } else if (jsonObject.optString("status").equals("true")) {
                    Toast.makeText(getActivity(), "Lead submitted successfully", Toast.LENGTH_SHORT).show();
                    // After the success toast, event 102 is posted to EventHandler with no data.
                    EventHandler.getInstance().handleEventNoData(102);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
