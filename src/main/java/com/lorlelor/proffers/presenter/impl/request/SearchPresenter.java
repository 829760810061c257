package com.lorlelor.proffers.presenter.impl.request;

import android.content.Context;

import com.lorlelor.proffers.listener.ResultListener;
import com.lorlelor.proffers.presenter.base.BasePresenter;
import com.lorlelor.proffers.services.impl.WebServiceClient;

import java.util.Map;

public class SearchPresenter extends BasePresenter {

    public SearchPresenter(Object viewCallback, Context context) {
        super(viewCallback, context);
    }

    public void resendOtp(Context context, ResultListener resultListener, Map<String, String> params) {
        // The response is tagged 112, the same id the other resend requests use, so a shared
        // listener cannot tell them apart by id.
        new WebServiceClient(context, resultListener).resendOtp(112, params);
    }
}
