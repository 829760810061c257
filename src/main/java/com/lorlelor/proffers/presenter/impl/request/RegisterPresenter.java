package com.lorlelor.proffers.presenter.impl.request;

import android.content.Context;

import com.lorlelor.proffers.listener.ResultListener;
import com.lorlelor.proffers.presenter.base.BasePresenter;
import com.lorlelor.proffers.services.impl.WebServiceClient;

import java.util.Map;

public class RegisterPresenter extends BasePresenter implements ResultListener {

    public RegisterPresenter(Object viewCallback, Context context) {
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
        // Delegates to the base method, which does nothing. Responses to login reach the
        // listener passed in, not this presenter.
        super.onResponse(callbackId, response, e);
    }

    public void login(Context context, ResultListener resultListener, Map<String, String> params) {
        // Each call builds a new client. The response is tagged with id 110 for the listener to
        // match.
        new WebServiceClient(context, resultListener).login(110, params);
    }
}
