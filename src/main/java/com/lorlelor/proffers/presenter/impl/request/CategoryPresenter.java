package com.lorlelor.proffers.presenter.impl.request;

import android.content.Context;

import com.lorlelor.proffers.listener.ResultListener;
import com.lorlelor.proffers.presenter.base.BasePresenter;
import com.lorlelor.proffers.services.impl.WebServiceClient;

import java.util.Map;

public class CategoryPresenter extends BasePresenter implements ResultListener {

    public CategoryPresenter(Object viewCallback, Context context) {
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
        // Delegates to the base method, which does nothing. Responses to changePassword go to the
        // listener passed in, not to this presenter.
        super.onResponse(callbackId, response, e);
    }

    public void changePassword(Context context, ResultListener resultListener, Map<String, String> params) {
        // Each call builds a new client and tags the response with id 114, which the listener uses
        // to match it.
        new WebServiceClient(context, resultListener).changePassword(114, params);
    }
}
