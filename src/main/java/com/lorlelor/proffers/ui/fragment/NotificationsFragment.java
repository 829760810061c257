/*
 * Lists notifications from the server. initViews finds the list view and sends one request through
 * the presenter, with "statPoint" set to "0", passing this fragment as the callback. The reply
 * arrives in onResponse, which builds a NotificationAdapter from the "more_notify" array and sets
 * it on the list. The presenter is created in onComplete, and onCreate then initializes it.
 */
package com.lorlelor.proffers.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorlelor.proffers.R;
import com.lorlelor.proffers.adapter.NotificationAdapter;
import com.lorlelor.proffers.listener.ResultListener;
import com.lorlelor.proffers.services.calls.NotificationsMoreCall;
import com.lorlelor.proffers.util.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * NotificationsFragment where NotificationsFragment design is displayed
 */
public class NotificationsFragment<T> extends BaseFragment<NotificationsMoreCall> implements ResultListener {

    ListView notificationsList;
    NotificationAdapter notificationsAdapter;
    /**
     * Holds this fragment, so that it can be passed as the result callback.
     */
    ResultListener listener;
    JSONArray notifications;

    @Override
    protected View createView() {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.notifications_layout, null);
        return rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView;
    }

    @Override
    public void onResponse(int requestCode, String response, Object tag) {
        try{
            switch (requestCode){
                // Only request code 125 is handled; replies with other codes are ignored.
                case 125:
                    JSONObject mainObj;
                    try {
                        mainObj = new JSONObject(response);

                        // A status_code of "5000" shows the server message instead of the list.
                        // Any status other than "true" is ignored without a message.
                        if (mainObj.optString("status_code").equals("5000")) {
                            ImageLoader.getInstance().showMessage(getActivity(),
                                    mainObj.optString("message"));
                        } else {
                            if (mainObj.optString("status").equals("true")){

                                // A missing array gives null here. Whatever the adapter does with
                                // it, an exception is caught just below and the list keeps its
                                // earlier adapter.
                                notifications = mainObj.optJSONObject("response").optJSONArray("more_notify");
                                try{
                                    notificationsAdapter = new NotificationAdapter(getActivity(), notifications);
                                    notificationsList.setAdapter(notificationsAdapter);
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }

        }

        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter.setNavigationContext();

    }

    @Override
    protected void initViews() {
        super.initViews();

        listener = this;

        notificationsList = (ListView) rootView.findViewById(R.id.notifications_list);

        try{
            Map notifyMap = new HashMap();
            // Only this one request is sent, with statPoint fixed to "0"; nothing in this fragment
            // sends a later offset.
            notifyMap.put("statPoint", "0");
            presenter.loadMoreNotifications(getActivity(), listener,notifyMap);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onComplete() {

        // The presenter is assigned here. onCreate initializes it and initViews loads through it.
        presenter = new NotificationsMoreCall(this,getActivity());
    }
}
