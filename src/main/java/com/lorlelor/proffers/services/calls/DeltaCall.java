package com.lorlelor.proffers.services.calls;

import android.content.Context;

import com.lorlelor.proffers.presenter.base.BasePresenter;

public class DeltaCall extends BasePresenter {
    public DeltaCall(Object view, Context context) {
        super(view, context);
    }
}
