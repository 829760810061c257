package com.lorlelor.proffers.presenter.base;

import android.content.Context;

import com.lorlelor.proffers.app.tracking.EventHandler;
import com.lorlelor.proffers.listener.ResultListener;

/**
 * This class can be used as a base from which presenter classes can inherit
 * common methods that they might work with.
 */
public abstract class BasePresenter<T> implements ResultListener {

    protected Context context;
    protected T view;

    /**
     * view is the callback the presenter reports to. The default onResponse ignores everything, so
     * responses only arrive where a caller passes its own listener.
     */
    public BasePresenter(T viewCallback, Context context) {
        super();
        this.view = viewCallback;
        this.context = context;
    }

    /**
     * Hands this presenter's context to the EventHandler singleton; Navigator starts every screen
     * from it.
     */
    public void setNavigationContext() {
        EventHandler.getInstance().setContext(context);
    }

    // Overridden Methods
    @Override
    public void onResponse(int tag, String response, Object error) {

    }
}
