/*
 * Lists search results from a JSON array, each row showing the offer's image, "offer_name" and
 * "description", with a star that can only add the offer to favorites. A star click sends an
 * addFavourite request with code 119 through WebServiceClient, with this adapter as the
 * ResultListener. onResponse reports the outcome as a message or a toast and does not change the
 * star image. Tapping the image posts event 103 with the offer id to EventHandler.
 */
package com.lorlelor.proffers.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelor.proffers.R;
import com.lorlelor.proffers.app.tracking.EventHandler;
import com.lorlelor.proffers.services.impl.WebServiceClient;
import com.lorlelor.proffers.listener.ResultListener;
import com.lorlelor.proffers.session.SessionManager;
import com.lorlelor.proffers.util.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An adapter for showing results of search operation.
 */
public class SearchAdapter extends BaseAdapter implements ResultListener {
    JSONArray offers;
    LayoutInflater inflater;
    SessionManager session;
    /**
     * Always this adapter; it is set in the constructor and handed to each WebServiceClient.
     */
    ResultListener listener;
    private Context context;

    /**
     * Constructor for the search results adapter
     *
     * @param offers, array of JSON objects
     */
    public SearchAdapter(Context context, JSONArray offers) {
        this.context = context;
        this.offers = offers;
        session = new SessionManager(context);
        inflater = LayoutInflater.from(context);
        listener = this;
    }

    @Override
    public int getCount() {
        return offers.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the offer object; getItemId does the same.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so the click handlers capture only this row's
        // position.
        View rowView = inflater.inflate(R.layout.search_list_layout, parent, false);
        ImageView offerImage = (ImageView) rowView.findViewById(R.id.search_iv_gridimages);
        ImageView favoriteButton = (ImageView) rowView.findViewById(R.id.searchiv_addasfavorite);
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The offer id and the user are read at click time, not when the row was
                    // built. The user id is the "id" entry of the session's user details.
                    String offerId = offers.getJSONObject(position).optString("id");
                    Map paramInfo = new HashMap<>();
                    paramInfo.put("userID", session.getUserDetails().get("id"));
                    paramInfo.put("OfferID", offerId);
                    WebServiceClient webServiceClient = new WebServiceClient(context, listener);
                    // This row always sends an add request and has no way to remove a favorite.
                    webServiceClient.addFavourite(119, paramInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            ((TextView) rowView.findViewById(R.id.search_category_shopname)).setText(offers.getJSONObject(position).optString("offer_name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            ImageLoader.getInstance().loadImage(
                    context, offerImage, offers.getJSONObject(position)
                            .optString("image"), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((TextView) rowView.findViewById(R.id.search_category_shopaddress)).setText(offers.getJSONObject(position).optString("description"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        offerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String selectedOfferId = offers.getJSONObject(position).optString("id");
                    // An empty id, which optString returns for a missing key, skips the event.
                    if (selectedOfferId != null && selectedOfferId.length() > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("OfferID", selectedOfferId);
                        EventHandler.getInstance().handleEvent(103, bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return rowView;
    }

    @Override
    public void onResponse(int requestCode, String data, Object tag) {
        // Only replies to the add request are handled; any other request code is ignored.
        if (119 == requestCode) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // A "status_code" of "5000" shows the server's "message" instead of the toast. A
                // reply whose "status" is not "true" shows nothing.
                if (jsonObject.optString("status_code").equals("5000")) {
                    ImageLoader.getInstance().showMessage(context, jsonObject.optString("message"));
                } else if (jsonObject.optString("status").equals("true")) {
                    Toast.makeText(context, "Added as favorite", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // Replies that are not valid JSON end here and are only printed.
                e.printStackTrace();
            }
        }
    }
}
