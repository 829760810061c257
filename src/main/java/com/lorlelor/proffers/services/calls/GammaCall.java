package com.lorlelor.proffers.services.calls;

import android.content.Context;

import com.lorlelor.proffers.presenter.base.BasePresenter;

public class GammaCall extends BasePresenter{

    public GammaCall(Object view, Context context) {
        super(view, context);
    }
}
