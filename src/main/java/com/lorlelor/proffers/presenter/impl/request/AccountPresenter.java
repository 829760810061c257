package com.lorlelor.proffers.presenter.impl.request;

import android.content.Context;

import com.lorlelor.proffers.listener.ResultListener;
import com.lorlelor.proffers.presenter.base.BasePresenter;
import com.lorlelor.proffers.services.impl.WebServiceClient;

import java.util.Map;

public class AccountPresenter extends BasePresenter {

    public AccountPresenter(Object viewCallback, Context context) {
        super(viewCallback, context);
    }

    @Override
    public void onResponse(int callbackId, String response, Object e) {
        // Delegates to the base method, which does nothing. Responses to resendOtp reach the
        // listener passed in.
        super.onResponse(callbackId, response, e);
    }

    public void resendOtp(Context context, ResultListener resultListener, Map<String, String> params) {
        // The response is tagged 112, shared with the other resend requests.
        new WebServiceClient(context, resultListener).resendOtp(112, params);
    }
}
