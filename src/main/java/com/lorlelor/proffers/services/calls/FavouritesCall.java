/*
 * A presenter-derived wrapper that starts the favourites request through a new WebServiceClient
 * and leaves the handling of the result to the listener passed in.
 */
package com.lorlelor.proffers.services.calls;

import android.content.Context;

import com.lorlelor.proffers.listener.ResultListener;
import com.lorlelor.proffers.services.impl.WebServiceClient;
import com.lorlelor.proffers.presenter.base.BasePresenter;

import java.util.Map;

public class FavouritesCall extends BasePresenter {
    public FavouritesCall(Object view, Context context) {
        super(view, context);
    }

    /**
     * Uses the context given here rather than the constructor's, and tags the request with code
     * 121 for the listener to match.
     */
    public void loadFavourites(Context context, ResultListener listener, Map<String, String> data) {

        new WebServiceClient(context, listener).getFavourites(121, data);
    }

}
