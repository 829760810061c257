package com.lorlelor.proffers.presenter.impl.request;

import android.content.Context;

import com.lorlelor.proffers.listener.ResultListener;
import com.lorlelor.proffers.presenter.base.BasePresenter;
import com.lorlelor.proffers.services.impl.WebServiceClient;

import java.util.Map;

public class HomePresenter extends BasePresenter {

    public HomePresenter(Object viewCallback, Context context) {
        super(viewCallback, context);
    }

    /**
     * Called with the response of a web service request.
     *
     * @param callbackId callback unique id of request method
     * @param response   response of the request.
     * @param e          error object.
     */
    @Override
    public void onResponse(int callbackId, String response, Object e) {
        // Delegates to the base method, which does nothing. Both responses go to the
        // listener passed in, not here.
        super.onResponse(callbackId, response, e);
    }

    public void registerUser(Context context, ResultListener resultListener, Map<String, String> params) {
        // Each call builds a new client. The response is tagged 111.
        new WebServiceClient(context, resultListener).registerUser(111, params);
    }


    public void resendOtp(Context context, ResultListener resultListener, Map<String, String> params) {
        // The response is tagged 112, distinct from the registration's 111 but shared with the
        // other resend requests.
        new WebServiceClient(context, resultListener).resendOtp(112, params);
    }
}
