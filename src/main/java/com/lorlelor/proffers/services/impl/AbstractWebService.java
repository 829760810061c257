/*
 * Base class for the web service client. It holds the listener, context and current ApiClient,
 * which subclasses fill in, implements ResponseCallback with an onResponse that does nothing, and
 * supplies the request headers. WebServiceClient is the subclass that sets these fields and sends
 * requests.
 */
package com.lorlelor.proffers.services.impl;

import android.content.Context;

import com.lorlelor.proffers.network.client.ApiClient;
import com.lorlelor.proffers.network.client.ResponseCallback;
import com.lorlelor.proffers.listener.ResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractWebService implements ResponseCallback{
    protected ResultListener listener;
    private boolean cancelled = false;
    private ArrayList<ApiClient> clients = new ArrayList<>();
    protected ApiClient client;
    protected Context context;


    /**
     * Stores nothing, so any subclass must assign context and listener itself after calling super.
     */
    public AbstractWebService(Context context) {
    }

    @Override
    public void onResponse(int requestCode, String message) {

    }

    /**
     * Builds a new map on every call, so no request shares or changes another's headers; the map
     * holds only the X-AUTH-TOKEN entry.
     */
    protected Map<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-AUTH-TOKEN", "");
        return headers;
    }
}
