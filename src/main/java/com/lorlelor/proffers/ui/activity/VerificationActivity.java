/*
 * Collects the one-time code and completes registration. The sign-up fields arrive as intent
 * extras. The verify button sends them, together with the typed code, through
 * HomePresenter.registerUser, and the resend link calls resendOtp with the mobile number. Replies
 * come back to onResponse. Code 111 shows the server message and, on success, raises event 101.
 * Code 112 only shows its message.
 */
package com.lorlelor.proffers.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlelor.proffers.R;
import com.lorlelor.proffers.app.tracking.EventHandler;
import com.lorlelor.proffers.presenter.impl.request.HomePresenter;
import com.lorlelor.proffers.listener.ResultListener;
import com.lorlelor.proffers.util.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VerificationActivity extends BaseActivity<HomePresenter> implements View.OnClickListener, ResultListener {
    Bundle extras;
    ImageView backButton;
    EditText codeInput;
    TextView resendView;
    Button verifyButton;
    ResultListener responseListener;
    /**
     * All of these are copied from intent extras in initViews. registeredMobile and mobile both
     * come from the mobile extra.
     */
    String status, registeredMobile, name, mobile, email, password, confirmPassword;

    @Override
    protected View createContentView() {
        return getLayoutInflater().inflate(R.layout.verification_layout, null);
    }

    @Override
    protected void initViews() {
        // super.initViews sets context, which both the resend and verify requests pass to the
        // presenter.
        super.initViews();

        responseListener = this;
        backButton = (ImageView) findViewById(R.id.home_menuicon);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        resendView = (TextView) findViewById(R.id.tvresend_code);
        codeInput=(EditText) findViewById(R.id.etverificationcode);

        verifyButton = (Button) findViewById(R.id.btn_verify);

        // extras is used without a check, so this screen must be started with extras.
        extras = getIntent().getExtras();
        status = extras.getString("status");
        registeredMobile = extras.getString("mobile");

        name=extras.getString("name");
        mobile=extras.getString("mobile");
        email=extras.getString("email");
        password=extras.getString("password");
        confirmPassword=extras.getString("cpassword");

        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The resend request sends only the mobile number, and its reply goes to
                // onResponse through responseListener.
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", mobile);
                presenter.resendOtp(context, responseListener, params);

            }
        });

        }

    @Override
    public void onBackPressed() {
        // super is not called, so the screen is not finished here. Back, whether from the key or
        // the top-left image, only raises event 110 through EventHandler.
        EventHandler.getInstance().handleEventNoData(110);

    }


    @Override
    public void onComplete() {
        // Called by BaseActivity.initPresenter before the views are set up.
        presenter = new HomePresenter(this, this);

    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        // Runs after initViews, so verifyButton is already bound.
        verifyButton.setOnClickListener(this);

    }

    @Override
    public void onResponse(int requestCode, String response, Object requestObject) {

        if (111 == requestCode) {
            try {
                JSONObject mainObject = new JSONObject(response);
                // status_code 5000 is checked first. Otherwise only a true status raises event
                // 101, and any other reply just shows its message.
                if (mainObject.optString("status_code").equals("5000")) {
                    ImageLoader.getInstance().showMessage(context, mainObject.optString("message"));
                } else if (mainObject.optString("status").equals("true")) {
                    ImageLoader.getInstance().showMessage(context, mainObject.optString("message"));

                    EventHandler.getInstance().handleEventNoData(101);
                    }
                else {
                    ImageLoader.getInstance().showMessage(context, mainObject.optString("message"));
                    }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Code 112 shows a message only for a 5000 reply or a true status; any other reply is
        // silent.
        if (112 == requestCode) {
            try {
                JSONObject mainObject = new JSONObject(response);
                if (mainObject.optString("status_code").equals("5000")) {
                    ImageLoader.getInstance().showMessage(context, mainObject.optString("message"));
                } else if (mainObject.optString("status").equals("true")) {
                    ImageLoader.getInstance().showMessage(context, mainObject.optString("message"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }



    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after BaseActivity.onCreate has created the presenter through onComplete.
        presenter.setNavigationContext();
        }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_verify:
                // The whole registration form is sent again with the code, not only the code
                // itself.
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", mobile);
                params.put("name", name);
                params.put("email_ID", email);
                params.put("password", password);
                params.put("Cpassword", confirmPassword);
                // The backend checks the entered code against the one it sent.
                params.put("otp", codeInput.getText().toString());
                presenter.registerUser(context, this, params);
                break;

        }
    }
}
