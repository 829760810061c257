/*
 * Lets the user change their name and email, and shows the stored name, email and mobile number.
 * initViews fills the text views from the session and wires a change-password link and a save
 * button. Save validates the two fields and sends them through ProfileUpdateCall.updateProfile;
 * the reply arrives in onResponse under request code 124, which updates the shown name and email
 * and rewrites the stored session details.
 */
package com.lorlelor.proffers.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.lorlelor.proffers.R;
import com.lorlelor.proffers.app.tracking.EventHandler;
import com.lorlelor.proffers.listener.ResultListener;
import com.lorlelor.proffers.services.calls.ProfileUpdateCall;
import com.lorlelor.proffers.util.ImageLoader;

/**
 * Here the presenter is created after the views: initPresenter is empty and onCreate calls
 * onComplete once super.onCreate returns.
 */
public class EditProfileFragment<T> extends BaseFragment<ProfileUpdateCall> implements ResultListener {
    EditText usernameEdit, emailEdit;
    Button saveButton;
    TextView changePasswordView, emailView, mobileView, nameView;
    ResultListener callback;
    String userId;
    /**
     * Holds the "response" object from the most recent successful update.
     */
    JSONObject profileJson;

    @Override
    protected View createView() {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.edit_profile_settings, null);
        return rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Since initPresenter does nothing here, this is the only place presenter is assigned;
        // without it presenter stays null when save is clicked.
        onComplete();
    }

    @Override
    protected void initViews() {
        super.initViews();
        changePasswordView = (TextView) rootView.findViewById(R.id.eps_changepassword);
        emailEdit = (EditText) rootView.findViewById(R.id.eps_emailedt);
        usernameEdit = (EditText) rootView.findViewById(R.id.eps_usernameedt);
        emailView = (TextView) rootView.findViewById(R.id.tvmail);
        nameView = (TextView) rootView.findViewById(R.id.tvuser);
        mobileView = (TextView) rootView.findViewById(R.id.tvmobile);

        // These texts come from the stored session. After a successful update, onResponse refreshes
        // name and email from the server reply.
        emailView.setText(session.getUserDetails().get("email"));
        mobileView.setText(session.getUserDetails().get("mobileno"));
        nameView.setText(session.getUserDetails().get("name"));

        userId = session.getUserDetails().get("id");
        // The change-password link posts event 113 to EventHandler, with the stored email in a
        // Bundle under the key "email".
        changePasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("email", session.getUserDetails().get("email"));
                EventHandler.getInstance().handleEvent(113, bundle);
            }
        });
        callback = this;
        saveButton = (Button) rootView.findViewById(R.id.eps_savedetails);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The username only has to be non-empty, while the email must pass
                // ImageLoader.isValidEmail; the first failure shows its message and nothing is
                // sent.
                if (usernameEdit.getText().toString().length() == 0) {
                    ImageLoader.getInstance().showMessage(getActivity(), "Please enter username.");
                } else if (!ImageLoader.getInstance().isValidEmail(emailEdit.getText().toString())) {
                    ImageLoader.getInstance().showMessage(getActivity(), "Please enter email ID.");
                } else {
                    String userName = usernameEdit.getText().toString();
                    String email = emailEdit.getText().toString();
                    Map<String, String> mapParams = new HashMap<>();
                    // The id is read from the session at click time rather than from the userId
                    // field; name and email go under the keys "name" and "Email_ID".
                    mapParams.put("userID", session.getUserDetails().get("id"));
                    mapParams.put("name", userName);
                    mapParams.put("Email_ID", email);
                    presenter.updateProfile(getActivity(), callback, mapParams);
                }
            }
        });
    }

    @Override
    public void onComplete() {

        presenter = new ProfileUpdateCall(this, getActivity());

    }

    @Override
    public void initPresenter() {
        // the presenter is created in onCreate after the views are set up
    }

    @Override
    public void onResponse(int requestCode, String result, Object object) {
        JSONObject jsonObject = null;
        // Replies under other request codes are ignored.
        if (124 == requestCode) {
            try {
                jsonObject = new JSONObject(result);
                // As elsewhere, a status_code of "5000" wins over status and only shows the server
                // message.
                if (jsonObject.optString("status_code").equals("5000")) {
                    ImageLoader.getInstance().showMessage(getActivity(), jsonObject.optString("message"));

                } else if (jsonObject.optString("status").equals("true")) {
                    profileJson = jsonObject.optJSONObject("response");
                    // optString yields an empty string for any key missing from the response
                    // object.
                    String username = profileJson.optString("name");
                    String emailId = profileJson.optString("email");
                    String mobile = profileJson.optString("mobile");
                    Toast.makeText(getActivity(), "Profile updated successfully!!", Toast.LENGTH_LONG).show();
                    // The views and the stored session both take the new values.
                    nameView.setText(username);
                    emailView.setText(emailId);
                    // The session is rewritten with the id read in initViews, the name, mobile and
                    // email from the reply, the device token carried over from the current
                    // session, and an empty string as the last argument.
                    session.saveUserDetails(userId, username, mobile, emailId,
                            session.getUserDetails().get("devicetoken"), "");
                } else {
                    // Any other reply, such as one whose status is not "true", shows the server's
                    // message.
                    ImageLoader.getInstance().showMessage(getActivity(), jsonObject.optString("message"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
