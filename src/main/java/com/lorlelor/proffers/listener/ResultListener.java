/*
 * Callback for a completed request that gets its request code, message and data; WebServiceClient
 * calls it.
 */
package com.lorlelor.proffers.listener;

public interface ResultListener {
    public void onResponse(int requestCode, String message, Object data);
}
