package com.lorlelor.proffers.presenter.impl.request;

import android.content.Context;

import com.lorlelor.proffers.listener.ResultListener;
import com.lorlelor.proffers.presenter.base.BasePresenter;
import com.lorlelor.proffers.services.impl.WebServiceClient;

import java.util.Map;

public class ProfilePresenter extends BasePresenter {

    public ProfilePresenter(Object viewCallback, Context context) {
        super(viewCallback, context);
    }

    public void resendOtp(Context context, ResultListener resultListener, Map<String, String> params) {
        // The response is tagged 112, the same id HomePresenter, AccountPresenter and
        // SearchPresenter use.
        new WebServiceClient(context, resultListener).resendOtp(112, params);
    }

    public void changeMobile(Context context, ResultListener resultListener, Map<String, String> params) {
        // Id 139 keeps the mobile change response distinct from the resend response in a shared
        // listener.
        new WebServiceClient(context, resultListener).changeMobile(139, params);
    }
}
