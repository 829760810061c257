/*
 * Builds one list row per favourite in a JSON array, filling in title, location and image, and
 * wiring share and delete clicks. A delete click sends userID and postID to
 * WebServiceClient.deleteFavourite with request id 127 and this adapter as listener. The reply
 * arrives in onResponse, which either shows the server's message or, on a "true" status, calls the
 * StartListener the caller supplied.
 */
package com.lorlelor.proffers.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlelor.proffers.R;
import com.lorlelor.proffers.listener.ResultListener;
import com.lorlelor.proffers.listener.StartListener;
import com.lorlelor.proffers.services.impl.WebServiceClient;
import com.lorlelor.proffers.util.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List of the user's favourites, where each row can be shared or deleted. Delete results come back
 * to this adapter through onResponse.
 */
public class FavouritesAdapter extends BaseAdapter implements ResultListener {

    JSONArray favourites;
    LayoutInflater inflater;
    ResultListener resultListener;
    String offerId;
    ImageView deleteButton;
    private String userId;
    private Context context;
    private StartListener listener;

    public FavouritesAdapter(Context context, JSONArray favourites, String userId,StartListener listener) {
        this.context = context;
        this.favourites = favourites;
        inflater = LayoutInflater.from(context);
        // Click handlers are anonymous classes where this means the handler, so the adapter is
        // kept in a field to be passed as the result listener.
        resultListener = this;
        this.userId = userId;
        this.listener = listener;
    }


    @Override
    public void onResponse(int requestId, String response, Object data) {
        // Only replies tagged 127, the id the delete click sends, are handled; other ids are
        // ignored.
        if (127 == requestId) {
            try {
                JSONObject json = new JSONObject(response);
                // A status_code of "5000" shows the reply's message and skips the status check.
                // Otherwise only a status of exactly "true" calls onStart, so {"status":"false"}
                // does nothing. optString yields "" for absent keys, so these comparisons never
                // throw, and unparseable replies are printed and dropped.
                if (json.optString("status_code").equals("5000")) {
                    ImageLoader.getInstance().showMessage(context, json.optString("message"));
                } else {
                    if (json.optString("status").equals("true")) {
                        listener.onStart();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public int getCount() {
        return favourites.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as the item, not the JSON object; callers that need row data must
        // read the array.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row; position is final so the click handlers can capture it.
        View view = inflater.inflate(R.layout.favourites_adapter_layout, parent, false);
        ImageView share = (ImageView) view.findViewById(R.id.favorites_ivshare);
        // Shares a fixed plain-text message through a chooser, the same for every row; any failure
        // to start it is swallowed without output.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Proffers");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "\nHey, Download this Proffers app at\n" + "https://play.google.com/store/apps/details?id=com.lorlelor.proffers" + "\n");
                    context.startActivity(Intent.createChooser(sendIntent, "Select any App"));
                } catch (Exception e) {
                }
            }
        });
        try {
            // Overwrites the shared offerId field with this row's id, so it ends up holding the id
            // of the last row built. The delete click reads the id again at click time instead.
            offerId = favourites.getJSONObject(position).optString("offer_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ImageView storeimages = (ImageView) view.findViewById(R.id.iv_favourites_banner);
        // The deleteButton field likewise ends up pointing at the button of the last row built.
        deleteButton = (ImageView) view.findViewById(R.id.ivdeletefav);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Reading at click time uses the array content currently at this position.
                    String offerId = favourites.getJSONObject(position).optString("offer_id");
                    Map<String, String> params = new HashMap<>();
                    params.put("userID", userId);
                    params.put("postID", offerId);
                    new WebServiceClient(context, resultListener).deleteFavourite(127, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            ImageLoader.getInstance().loadImage(context, storeimages, favourites.getJSONObject(position).optString("image"), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView storename = (TextView) view.findViewById(R.id.tv_favourites_storename);
        try {
            storename.setText(favourites.getJSONObject(position).optString("title"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TextView storeaddress = (TextView) view.findViewById(R.id.tv_favorites_storeaddress);
        try {
            storeaddress.setText(favourites.getJSONObject(position).optString("user_location"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }

}
