/*
 * Receives a reply body together with the request code its request carried.
 */
package com.lorlelor.proffers.network.client;

public interface ResponseCallback {
    public void onResponse(int requestCode, String message);
}
