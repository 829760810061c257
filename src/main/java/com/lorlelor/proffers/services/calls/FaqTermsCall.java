/*
 * Adds nothing to BasePresenter and only forwards the view and context to its constructor.
 */
package com.lorlelor.proffers.services.calls;

import android.content.Context;

import com.lorlelor.proffers.presenter.base.BasePresenter;

public class FaqTermsCall extends BasePresenter{

    public FaqTermsCall(Object view, Context context) {
        super(view, context);
    }
}
