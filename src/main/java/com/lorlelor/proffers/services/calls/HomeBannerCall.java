/*
 * Starts two separate requests, the home banner fetch and the device token update, each through
 * its own WebServiceClient bound to the caller's listener. The onResponse override only defers to
 * BasePresenter.
 */
package com.lorlelor.proffers.services.calls;

import android.content.Context;

import com.lorlelor.proffers.listener.ResultListener;
import com.lorlelor.proffers.services.impl.WebServiceClient;
import com.lorlelor.proffers.presenter.base.BasePresenter;

import java.util.Map;

public class HomeBannerCall extends BasePresenter {
    public HomeBannerCall(Object view, Context context) {
        super(view, context);
    }

    @Override
    public void onResponse(int requestCode, String message, Object data) {
        super.onResponse(requestCode, message, data);
    }


    /**
     * Request code 116 marks banner results, so a listener shared with updateDeviceToken can tell
     * the two apart.
     */
    public void loadHomeBanner(Context context, ResultListener listener, Map<String, String> data) {

        new WebServiceClient(context, listener).getHomeBanner(116, data);
    }

    /**
     * Uses code 136, which differs from the banner's 116, so one listener can serve both methods.
     */
    public void updateDeviceToken(Context context, ResultListener listener, Map<String, String> data) {
        new WebServiceClient(context, listener).updateDeviceToken(136, data);

    }
}
