/*
 * A presenter-derived wrapper that sends the notification settings update through a new
 * WebServiceClient, with the caller's listener receiving the outcome.
 */
package com.lorlelor.proffers.services.calls;

import android.content.Context;

import com.lorlelor.proffers.listener.ResultListener;
import com.lorlelor.proffers.services.impl.WebServiceClient;
import com.lorlelor.proffers.presenter.base.BasePresenter;

import java.util.Map;

public class NotificationSettingsCall extends BasePresenter {

    public NotificationSettingsCall(Object view, Context context) {
        super(view, context);
    }

    public void updateNotificationSettings(Context context, ResultListener listener, Map<String, String> data) {
        // The caller chooses the map's keys, because WebServiceClient passes it on unchanged; code
        // 138 tags the response.
        new WebServiceClient(context, listener).updateNotificationSettings(138, data);
    }
}
