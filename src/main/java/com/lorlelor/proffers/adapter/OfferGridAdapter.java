/*
 * Shows offers from a JSON array as views with an image, title, location, a share button and a
 * favorite star, and toggles favorites through WebServiceClient. getView builds a new view per
 * position and wires three click handlers. Share sends an app download text through a chooser. The
 * star sends an add (code 119) or remove (code 127) request, chosen by the offer's "FAV" value.
 * The image posts event 103 with the offer id to EventHandler. The adapter is its own
 * ResultListener: onResponse reads the server reply, recolors the star saved by the latest star
 * click and notifies the FinishListener.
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
import com.lorlelor.proffers.services.impl.WebServiceClient;
import com.lorlelor.proffers.listener.FinishListener;
import com.lorlelor.proffers.listener.ResultListener;
import com.lorlelor.proffers.session.SessionManager;
import com.lorlelor.proffers.util.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class implements the Grid Adapter functionality; the adapter is mainly used to load offer images into a grid.
 * Also we can add or remove favorites for the present grid image.
 */

public class OfferGridAdapter extends BaseAdapter implements ResultListener {
    private Context context;
    /**
     * Notified once for each successful add or remove reply.
     */
    private FinishListener listener;
    JSONArray offers;
    LayoutInflater inflater;
    /**
     * Holds the id of the view most recently built by getView; a later image click on any view
     * overwrites it.
     */
    String selectedOfferId;
    /**
     * Always this adapter; it is passed to each WebServiceClient so that replies come back to
     * onResponse.
     */
    ResultListener responseHandler;
    SessionManager session;
    /**
     * Star of the view whose star was clicked last. It stays null until the first click, and
     * getView's local variable of the same name shadows it.
     */
    ImageView favoriteButton;

    /**
     * Constructor for Grid Adapter
     *
     * @param offers,      array of JSON objects
     * @param adapterLoad, notified when adding or removing a favorite has finished
     */
    public OfferGridAdapter(Context context, JSONArray offers, FinishListener adapterLoad) {
        this.context = context;
        this.offers = offers;
        this.listener = adapterLoad;
        inflater = LayoutInflater.from(context);
        responseHandler = this;
        session = new SessionManager(context);
    }

    @Override
    public void onResponse(int requestCode, String data, Object tag) {
        try {
            // Code 119 is the one sent with addFavourite, so a success here turns the star yellow;
            // 127 goes with deleteFavourite and turns it black.
            if (119 == requestCode) {
                JSONObject jsonObject = new JSONObject(data);
                // A "status_code" of "5000" takes precedence: the server's "message" is shown and
                // the star keeps its image. Any other reply whose "status" is not "true" changes
                // nothing.
                if (jsonObject.optString("status_code").equals("5000")) {
                    ImageLoader.getInstance().showMessage(context, jsonObject.optString("message"));
                } else if (jsonObject.optString("status").equals("true")) {
                    favoriteButton.setImageResource(R.drawable.star_yellow);
                    listener.onFinish();
                }
            } else if (127 == requestCode) {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.optString("status_code").equals("5000")) {
                    ImageLoader.getInstance().showMessage(context, jsonObject.optString("message"));
                } else if (jsonObject.optString("status").equals("true")) {
                    favoriteButton.setImageResource(R.drawable.star_black);
                    listener.onFinish();
                }
            }
        } catch (Exception e) {
            // Malformed JSON in data, or a reply that arrives before any star was clicked while
            // favoriteButton is still null, ends here and is only printed.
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

    /**
     * adding view dynamically and also setting values to the view
     *
     * @return view
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a new view, so the handlers below are bound to this position only.
        final View rowView = inflater.inflate(R.layout.mens_grid_layout, parent, false);
        responseHandler = this;

        final ImageView offerImage = (ImageView) rowView.findViewById(R.id.men_iv_gridimages);
        ImageView share = (ImageView) rowView.findViewById(R.id.men_iv_homegrid_share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, "Proffers");
                    // The shared text is the same for every offer and does not name the offer.
                    String sAux = "\nHey, Download this Proffers app at\n";
                    sAux = sAux + "https://play.google.com/store/apps/details?id=com.lorlelor.proffers" + "\n";
                    i.putExtra(Intent.EXTRA_TEXT, sAux);
                    context.startActivity(Intent.createChooser(i, "Select any App"));
                } catch (Exception e) {

                }
            }
        });
        // Local star for this view, separate from the favoriteButton field that the click handler
        // sets.
        final ImageView favoriteButton = (ImageView) rowView.findViewById(R.id.men_iv_addasfavorite);
        try {
            ((TextView) rowView.findViewById(R.id.men_tvcategory_shopname)).setText(offers.getJSONObject(position).optString("title"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            ImageLoader.getInstance().loadImage(
                    context, offerImage,
                    offers.getJSONObject(position).optString("image"),
                    false
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((TextView) rowView.findViewById(R.id.men_tv_category_shopaddress))
                    .setText(offers.getJSONObject(position).optString("user_location"));
            // "Yes" shows a yellow star; any other value, including the empty string returned for
            // a missing key, shows a black one.
            if (offers.getJSONObject(position).optString("FAV").equals("Yes")) {
                favoriteButton.setImageResource(R.drawable.star_yellow);
            } else {
                favoriteButton.setImageResource(R.drawable.star_black);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            selectedOfferId = offers.getJSONObject(position).optString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The star is saved in the field so that onResponse, which receives no view,
                    // knows which star to recolor. A second click before the first reply replaces
                    // it.
                    OfferGridAdapter.this.favoriteButton = (ImageView) v;
                    String postIdForFavorite = offers.getJSONObject(position).optString("id");
                    // FAV is read at click time. "Yes" sends a removal with the id under "postID",
                    // "No" sends an add with the id under "OfferID", and any other value sends
                    // nothing.
                    String favorite = offers.getJSONObject(position).optString("FAV");
                    String userId = session.getUserDetails().get("id");
                    if (favorite != null && favorite.equals("Yes")) {
                        Map<String, String> paramInfo = new HashMap<String, String>();
                        paramInfo.put("userID", userId);
                        paramInfo.put("postID", postIdForFavorite);
                        WebServiceClient webServiceClient = new WebServiceClient(context, responseHandler);
                        webServiceClient.deleteFavourite(127, paramInfo);
                    } else if (favorite != null && favorite.equals("No")) {
                        Map<String, String> paramInfo = new HashMap<String, String>();
                        paramInfo.put("userID", userId);
                        paramInfo.put("OfferID", postIdForFavorite);
                        WebServiceClient webServiceClient = new WebServiceClient(context, responseHandler);
                        webServiceClient.addFavourite(119, paramInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        offerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    selectedOfferId = offers.getJSONObject(position).optString("id");
                    // An empty id, which optString returns for a missing key, opens nothing.
                    if (selectedOfferId != null && selectedOfferId.length() > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("OfferID", selectedOfferId);
                        // EventHandler receives event code 103 and the offer id in the bundle
                        // under "OfferID".
                        EventHandler.getInstance().handleEvent(103, bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return rowView;
    }

}
