/*
 * Starts password recovery from a mobile number. After a non-empty check, the number goes to the
 * presenter's forgotPassword, and the reply reaches onResponse. On success, replies 113 and 112
 * both fire event 116 carrying the mobile number, and 113 also stores the returned user id in
 * ImageLoader for the later change-password request. Failures show the server message, a fixed
 * invalid-number text, or a network error.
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
import com.lorlelor.proffers.presenter.impl.request.ReviewPresenter;
import com.lorlelor.proffers.util.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgotPasswordActivity extends BaseActivity<ReviewPresenter> implements ResultListener {
    EditText mobileField;
    Button forgotButton;
    /**
     * Captured when the button is tapped, not when the reply comes, so event 116 carries the
     * number that was actually sent.
     */
    String mobileNumber;
    ResultListener responseListener;
    ImageView backImage;
    /**
     * Kept as a field but only read inside the 113 branch.
     */
    JSONObject responseJson;
private boolean validateInput(){
        // Only an empty field fails. Spaces or letters pass the check and are left to the server.
        boolean valid=true;
        if ((mobileField.getText().toString().length()==0))
        {
         Toast.makeText(getApplicationContext(),"Please Enter Mobile Number!!!",Toast.LENGTH_LONG).show();
            valid=false;
        }

return valid;
}
    @Override
    public void onResponse(int id, String response, Object options) {
    try {
        // Any id other than 113 or 112 is ignored.
        if (113 == id) {
            JSONObject object = new JSONObject(response);
            // As in the 112 branch, "5000" is checked before status, so its server message takes
            // priority.
            if (object.optString("status_code").equals("5000")) {
                ImageLoader.getInstance().showMessage(context, object.optString("message"));
            } else {
                if (object.optString("status").equals("true")) {
                    // optJSONObject returns null when "response" is missing or is not an object.
                    // The next line then throws, and the catch shows a network error.
                    responseJson = object.optJSONObject("response");
                    String userId = responseJson.optString("id");
                    // Stored in ImageLoader so ChangePasswordActivity can send it as userID.
                    ImageLoader.getInstance().setUserId(userId);
                    Bundle extras = new Bundle();
                    extras.putString("mobile", mobileNumber);
                    EventHandler.getInstance().handleEvent(116, extras);
                } else {
                    // A fixed text replaces the server's message here, unlike the "5000" case.
                    ImageLoader.getInstance().showMessage(context, "Invalid mobile number");
                }
            }
        }

        else if (112 == id) {
            // Same handling as 113, except that no user id is read or stored.
            JSONObject object = new JSONObject(response);
            if (object.optString("status_code").equals("5000")) {
                ImageLoader.getInstance().showMessage(context, object.optString("message"));
            } else {
                if (object.optString("status").equals("true")) {
                    Bundle extras = new Bundle();
                    extras.putString("mobile", mobileNumber);
                    EventHandler.getInstance().handleEvent(116, extras);
                } else {
                    ImageLoader.getInstance().showMessage(context, "Invalid mobile number");
                }
            }
        }
    }
        catch (Exception e)
        {
            e.printStackTrace();
            // Covers both branches, including a null response object in 113.
            ImageLoader.getInstance().showMessage(context, "Network error, please try again");
        }
    }

    @Override
    public void onComplete() {
        presenter = new ReviewPresenter(this, this);
    }

    @Override
    protected View createContentView() {
        return this.getLayoutInflater().inflate(R.layout.forgot_password_layout, null);
    }
    @Override
    protected void initViews() {
        super.initViews();
        responseListener = this;
        mobileField = (EditText) findViewById(R.id.etforgotpassword);
        forgotButton = (Button) findViewById(R.id.btn_forgotpass);
        backImage = (ImageView) findViewById(R.id.back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        forgotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (validateInput()) {
                        Map<String, String> params = new HashMap<String, String>();
                        // Read just before sending, so mobileNumber matches the request in flight.
                        mobileNumber = mobileField.getText().toString();
                        params.put("mobile", mobileNumber);
                        presenter.forgotPassword(context, responseListener, params);
                    }
                } catch (Exception e) {
                                  // Exceptions while building or sending the request are only
                                  // logged; the user sees no message.
                                  e.printStackTrace();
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

    }
}
