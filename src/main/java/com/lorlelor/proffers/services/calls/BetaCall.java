package com.lorlelor.proffers.services.calls;

import android.content.Context;

import com.lorlelor.proffers.presenter.base.BasePresenter;

public class BetaCall extends BasePresenter {
    public BetaCall(Object view, Context context) {
        super(view, context);
    }
}
