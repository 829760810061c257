/*
 * Adds nothing to BasePresenter; the view and context go straight to its constructor.
 */
package com.lorlelor.proffers.services.calls;

import android.content.Context;

import com.lorlelor.proffers.presenter.base.BasePresenter;

public class PrivacyCall extends BasePresenter {
    public PrivacyCall(Object view, Context context) {
        super(view, context);
    }
}
