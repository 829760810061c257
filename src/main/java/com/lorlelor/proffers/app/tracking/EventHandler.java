/*
 * Turns numeric events into screen navigation through a lazily created singleton. handleEvent maps
 * each event id to a screen id and calls Navigator, passing data on as a Bundle for the events
 * that carry one. Navigator reads the Context stored by setContext to build and start intents, so
 * it must be set before any event is handled.
 */
package com.lorlelor.proffers.app.tracking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class EventHandler {

    private static EventHandler instance;


    public Context context;


    public Navigator navigator = Navigator.getInstance();

    private EventHandler() {

    }

    /**
     * Created on the first call; later calls return the same instance.
     */
    public static EventHandler getInstance() {
        if (instance == null)
            instance = new EventHandler();
        return instance;
    }

    /**
     * Passes null as data, which suits the events that call navigate; the other events cast data
     * to Bundle.
     */
    public void handleEventNoData(int eventId) {
        handleEvent(eventId, null);
    }



    @SuppressLint("WrongConstant")
    public void handleEvent(int eventId, Object data) {
        Log.d(">>logs : ", "handleEvent : " + eventId);
        switch (eventId) {

            case 101:
                navigator.navigate(1001);
                break;
            case 102:
                navigator.navigate(1002);
                break;

            // Example: event 103 with a Bundle holding "OfferID" opens screen 1003,
            // StoreDescriptionActivity, with that Bundle as extras. Data that isn't a Bundle makes
            // the cast throw ClassCastException here.
            case 103:
                navigator.navigateWithBundle(1003, (Bundle)data);
                break;
            case 110:
                navigator.navigate(1010);
                break;

            case 111:
                navigator.navigate(1011);
                break;
            case 112:
                navigator.navigateWithBundle(1012, (Bundle)data);
                break;
            case 113:
                navigator.navigateWithBundle(1013, (Bundle)data);
                break;

            // Event 115 maps to screen 1014 and 116 maps to 1015.
            case 115:
               navigator.navigateWithBundle(1014, (Bundle)data);
                 break;
            case 116:
                navigator.navigateWithBundle(1015, (Bundle)data);
                 break;



            default:
                // Unlike errors inside Navigator, an unknown event id throws out of handleEvent to
                // the caller.
                throw new IllegalStateException("Invalid Event id");
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }


}
