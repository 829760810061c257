/*
 * A presenter-derived wrapper that requests sub-category banner detail and catches any exception
 * raised while the request is being built and started. The onResponse override only defers to
 * BasePresenter.
 */
package com.lorlelor.proffers.services.calls;

import android.content.Context;

import com.lorlelor.proffers.listener.ResultListener;
import com.lorlelor.proffers.services.impl.WebServiceClient;
import com.lorlelor.proffers.presenter.base.BasePresenter;

import java.util.Map;

public class SubcatBannerSafeCall extends BasePresenter {
    public SubcatBannerSafeCall(Object view, Context context) {
        super(view, context);
    }

    @Override
    public void onResponse(int requestCode, String message, Object data) {
        super.onResponse(requestCode, message, data);

    }

    /**
     * Only exceptions thrown synchronously by creating the client or dispatching the request are
     * caught; they are printed, and in that case the listener is never called. Code 118 tags a
     * normal response.
     */
    public void loadSubcatBannerSafely(Context context, ResultListener listener, Map<String, String> data) {
        try {
            new WebServiceClient(context, listener).getSubcatBannerDetail(118, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
