/*
 * Adds nothing to BasePresenter and only passes the view and context to its constructor.
 */
package com.lorlelor.proffers.services.calls;

import android.content.Context;

import com.lorlelor.proffers.presenter.base.BasePresenter;

public class AboutUsCall extends BasePresenter {
    public AboutUsCall(Object view, Context context) {
        super(view, context);
    }
}
