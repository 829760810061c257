package com.lorlelor.proffers.services.calls;

import android.content.Context;

import com.lorlelor.proffers.presenter.base.BasePresenter;

public class AlphaCall extends BasePresenter {
    public AlphaCall(Object view, Context context) {
        super(view, context);
    }
}
