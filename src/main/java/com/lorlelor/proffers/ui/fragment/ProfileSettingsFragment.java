/*
 * Shows a profile settings row and a notification switch, and keeps the switch, the saved
 * preference and the server setting in step. initViews reads the saved "switch_status" from
 * SessionManager and sets the switch. For "yes", or for anything other than "no", it sends
 * Notystatus "1". The change listener saves "yes" or "no" and sends "1" or "0". onResponse for
 * code 138 keeps name, email and mobile or shows the server message. Tapping the row opens
 * EditProfileFragment.
 */
package com.lorlelor.proffers.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorlelor.proffers.R;
import com.lorlelor.proffers.app.config.Constants;
import com.lorlelor.proffers.listener.ResultListener;
import com.lorlelor.proffers.services.calls.NotificationSettingsCall;
import com.lorlelor.proffers.session.SessionManager;
import com.lorlelor.proffers.ui.activity.HomeActivity;
import com.lorlelor.proffers.util.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * ProfileSettingsFragment where ProfileSettingsFragment design is displayed
 */
public class ProfileSettingsFragment<T> extends BaseFragment<NotificationSettingsCall> implements View.OnClickListener, ResultListener {

    RelativeLayout profileSettingsLayout;
    SessionManager preferences;
    String switchStatus;
    SwitchCompat notificationSwitch;
    ImageView arrowImage;
    ResultListener responseListener;

    JSONObject profile;
    String name, email, mobile;

    private String userId;

    @Override
    protected View createView() {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.profile_settings_layout, null);
        return rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView;
    }

    @Override
    public void onResponse(int requestCode, String response, Object tag) {
        try {
            switch (requestCode) {
                // Only request code 138 is handled; replies with any other code are ignored.
                case 138:
                    JSONObject mainObj;
                    try {
                        mainObj = new JSONObject(response);
                        if (mainObj.optString("status_code").equals("5000")) {
                            ImageLoader.getInstance().showMessage(getActivity(),
                                    mainObj.optString("message"));
                        } else if (mainObj.optString("status").equals("true")) {
                            // If "response" is missing, profile is null and the next line throws.
                            // The catch logs it and the name, email and mobile fields keep their
                            // old values.
                            profile = mainObj.optJSONObject("response");
                            name = profile.optString("name");
                            email = profile.optString("email");
                            mobile = profile.optString("mobile");

                        } else {
                            ImageLoader.getInstance().showMessage(getActivity(),
                                    mainObj.optString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter.setNavigationContext();

    }

    @Override
    protected void initViews() {
        super.initViews();

        responseListener = this;


        notificationSwitch = (SwitchCompat) rootView.findViewById(R.id.noti_switch);

        // These defaults are overwritten just below by the saved values.
        switchStatus = "yes";
        notificationSwitch.setChecked(true);
        arrowImage = (ImageView) rootView.findViewById(R.id.iv_rightarrow);


        preferences = new SessionManager(getActivity());
        HashMap<String, String> userDetails;
        userDetails = preferences.getUserDetails();
        userId = userDetails.get("id");
        // Holds the saved value, which is null if nothing was ever saved.
        switchStatus = userDetails.get("switch_status");


        // A saved "yes" resends Notystatus "1" on every visit, so the server is updated even when
        // nothing changed.
        if ((switchStatus != null) && switchStatus.equals("yes")) {
            notificationSwitch.setChecked(true);

            preferences.saveSwitchStatus("yes");

            Map notificationMap = new HashMap();
            notificationMap.put("userID", userId);
            notificationMap.put("Notystatus", "1");
            presenter.updateNotificationSettings(getActivity(), responseListener, notificationMap);


        } else if ((switchStatus != null) && switchStatus.equals("no")) {
            // A saved "no" only unchecks the switch; no request is sent.
            notificationSwitch.setChecked(false);

        }
        else{
            // Any other value, including none, defaults to on: "yes" is saved and "1" is sent to
            // the server.
            switchStatus = "yes";
            preferences.saveSwitchStatus("yes");

            Map notificationMap = new HashMap();
            notificationMap.put("userID", userId);
            notificationMap.put("Notystatus", "1");
            presenter.updateNotificationSettings(getActivity(), responseListener, notificationMap);
            preferences.saveSwitchStatus(switchStatus);
            notificationSwitch.setChecked(true);
        }

        profileSettingsLayout = (RelativeLayout) rootView.findViewById(R.id.rlprofilesettings);

        // The listener is attached after the setChecked calls above, so those calls do not send a
        // request.
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This matches the isChecked argument. Calling setChecked with the same value does
                // not fire the listener again.
                if (notificationSwitch.isChecked()) {
                    notificationSwitch.setChecked(true);

                    // Only turning notifications on shows the progress indicator; turning them off
                    // does not.
                    ImageLoader.getInstance().showProgress(getActivity());

                    preferences.saveSwitchStatus("yes");

                    Map notificationMap = new HashMap();
                    notificationMap.put("userID", userId);
                    notificationMap.put("Notystatus", "1");
                    presenter.updateNotificationSettings(getActivity(), responseListener, notificationMap);

                } else {

                    notificationSwitch.setChecked(false);

                    preferences.saveSwitchStatus("no");

                    Map notificationMap = new HashMap();
                    notificationMap.put("userID", userId);
                    // Off is sent as "0" and on as "1", under the keys userID and Notystatus.
                    notificationMap.put("Notystatus", "0");
                    presenter.updateNotificationSettings(getActivity(), responseListener, notificationMap);
                }
            }
        });


    }

    @Override
    protected void setListeners() {
        super.setListeners();

        // profileSettingsLayout is assigned in initViews; if this runs first, it is null and this
        // line throws.
        profileSettingsLayout.setOnClickListener(this);

    }

    @Override
    public void onComplete() {
        try {
            // If creating the presenter fails, the error is caught and printed, and presenter
            // stays unset.
            presenter = new NotificationSettingsCall(this, getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlprofilesettings:
                Activity activity = getActivity();
                // The instanceof check makes a tap from any other host activity do nothing instead
                // of throwing.
                if (activity instanceof HomeActivity) {
                    ((HomeActivity) activity).showFragment(new EditProfileFragment(), null, Constants.titleProfile);
                }

                break;
        }
    }
}
