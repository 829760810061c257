/*
 * Shows the user's favourite stores in a ListView filled from FavouritesCall replies. createView
 * inflates the layout and finds the list; initViews, run during BaseFragment.onCreate, reads the
 * user id and sends the first request, and onStart sends another. onResponse picks one of four
 * outcomes: the server message, a new adapter over the returned array, or the list hidden with one
 * of two messages. Each successful reply builds a fresh FavouritesAdapter that replaces the
 * previous one.
 */
package com.lorlelor.proffers.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lorlelor.proffers.R;
import com.lorlelor.proffers.adapter.FavouritesAdapter;
import com.lorlelor.proffers.listener.ResultListener;
import com.lorlelor.proffers.listener.StartListener;
import com.lorlelor.proffers.services.calls.FavouritesCall;
import com.lorlelor.proffers.util.ImageLoader;

/**
 * Lists the user's favourite stores. The list is requested in initViews and again in onStart, and
 * both results land in onResponse with code 121.
 */
public class FavouritesFragment<T> extends BaseFragment<FavouritesCall> implements ResultListener, StartListener {
    int[] images = {R.drawable.slider_1, R.drawable.slider_2, R.drawable.slider_3, R.drawable.slider_4};
    String[] storeNames = {"Northwind Apparel", "Bluebell Ethnic Wear", "Gadget Corner", "Urban Threads"};
    String[] storeLabels = {String.valueOf(R.string.store1_homegrid), String.valueOf(R.string.store2_homegrid), String.valueOf(R.string.store3_homegrid), String.valueOf(R.string.store4_homegrid)};
    ListView listView;
    FavouritesAdapter adapter;
    /**
     * Holds the "response" array from the latest reply; each reply replaces it.
     */
    JSONArray storesArray;
    String userId;


    @Override
    protected View createView() {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.favourites_layout, null);
        listView = (ListView) rootView.findViewById(R.id.favourites_list_view);
        return rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity title is set each time the fragment's view is requested, not once in
        // onCreate.
        getActivity().setTitle("My favourites");
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.setNavigationContext();
    }

    @Override
    protected void initViews() {
        super.initViews();
        userId = session.getUserDetails().get("id");

        try {
            Map<String, String> mapParams = new HashMap<>();
            mapParams.put("userID", userId);
            // This first request goes out during onCreate, before onCreate calls
            // setNavigationContext on the presenter.
            presenter.loadFavourites(getActivity(), this, mapParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete() {

        presenter = new FavouritesCall(this, getActivity());

    }

    @Override
    public void onResponse(int requestCode, String result, Object object) {
        JSONObject jsonObject = null;
        if (121 == requestCode) {
            try {
                try {
                    // If the text is not valid JSON, an empty object stands in for it, so the last
                    // branch below hides the list and shows "Data not available".
                    jsonObject = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    jsonObject = new JSONObject();
                }
                // The "5000" branch shows the server message and leaves the list's visibility as
                // it was.
                if (jsonObject.optString("status_code").equals("5000")) {
                    ImageLoader.getInstance().showMessage(getActivity(), jsonObject.optString("message"));
                } else if (jsonObject.optString("status").equals("true")) {
                    storesArray = jsonObject.optJSONArray("response");
                    // A missing or empty array hides the list and shows a message instead.
                    if (storesArray != null && storesArray.length() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        // The adapter gets the array, the user id and this fragment; setting it
                        // replaces any adapter from an earlier reply.
                        adapter = new FavouritesAdapter(getActivity(), storesArray, userId, this);
                        listView.setAdapter(adapter);
                    } else {
                        listView.setVisibility(View.GONE);
                        ImageLoader.getInstance().showMessage(getActivity(), "Sorry, you don't have records");
                    }

                } else {
                    // Any reply whose status is not "true" hides the list.
                    listView.setVisibility(View.GONE);
                    ImageLoader.getInstance().showMessage(getActivity(), "Data not available");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {
        // On the first start the list has already been requested once in initViews, so two
        // requests go out and two replies reach onResponse.
        super.onStart();
        // Reloads on every start. It relies on userId and presenter having been set in onCreate.
        try {
            Map<String, String> mapParams = new HashMap<>();
            mapParams.put("userID", userId);
            presenter.loadFavourites(getActivity(), this, mapParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
