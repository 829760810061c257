/*
 * A presenter-derived wrapper whose single method sends the lead request through a new
 * WebServiceClient and hands the response to the given listener.
 */
package com.lorlelor.proffers.services.calls;

import android.content.Context;

import com.lorlelor.proffers.listener.ResultListener;
import com.lorlelor.proffers.services.impl.WebServiceClient;
import com.lorlelor.proffers.presenter.base.BasePresenter;

import java.util.Map;

public class LeadCall extends BasePresenter {
    public LeadCall(Object view, Context context) {
        super(view, context);
    }

    public void loadLead(Context context, ResultListener listener, Map<String, String> data) {

        // Code 115 is the value the listener checks to recognise this response.
        new WebServiceClient(context, listener).getLead(115, data);
    }
}
