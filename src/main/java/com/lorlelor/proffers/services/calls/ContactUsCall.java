/*
 * Adds nothing to BasePresenter; its constructor hands the view and context straight to it.
 */
package com.lorlelor.proffers.services.calls;

import android.content.Context;

import com.lorlelor.proffers.presenter.base.BasePresenter;

public class ContactUsCall extends BasePresenter {
    public ContactUsCall(Object view, Context context) {
        super(view, context);
    }
}
