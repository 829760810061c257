/*
 * Builds one grid cell per offer in a JSON array with title, image, location and a favourite star
 * taken from "FAV". A star click stores that star in the favoriteButton field, reads the user id
 * from the session, and calls WebServiceClient to delete (127) or add (119) the favourite with
 * this adapter as listener. onResponse then recolours the stored star and calls the
 * FinishListener. An image click sends event 103 with an "OfferID" Bundle to EventHandler, which
 * opens screen 1003.
 */
package com.lorlelor.proffers.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlelor.proffers.R;
import com.lorlelor.proffers.app.tracking.EventHandler;
import com.lorlelor.proffers.listener.FinishListener;
import com.lorlelor.proffers.listener.ResultListener;
import com.lorlelor.proffers.services.impl.WebServiceClient;
import com.lorlelor.proffers.session.SessionManager;
import com.lorlelor.proffers.util.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OffersGridAdapter extends BaseAdapter implements ResultListener {

    JSONArray offers;
    LayoutInflater inflater;
    ResultListener resultListener;
    /**
     * The star of the most recent click; onResponse recolours it, so it must be set before the
     * reply for that click arrives.
     */
    ImageView favoriteButton;
    String selectedOfferId;
    /**
     * Created once in the constructor; each star click asks it for the user details, so the user
     * id is taken at click time rather than fixed when the adapter is built.
     */
    SessionManager session;
    private FinishListener listener;
    private Context context;

    public OffersGridAdapter(Context context, JSONArray offers, FinishListener listener) {
        this.context = context;
        this.offers = offers;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        // Anonymous click handlers can't use this for the adapter, so they pass this field to
        // WebServiceClient.
        resultListener = this;
        session = new SessionManager(context);
    }

    @Override
    public void onResponse(int requestId, String response, Object data) {
        try {
            // Add replies (119) turn the star yellow and delete replies (127) turn it black, only
            // when status is "true" and status_code isn't "5000". With "5000" the server's message
            // is shown instead. Other ids are ignored, and errors are printed.
            if (119 == requestId) {
                JSONObject json = new JSONObject(response);
                if (json.optString("status_code").equals("5000")) {
                    ImageLoader.getInstance().showMessage(context, json.optString("message"));
                } else {
                    if (json.optString("status").equals("true")) {
                        favoriteButton.setImageResource(R.drawable.star_yellow);
                        listener.onFinish();
                    }
                }
            } else if (127 == requestId) {
                JSONObject json = new JSONObject(response);
                if (json.optString("status_code").equals("5000")) {
                    ImageLoader.getInstance().showMessage(context, json.optString("message"));
                } else {
                    if (json.optString("status").equals("true")) {
                        favoriteButton.setImageResource(R.drawable.star_black);
                        listener.onFinish();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return offers.length();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new cell is inflated for each call; the final position lets each handler read its own
        // row.
        View view = inflater.inflate(R.layout.electronics_grid_layout, parent, false);
        ImageView gridimages = (ImageView) view.findViewById(R.id.electronics_iv_gridimages);
        ImageView share = (ImageView) view.findViewById(R.id.electronics_iv_homegrid_share);
        // Shadows the field; the star click assigns the field through OffersGridAdapter.this.
        final ImageView favoriteButton = (ImageView) view.findViewById(R.id.electronics_iv_addasfavorite);
        // Shares a fixed plain-text message through a chooser, unrelated to the row; failures are
        // swallowed silently.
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
        // A single try block covers title, image, address and star, so an exception at any step
        // skips the rest. For example, a position without a JSON object leaves every view in the
        // cell as the layout defines it.
        try {
            TextView titleView = (TextView) view.findViewById(R.id.electronics_tvcategory_shopname);
            titleView.setText(offers.getJSONObject(position).optString("title"));
            ImageLoader.getInstance().loadImage(context, gridimages, offers.getJSONObject(position).optString("image"), false);
            TextView addressView = (TextView) view.findViewById(R.id.electronics_tv_category_shopaddress);
            addressView.setText(offers.getJSONObject(position).optString("user_location"));
            // Only exactly "Yes" shows a yellow star; "No", other text or a missing key shows
            // black.
            if (offers.getJSONObject(position).optString("FAV").equals("Yes")) {
                favoriteButton.setImageResource(R.drawable.star_yellow);
            } else {
                favoriteButton.setImageResource(R.drawable.star_black);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    OffersGridAdapter.this.favoriteButton = (ImageView) v;
                    String offerId = offers.getJSONObject(position).optString("id");
                    String favourite = offers.getJSONObject(position).optString("FAV");
                    String userId = session.getUserDetails().get("id");
                    // Example: FAV "Yes" sends userID and postID to deleteFavourite as 127; FAV
                    // "No" sends userID and OfferID to addFavourite as 119. Any other value sends
                    // nothing.
                    if (favourite != null && favourite.equals("Yes")) {
                        Map<String, String> params = new HashMap<>();
                        params.put("userID", userId);
                        params.put("postID", offerId);
                        new WebServiceClient(context, resultListener).deleteFavourite(127, params);
                    } else if (favourite != null && favourite.equals("No")) {
                        Map<String, String> params = new HashMap<>();
                        params.put("userID", userId);
                        params.put("OfferID", offerId);
                        new WebServiceClient(context, resultListener).addFavourite(119, params);
                    }
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
        gridimages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Kept in a field that each image click overwrites. An empty id, which is what
                    // optString gives for a missing key, raises no event.
                    selectedOfferId = offers.getJSONObject(position).optString("id");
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
        return view;
    }
}
