/*
 * Collects sign-up details, checks them locally, and asks the server for an OTP before anything is
 * registered. The register button runs validateInput, copies the fields into instance strings, and
 * sends only mobile, email and a "first_time" type through AccountPresenter.resendOtp. The reply
 * comes back to onResponse as request 112. On success, the saved name, contact details and both
 * passwords go out in a Bundle through EventHandler event 112 and the task is closed.
 */
package com.lorlelor.proffers.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelor.proffers.R;
import com.lorlelor.proffers.listener.ResultListener;
import com.lorlelor.proffers.presenter.impl.request.AccountPresenter;
import com.lorlelor.proffers.app.tracking.EventHandler;
import com.lorlelor.proffers.util.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SignupActivity extends BaseActivity<AccountPresenter> implements ResultListener {

    EditText usernameEdit;
    EditText mobileEdit;
    EditText emailEdit;
    EditText passwordEdit;
    EditText confirmPasswordEdit;
    /**
     * Snapshot of the inputs taken when register is pressed. onResponse sends these values, not
     * the live fields, so edits made while the request is in flight are not passed on.
     */
    String mobile,password,email,name,confirmPasswordText;
    TextView registerText;
    TextView loginText;
    ImageView backIcon;
    ResultListener listener;
    Bundle resultBundle;

    @Override
    protected View createContentView() {
        return getLayoutInflater().inflate(R.layout.signup_layout, null);
    }


    @Override
    public void onComplete() {
        // Creates the presenter used by onCreate and the register button. onCreate calls
        // presenter.setNavigationContext right after super.onCreate, so the presenter must already
        // exist by then.
        presenter = new AccountPresenter(this, this);
    }


    @Override
    protected void initViews() {
        super.initViews();
        // The anonymous click listener below needs this activity as ResultListener. The field
        // stores it because "this" inside the listener would be the listener itself.
        listener=this;
        registerText = (TextView)findViewById(R.id.registerTextview);
        backIcon = (ImageView)findViewById(R.id.home_menuicon);

        backIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        registerText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(validateInput()){
                    name = usernameEdit.getText().toString();
                    mobile = mobileEdit.getText().toString();
                    email = emailEdit.getText().toString();
                    password = passwordEdit.getText().toString();
                    confirmPasswordText = confirmPasswordEdit.getText().toString();
                    Map<String,String> params = new HashMap<>();
                    params.put("mobile",mobile);
                    params.put("email_ID",email);
                    params.put("type","first_time");
                    // No account is created here; only an OTP is requested, and the full details
                    // are handed on after the server confirms.
                    presenter.resendOtp(context,listener,params);
                }


            }
        });
        loginText = (TextView)findViewById(R.id.tvregscreen_login);
        loginText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventHandler.getInstance().handleEventNoData(101);
            }
        });
        usernameEdit = (EditText)findViewById(R.id.usernameedt);
        mobileEdit = (EditText)findViewById(R.id.mobileeditext);
        emailEdit = (EditText)findViewById(R.id.emailideditext);
        passwordEdit = (EditText)findViewById(R.id.passwordedt);
        confirmPasswordEdit = (EditText)findViewById(R.id.confirmpassword);
    }

    /**
     * Runs the checks in order and shows a message only for the first that fails, returning true
     * only if all pass. Order matters: with username "abcd", a valid email, mobile "9876543210"
     * and "secret1" in both password boxes, the password-length check passes and the 5-character
     * username check fails. The mobile number needs at least 10 characters, with no upper limit or
     * digit check here.
     */
    private boolean validateInput() {
        boolean isValidate = false;
        if ((usernameEdit.getText().toString().length() == 0)) {
            Toast.makeText(getApplicationContext(), "Please Enter Username!!!", Toast.LENGTH_LONG).show();
        }else if((emailEdit.getText().toString().length() == 0)) {
            Toast.makeText(getApplicationContext(), "Please Enter Email ID!!!", Toast.LENGTH_LONG).show();
        } else if (ImageLoader.getInstance().isValidEmail(emailEdit.getText().toString()) == false) {
            Toast.makeText(getApplicationContext(), "Please Enter valid Email ID!!!", Toast.LENGTH_LONG).show();
        }else if (mobileEdit.getText().toString().length() == 0) {
            Toast.makeText(getApplicationContext(), "Please Enter Mobile Number!!!", Toast.LENGTH_LONG).show();
        }  else if (passwordEdit.getText().toString().length() == 0) {
            Toast.makeText(getApplicationContext(), "Please Enter Password!!!", Toast.LENGTH_LONG).show();
        } else if (confirmPasswordEdit.getText().toString().length() == 0) {
            Toast.makeText(getApplicationContext(), "Please enter confirm password!!!", Toast.LENGTH_LONG).show();
        }else if (mobileEdit.getText().toString().length() == 0) {
            Toast.makeText(getApplicationContext(), "Please Enter Mobile Number!!!", Toast.LENGTH_LONG).show();
        } else if (passwordEdit.getText().length() < 6) {
            Toast.makeText(getApplicationContext(), "Password must be minimum of 6 characters!!!", Toast.LENGTH_LONG).show();
        }else if (usernameEdit.getText().toString().length() < 5) {
            Toast.makeText(getApplicationContext(), "Username must be minimum of 5 characters!!!", Toast.LENGTH_LONG).show();
        } else if (!(mobileEdit.getText().length() >= 10)) {
            Toast.makeText(getApplicationContext(), "Please Enter Valid Mobile Number!!!", Toast.LENGTH_LONG).show();
        } else if ((usernameEdit.getText().toString().length() == 0) && (mobileEdit.getText().toString().length() == 0) && (emailEdit.getText().toString().length() == 0) && (passwordEdit.getText().toString().length() == 0 ) && (confirmPasswordEdit.getText().toString().length() == 0 )) {
            Toast.makeText(getApplicationContext(), "Please fill all the fields!!!", Toast.LENGTH_LONG).show();
        } else if (!passwordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
            ImageLoader.getInstance().showMessage(context,"Password mismatch");
        }
        else {
            isValidate = true;
        }
        return isValidate;
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.setNavigationContext();

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Does not call super, so back never just closes this activity; it raises the same event 101
     * as the login link.
     */
    public void onBackPressed() {
        EventHandler.getInstance().handleEventNoData(101);
    }
    @Override
    public void onResponse(int requestId, String output, Object data) {
        try {
            if (112 == requestId) {
                JSONObject myResponse = new JSONObject(output);
                if(myResponse.optString("status_code").equals("5000")){
                    ImageLoader.getInstance().showMessage(context,myResponse.optString("message"));
                }else if (myResponse.optString("status").equals("true")) {
                    try {

                        resultBundle = new Bundle();
                        resultBundle.putString("name",name);
                        resultBundle.putString("mobile",mobile);
                        resultBundle.putString("email",email);
                        resultBundle.putString("status","REGISTER_SCREEN");
                        resultBundle.putString("password",password);
                        resultBundle.putString("cpassword",confirmPasswordText);
                        EventHandler.getInstance().handleEvent(112, resultBundle);
                        // Closes this activity and the activities below it in the task with the
                        // same affinity, after the event has been raised.
                        finishAffinity();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    ImageLoader.getInstance().showMessage(context,myResponse.optString("message"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
