/*
 * Binds each JSON object of a notification array to one list row that shows its date, time and
 * description. Each getView call inflates a new row, fills it from the "Onlydate", "Onlytime" and
 * "description" fields, and returns it. getItem and getItemId both return the position itself
 * rather than the notification.
 */
package com.lorlelor.proffers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlelor.proffers.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * An adapter class to add notification data to list view.
 */
public class NotificationAdapter extends BaseAdapter {
    /**
     * These fields hold only the text views of the most recently built row, because getView
     * reassigns them on every call.
     */
    TextView timeText, dateText, descriptionText;
    LayoutInflater inflater;
    private Context context;
    private JSONArray notifications;

    public NotificationAdapter(Context context, JSONArray notifications) {
        this.context = context;
        this.notifications = notifications;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return notifications.length();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = inflater.inflate(R.layout.notification_list_layout, parent, false);
        dateText = (TextView) rowView.findViewById(R.id.tv_noti_date);
        timeText = (TextView) rowView.findViewById(R.id.tv_noti_time);
        // optString yields an empty string for a missing key. getJSONObject throws for a bad
        // position, and then date and time keep their layout defaults.
        try {
            dateText.setText(notifications.getJSONObject(position).optString("Onlydate"));
            timeText.setText(notifications.getJSONObject(position).optString("Onlytime"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The description is filled in its own try block, so a JSON error here still returns the
        // row with date and time already set.
        descriptionText = (TextView) rowView.findViewById(R.id.tv_noti_desc);
        try {
            descriptionText.setText(notifications.getJSONObject(position).optString("description"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rowView;
    }
}
