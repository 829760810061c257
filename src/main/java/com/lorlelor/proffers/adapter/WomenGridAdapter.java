/*
 * Fills a grid of offer cards from a JSON array. getView binds the title, address, image and
 * favourite star of each offer, then wires three clicks. A star click sends an add or remove
 * request through WebServiceClient with this adapter as listener. onResponse then repaints the
 * star and calls the FinishListener. The share button opens a text chooser, and an image click
 * raises a tracking event carrying the offer id.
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This adapter also receives its own favourite add and remove responses. The single favoriteView
 * field is what tells onResponse which star to repaint.
 */
public class WomenGridAdapter extends BaseAdapter implements ResultListener {
    /**
     * Always this adapter. It is handed to every WebServiceClient so that replies come back to
     * onResponse.
     */
    ResultListener responseListener;
    /**
     * Holds the star that was clicked most recently. It is null until the first star click.
     */
    ImageView favoriteView;
    String selectedOfferId;
    LayoutInflater inflater;
    /**
     * Created once per adapter and read on every star click for the user id.
     */
    SessionManager session;
    private Context context;
    private FinishListener dataListener;
    /**
     * Holds the caller's array, not a copy. This adapter never writes to it, so a changed
     * favourite shows in the "FAV" fields only through data the owner supplies.
     */
    private JSONArray offers;

    /**
     * The listener's onFinish runs after each successful favourite change, so the owner can reload
     * the offers.
     */
    public WomenGridAdapter(Context context, JSONArray offers, FinishListener listener) {
        this.context = context;
        this.offers = offers;
        session = new SessionManager(context);
        this.dataListener = listener;
        responseListener = this;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return offers.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the offer JSON, so callers must read the offers array
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A fresh card is inflated on every call and convertView is ignored. No listener or late image
     * carries over between positions, and each bind costs one new view.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        /*********
         * Inflating the grid item layout.
         *********/
        View view = inflater.inflate(R.layout.women_grid_layout, parent, false);

        ImageView shareButton = (ImageView) view.findViewById(R.id.women_iv_homegrid_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Shares a fixed store link as plain text. Any exception while starting the
                    // chooser is ignored silently.
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Proffers");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "\nHey, Download this Proffers app at" + "\n" + "https://play.google.com/store/apps/details?id=com.lorlelor.proffers" + "\n");
                    // Wrapping the intent in a chooser makes the user pick the target app each
                    // time rather than use a saved default.
                    context.startActivity(Intent.createChooser(sendIntent, "Select any App"));
                } catch (Exception e) {
                }
            }
        });

        /*********
         * Creation of objects in memory for all the instances used inside the layout for particular screen.
         *********/
        final ImageView favoriteView = (ImageView) view.findViewById(R.id.women_iv_addasfavorite);
        ImageView offerImage = (ImageView) view.findViewById(R.id.women_iv_gridimages);
        // A missing "title" key shows an empty title. getJSONObject throws only for a non-object
        // entry, which is logged and leaves the layout's default text.
        try {
            ((TextView) view.findViewById(R.id.women_category_shopname)).setText(offers.getJSONObject(position).optString("title"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // binding the offer image URL to the ImageView.
        try {
            ImageLoader.getInstance().loadImage(context, offerImage, offers.getJSONObject(position).optString("image"), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set the shop address and the favourite state of the offer
        try {
            ((TextView) view.findViewById(R.id.women_category_shopaddress)).setText(offers.getJSONObject(position).optString("user_location"));
            // Only the exact string "Yes" shows the yellow star. Any other value, including a
            // missing key, shows the black one.
            if (offers.getJSONObject(position).optString("FAV").equals("Yes")) {
                favoriteView.setImageResource(R.drawable.star_yellow);
            } else {
                favoriteView.setImageResource(R.drawable.star_black);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The click re-reads the offer at this position instead of using the star state painted at
        // bind time. It acts on whatever "FAV" the array holds at click time.
        favoriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // the response updates the star of the item that was clicked
                    WomenGridAdapter.this.favoriteView = (ImageView) v;

                    // A missing "id" becomes an empty string, and that empty id is still sent.
                    String offerId = offers.getJSONObject(position).optString("id");
                    String favoriteDecider = offers.getJSONObject(position).optString("FAV");
                    // The user id is read from the session and cast to String. A non-String value
                    // throws, which is caught and only logged below.
                    String userId = session.getUserDetails().get("id");

                    // FAV "Yes" removes the favourite (id 127, key postID) and "No" adds it (id
                    // 119, key OfferID). Any other value sends nothing; a missing key reads as ""
                    // through optString.
                    if (favoriteDecider != null && favoriteDecider.equals("Yes")) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("userID", userId);
                        params.put("postID", offerId);
                        // The request code given here comes back as requestCode in onResponse,
                        // which is how the reply is matched to removal.
                        new WebServiceClient(context, responseListener).deleteFavourite(127, params);
                    } else if (favoriteDecider != null && favoriteDecider.equals("No")) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("userID", userId);
                        params.put("OfferID", offerId);
                        // Likewise, 119 marks the reply as the answer to an addition.
                        new WebServiceClient(context, responseListener).addFavourite(119, params);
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
                    // Event 103 is raised, with the id under "OfferID", only for a non-empty offer
                    // id.
                    selectedOfferId = offers.getJSONObject(position).optString("id");
                    if (selectedOfferId != null && selectedOfferId.length() > 0) {
                        Bundle param = new Bundle();
                        param.putString("OfferID", selectedOfferId);
                        EventHandler.getInstance().handleEvent(103, param);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return view;
    }

    @Override
    public void onResponse(int requestCode, String response, Object data) {
        // A response that is not valid JSON throws here and is only logged, leaving the star as it
        // was.
        try {
            // 119 answers the add request. Status code "5000" only shows the server message;
            // otherwise status "true" turns the star yellow and notifies the listener.
            if (119 == requestCode) {
                // status_code "5000" is checked before status. For example,
                // {"status_code":"5000","status":"true","message":"m"} only shows m and leaves
                // both the star and the listener untouched.
                JSONObject res = new JSONObject(response);
                if (res.optString("status_code").equals("5000")) {
                    ImageLoader.getInstance().showMessage(context, res.optString("message"));
                } else if (res.optString("status").equals("true")) {
                    // Paints the star that the last star click stored, not one looked up by
                    // position.
                    favoriteView.setImageResource(R.drawable.star_yellow);
                    // Only a successful reply notifies the owner. A "5000" reply or any other
                    // status leaves the owner's data as it was.
                    dataListener.onFinish();
                }
            }
            // 127 answers the remove request, so a successful response turns the star black.
            if (127 == requestCode) {
                JSONObject res = new JSONObject(response);
                if (res.optString("status_code").equals("5000")) {
                    ImageLoader.getInstance().showMessage(context, res.optString("message"));
                } else if (res.optString("status").equals("true")) {
                    favoriteView.setImageResource(R.drawable.star_black);
                    dataListener.onFinish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
