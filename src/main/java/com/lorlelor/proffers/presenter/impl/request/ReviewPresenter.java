package com.lorlelor.proffers.presenter.impl.request;

import android.content.Context;

import com.lorlelor.proffers.listener.ResultListener;
import com.lorlelor.proffers.presenter.base.BasePresenter;
import com.lorlelor.proffers.services.impl.WebServiceClient;

import java.util.Map;

public class ReviewPresenter extends BasePresenter {

    public ReviewPresenter(Object viewCallback, Context context) {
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
        // Delegates to the base method, which does nothing. Responses to forgotPassword reach the
        // listener passed in.
        super.onResponse(callbackId, response, e);
    }

    public void forgotPassword(Context context, ResultListener resultListener, Map<String, String> params) {
        // Each call builds a new client. The response is tagged with id 113 for the listener.
        new WebServiceClient(context, resultListener).forgotPassword(113, params);
    }
}
