/*
 * Starts the detail screen's web requests for offer detail, visitors and more comments. Each
 * method builds a new WebServiceClient from the caller's context and listener and tags the request
 * with a fixed id.
 */
package com.lorlelor.proffers.presenter.impl.request;

import android.content.Context;

import com.lorlelor.proffers.listener.ResultListener;
import com.lorlelor.proffers.presenter.base.BasePresenter;
import com.lorlelor.proffers.services.impl.WebServiceClient;

import java.util.Map;

public class DetailPresenter extends BasePresenter {

    public DetailPresenter(Object viewCallback, Context context) {
        super(viewCallback, context);
    }

    public void getMoreComments(Context context, ResultListener resultListener, Map<String, String> params) {
        // The response is tagged 123. The three methods use distinct ids, so one listener
        // can tell their responses apart.
        new WebServiceClient(context, resultListener).getMoreComments(123, params);
    }

    /**
     * Tagged 120; the context passed in, not the presenter's stored one, goes to the client.
     */
    public void getOfferDetail(Context context, ResultListener resultListener, Map<String, String> params) {
        new WebServiceClient(context, resultListener).getOfferDetail(120, params);
    }

    public void getVisitors(Context context, ResultListener resultListener, Map<String, String> params) {
        new WebServiceClient(context, resultListener).getVisitors(130, params);
    }
}
