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

    public void fetchProfile(Context context, ResultListener resultListener, Map<String, String> profileParameter) {
        // The response is tagged 112, the same id HomePresenter.fetchProfile, AccountPresenter and
        // SearchPresenter use.
        new WebServiceClient(context, resultListener).resendOtp(112, profileParameter);
    }

    public void fetchNotifications(Context context, ResultListener resultListener, Map<String, String> profileParameter) {
        // Id 139 keeps the notifications response distinct from the profile response in a shared
        // listener.
        new WebServiceClient(context, resultListener).changeMobile(139, profileParameter);
    }
}
