/*
 * Builds one grid cell per offer in a JSON array, showing title, image, location and a star that
 * reflects the offer's "FAV" value. A star click records that star in the favoriteButton field,
 * then asks WebServiceClient to delete (id 127) or add (id 119) the favourite, with this adapter
 * as listener. On success onResponse recolours the recorded star and calls the FinishListener. An
 * image click puts the offer's id in a Bundle under "OfferID" and passes it to EventHandler as
 * event 103, which Navigator opens as screen 1003.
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
import com.lorlelor.proffers.util.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeGridAdapter extends BaseAdapter implements ResultListener {

    LayoutInflater inflater;
    /**
     * Holds this adapter so the anonymous click handlers, where this means the handler, can pass
     * it to WebServiceClient.
     */
    ResultListener resultListener;
    String userId;
    JSONArray items;
    private Context context;
    private FinishListener listener;
    /**
     * The star of the most recent click; onResponse recolours it, so a click must set it before
     * its reply arrives.
     */
    private ImageView favoriteButton;

    public HomeGridAdapter(Context context, JSONArray items, String userId, FinishListener listener) {
        this.context = context;
        this.userId = userId;
        this.items = items;
        inflater = LayoutInflater.from(context);
        resultListener = this;
        this.listener = listener;
    }

    @Override
    public void onResponse(int requestId, String response, Object data) {
        try {
            // Add replies (119) turn the star yellow and delete replies (127) turn it black, each
            // only when status is "true" and status_code isn't "5000". With "5000" only the
            // server's message is shown. Other ids are ignored, and any parse or view error is
            // printed.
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
        return items.length();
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
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a new cell on each call; position is final so every click handler reads its own
        // row.
        View view = inflater.inflate(R.layout.home_grid_layout, parent, false);
        ImageView gridimages = (ImageView) view.findViewById(R.id.iv_gridimages);
        ImageView share = (ImageView) view.findViewById(R.id.iv_homegrid_share);
        // This local shadows the field of the same name; the star click writes the field through
        // HomeGridAdapter.this.
        final ImageView favoriteButton = (ImageView) view.findViewById(R.id.iv_addasfavorite);
        // Shares a fixed plain-text message through a chooser, the same for every cell; failures
        // are swallowed silently.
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
            TextView titleView = (TextView) view.findViewById(R.id.tv_homegrid_category_shopname);
            titleView.setText(items.getJSONObject(position).optString("title"));
            // Only the exact text "Yes" gives a yellow star; "No", any other value or a missing
            // key gives black.
            if (items.getJSONObject(position).optString("FAV").equals("Yes")) {
                favoriteButton.setImageResource(R.drawable.star_yellow);
            } else {
                favoriteButton.setImageResource(R.drawable.star_black);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Title, image and address sit in separate try blocks, so an error in one block does not
        // stop the others from running.
        try {
            ImageLoader.getInstance().loadImage(context, gridimages, items.getJSONObject(position).optString("image"), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            TextView addressView = (TextView) view.findViewById(R.id.tv_homegrid_category_shopaddress);
            addressView.setText(items.getJSONObject(position).optString("user_location"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    HomeGridAdapter.this.favoriteButton = (ImageView) v;
                    String offerId = items.getJSONObject(position).optString("id");
                    String favourite = items.getJSONObject(position).optString("FAV");
                    // Example: FAV "Yes" sends userID and postID to deleteFavourite as 127, while
                    // FAV "No" sends userID and OfferID to addFavourite as 119. Any other value
                    // sends no request.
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
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        gridimages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String offerId = items.getJSONObject(position).optString("id");
                    // A missing "id" yields an empty string, so no event is raised for that cell.
                    if (offerId != null && offerId.length() > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("OfferID", offerId);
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
