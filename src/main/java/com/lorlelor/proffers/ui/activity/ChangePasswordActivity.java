/*
 * Lets the user set a new password. Both fields are checked locally. Then the user ID held by
 * ImageLoader, both passwords and any otp extra go to the presenter's changePassword, and the
 * reply comes back to onResponse tagged 114. A success shows a toast and fires event 101 with no
 * data. Any other outcome shows the server message or a network error. The presenter is built in
 * onComplete and must exist before onCreate finishes and before the button is tapped.
 */
package com.lorlelor.proffers.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorlelor.proffers.R;
import com.lorlelor.proffers.app.tracking.EventHandler;
import com.lorlelor.proffers.listener.ResultListener;
import com.lorlelor.proffers.presenter.impl.request.CategoryPresenter;
import com.lorlelor.proffers.session.SessionManager;
import com.lorlelor.proffers.util.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity<CategoryPresenter> implements ResultListener {
    /**
     * Both fields are read again on every tap, so edits made after a failed check count on the
     * next attempt.
     */
    EditText newPasswordField, confirmPasswordField;
    ImageView backImage;
    Button createPasswordButton;
    /**
     * Holds this activity so the anonymous click listener can hand it to the presenter as the
     * reply target.
     */
    ResultListener responseListener;


    // Validates both password fields and shows a message for the first problem found.
    private boolean validateInput() {
        // Starts false, so only the last branch, reached when every check passes, yields true. An
        // empty new password is reported even when the confirm field is also empty.
        boolean valid = false;
        if ((newPasswordField.getText().toString().length() == 0)) {
            ImageLoader.getInstance().showMessage(context, "Enter new Password");
        } else if ((confirmPasswordField.getText().toString().length() == 0)) {
            ImageLoader.getInstance().showMessage(context, "Enter confirm Password");
        }
        else if (!newPasswordField.getText().toString().equals(confirmPasswordField.getText().toString()))
        {
            // The comparison is exact and case-sensitive, with no trimming. For example, "abc "
            // and "abc" do not match and land here.
            ImageLoader.getInstance().showMessage(context, "Password not matched.");
        }
        else
        {
            valid = true;
        }
        return valid;
    }

    @Override
    public void onResponse(int id, String response, Object options) {
        // Only replies tagged 114 are handled; any other id is ignored without a message.
        if (114 == id) {

            try {
                JSONObject object = new JSONObject(response);
                // status_code "5000" is checked before status, so its message wins even if status
                // is also "true".
                if (object.optString("status_code").equals("5000")) {
                    ImageLoader.getInstance().showMessage(context, object.optString("message"));
                } else {
                    // optString gives "" for a missing key, so a reply without status falls to the
                    // else branch and shows its message field, itself "" if absent.
                    if (object.optString("status").equals("true")) {
                        Toast.makeText(getApplicationContext(), "Password Updated Successfully!", Toast.LENGTH_LONG).show();
                        // Fires event 101 with no payload after the toast; what follows is up to
                        // EventHandler.
                        EventHandler.getInstance().handleEventNoData(101);
                    } else {
                        ImageLoader.getInstance().showMessage(context, object.optString("message"));
                    }
                }
            } catch (Exception e) {
                // Any failure to parse the reply, or an exception from the calls above, ends here
                // and is shown as a network error.
                e.printStackTrace();
                ImageLoader.getInstance().showMessage(context, "Network error, please try again");
            }

        }

    }

    @Override
    public void onComplete() {
        // Builds the presenter with this activity passed twice; onCreate and the click handler
        // both depend on this having run.
        presenter = new CategoryPresenter(this, this);
    }

    @Override
    protected View createContentView() {
        return this.getLayoutInflater().inflate(R.layout.create_new_password, null);
    }

    @Override
    protected void initViews() {
        super.initViews();
        responseListener = this;
        backImage = (ImageView) findViewById(R.id.back);
        sessionManager = new SessionManager(context);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        newPasswordField = (EditText) findViewById(R.id.etnewpassword);
        confirmPasswordField = (EditText) findViewById(R.id.etconfirmpassword);
        createPasswordButton = (Button) findViewById(R.id.btn_create_new_password);
        createPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateInput()) {
                    Map<String, String> params = new HashMap<String, String>();
                    // userID is the value ForgotPasswordActivity stores in ImageLoader from its
                    // 113 reply. Both passwords are sent, even though they were already checked
                    // equal here.
                    params.put("userID", ImageLoader.getInstance().getUserId());
                    params.put("password", newPasswordField.getText().toString());
                    params.put("Cpassword", confirmPasswordField.getText().toString());
                    // The reset code entered after Forgot Password; none when signed in.
                    params.put("otp", getIntent().getExtras().getString("otp", ""));
                    // The reply arrives later at onResponse through responseListener.
                    presenter.changePassword(context, responseListener, params);
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // presenter must already be set when super.onCreate returns; the only assignment shown is
        // in onComplete.
        presenter.setNavigationContext();
    }
}
