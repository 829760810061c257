/*
 * Runs the screen where the user types the code sent to a mobile number taken from the launching
 * intent. Tapping the resend text sends that number to the presenter's resendOtp, and tapping
 * verify sends the number, the session user's id and the typed code to changeMobile. Both requests
 * report back through onResponse, told apart by their request code. The presenter is built in
 * onComplete and is used by onCreate and both click handlers, so it must exist before any of them
 * run.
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
import com.lorlelor.proffers.listener.ResultListener;
import com.lorlelor.proffers.presenter.impl.request.ProfilePresenter;
import com.lorlelor.proffers.util.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MobileVerificationActivity extends BaseActivity<ProfilePresenter> implements View.OnClickListener,ResultListener {

    EditText otpInput;
    Button verifyButton;
    ImageView backIcon;
    TextView resendCodeView;
    String mobileNumber;
    ResultListener responseListener;
    Bundle extras;

    @Override
    public void onResponse(int requestCode, String response, Object tag) {
        // Response to the resend-code request
        if (112 == requestCode) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // A status_code of "5000" shows the server message whatever the status is;
                // otherwise the message is shown only when status is "true", so a failed resend
                // shows nothing.
                if (jsonObject.optString("status_code").equals("5000")) {
                    ImageLoader.getInstance().showMessage(context, jsonObject.optString("message"));
                } else {
                    if (jsonObject.optString("status").equals("true")) {
                        ImageLoader.getInstance().showMessage(context, jsonObject.optString("message"));
                    }
                }
            } catch (Exception e) {
                // Unparseable JSON is only logged here, unlike the verification branch, which also
                // tells the user.
                e.printStackTrace();
            }
        }
        // Response to the verification request
        if (139 == requestCode) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.optString("status_code").equals("5000")) {
                    ImageLoader.getInstance().showMessage(context, jsonObject.optString("message"));
                } else {
                    if (jsonObject.optString("status").equals("true")) {
                        // On success, event 115 is fired before the message is shown; on failure,
                        // only the message is shown.
                        EventHandler.getInstance().handleEventNoData(115);
                        ImageLoader.getInstance().showMessage(getApplicationContext(), jsonObject.optString("message"));
                    } else
                        ImageLoader.getInstance().showMessage(getApplicationContext(), jsonObject.optString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                ImageLoader.getInstance().showMessage(context, "Network error, please try again");
            }
        }
    }

    @Override
    public void onComplete() {
        presenter = new ProfilePresenter(this, this);
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        verifyButton.setOnClickListener(this);
    }

    @Override
    protected View createContentView() {
        // The root is inflated with no parent, so layout params on the root view are not applied
        // from a container.
        return getLayoutInflater().inflate(R.layout.mobile_verification_layout, null);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The anonymous resend listener below cannot pass the activity as this, so it reads it
        // from this field.
        responseListener=this;
        backIcon = (ImageView) findViewById(R.id.home_menuicon);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        resendCodeView = (TextView) findViewById(R.id.tvresend_code);
        otpInput = (EditText) findViewById(R.id.etverificationcode);
        verifyButton = (Button) findViewById(R.id.btn_verify);

        // Data in intent
        extras=getIntent().getExtras();
        // The intent must carry extras, or this throws; a missing "mobile" key leaves the number
        // null, and it is sent as null.
        mobileNumber=extras.getString("mobile");

        resendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,String> data=new HashMap<>();
                data.put("mobile",mobileNumber);
                presenter.resendOtp(context,responseListener,data);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never finishes the activity itself; leaving is left to
        // whatever handles event 110. The back icon takes this same path.
        EventHandler.getInstance().handleEventNoData(110);
    }

    @Override
    public void onClick(View v) {

        // Only the verify button is registered with this listener, so every other view id falls
        // through with no action.
        switch (v.getId()) {
            case R.id.btn_verify:
                Map<String,String> data=new HashMap<>();
                data.put("mobile",mobileNumber);
                data.put("userID",sessionManager.getUserDetails().get("id"));
                // The backend checks the entered code against the one it sent.
                data.put("otp",otpInput.getText().toString());
                presenter.changeMobile(context,this,data);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Runs after super.onCreate, so presenter must already be set by then, and only onComplete
        // sets it here.
        presenter.setNavigationContext();
    }
}
