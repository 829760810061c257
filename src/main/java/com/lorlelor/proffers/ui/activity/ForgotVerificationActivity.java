/*
 * Second step of password recovery. It reads the mobile number passed in the intent, lets the user
 * request the code again through resendOtp, and forwards the entered code as an otp extra with
 * event 113. Only resend replies, tagged 112, are handled in onResponse. The code is not checked
 * or sent to the server from this screen.
 */
package com.lorlelor.proffers.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlelor.proffers.R;
import com.lorlelor.proffers.app.tracking.EventHandler;
import com.lorlelor.proffers.listener.ResultListener;
import com.lorlelor.proffers.presenter.impl.request.SearchPresenter;
import com.lorlelor.proffers.util.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgotVerificationActivity extends BaseActivity<SearchPresenter> implements ResultListener {
    EditText codeField;
    Button verifyButton;
    ResultListener responseListener;
    String mobileNumber;
    TextView resendCodeText;
    /**
     * The incoming intent extras. The verify handler declares its own local extras, which shadows
     * this field.
     */
    Bundle extras;
    @Override
    public void onResponse(int id, String response, Object options) {
        // On status "true" the server message is shown; any other status without "5000" shows
        // nothing.
        if (112 == id) {
            try {
                JSONObject object = new JSONObject(response);
                if (object.optString("status_code").equals("5000")) {
                    ImageLoader.getInstance().showMessage(context, object.optString("message"));
                } else {
                    if (object.optString("status").equals("true")) {
                        ImageLoader.getInstance().showMessage(context, object.optString("message"));
                    }
                }
            } catch (Exception e) {
                // Parse errors are only logged; no message is shown to the user.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onComplete() {
        // onCreate calls setNavigationContext on this presenter, so it must be assigned by then.
        presenter = new SearchPresenter(this, this);
    }

    @Override
    protected View createContentView() {
        return this.getLayoutInflater().inflate(R.layout.forgot_verification_laayout, null);
    }
    @Override
    protected void initViews() {
        super.initViews();
        resendCodeText = (TextView) findViewById(R.id.tvforgotresend_code);
        responseListener = this;
        extras = getIntent().getExtras();
        // Uses the "mobile" key, the same one ForgotPasswordActivity puts in the bundle it sends
        // with event 116.
        mobileNumber = extras.getString("mobile");
        resendCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("mobile", mobileNumber);
                    // Always resends to the number the screen was opened with; nothing on this
                    // screen changes it.
                    presenter.resendOtp(context, responseListener, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        codeField = (EditText) findViewById(R.id.etverificationcode);
        verifyButton = (Button) findViewById(R.id.btn_FORGOT_verify);
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The entered code goes with the new password; the backend checks it.
                    Bundle extras = new Bundle();
                    // No check is made on the code, so an empty field sends an empty otp.
                    extras.putString("otp", codeField.getText().toString());
                    EventHandler.getInstance().handleEvent(113, extras);
                } catch (
                        Exception e
                        )

                {
                    e.printStackTrace();
                }
            }
        });



    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on onComplete having assigned presenter during super.onCreate.
        presenter.setNavigationContext();
    }



}
