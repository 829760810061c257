/*
 * Searches offers as the user types and shows the results in a grid. initViews reads the user's
 * saved "lat" and "lng" from the session and attaches a TextWatcher. Each text change sends the
 * full current text, the user id and those coordinates to the presenter. The reply arrives in
 * onResponse, which puts a new SearchAdapter over the "response" array into the grid. Clearing the
 * field removes the adapter.
 */
package com.lorlelor.proffers.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.lorlelor.proffers.R;
import com.lorlelor.proffers.adapter.SearchAdapter;
import com.lorlelor.proffers.listener.ResultListener;
import com.lorlelor.proffers.services.calls.SearchOffersCall;
import com.lorlelor.proffers.util.ImageLoader;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SearchFragment
 */
public class SearchFragment<T> extends BaseFragment<SearchOffersCall> implements ResultListener {


    EditText searchEdit;
    GridView resultsGrid;
    SearchAdapter resultsAdapter;
    JSONArray results;
    String searchText;
    ResultListener listener;
    Bundle arguments;

    /**
     * Strings from the session, sent unchanged as Lat and Long; null if the session has no entry.
     */
    String latitude, longitude;


    @Override
    protected View createView() {
        try {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.search_layout, null);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView;
    }

    @Override
    public void onResponse(int requestCode, String response, Object tag) {
        try {
            switch (requestCode) {
                // Only request code 126 is handled; replies with other codes are ignored.
                case 126:
                    JSONObject mainObj;
                    try {
                        mainObj = new JSONObject(response);
                        if (mainObj.optString("status_code").equals("5000")) {
                            ImageLoader.getInstance().showMessage(getActivity(),
                                    mainObj.optString("message"));
                        } else {
                            // Unlike the listing screens, any status other than "true" shows the
                            // server message here.
                            if (mainObj.optString("status").equals("true")) {

                                // Here "response" is itself the array, not an object that holds
                                // one. If it is missing, results is null and the length check
                                // throws, which the catch below logs.
                                results = mainObj.optJSONArray("response");

                                // getJSONObject(0) throws on an empty array, so it is read only
                                // when there is a result; an empty result still empties the grid.
                                if (results.length() > 0) {
                                    results.getJSONObject(0).optString("id");
                                    results.getJSONObject(0).optString("category_id");
                                }


                                try {
                                    resultsAdapter = new SearchAdapter(getActivity(), results);
                                    resultsGrid.setAdapter(resultsAdapter);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            else{
                                ImageLoader.getInstance().showMessage(getActivity(),
                                        mainObj.optString("message"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }

        } catch (Exception e) {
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
        try {


            listener = this;

            this.searchEdit = (EditText) rootView.findViewById(R.id.etsearch);

            this.resultsGrid = (GridView) rootView.findViewById(R.id.searchgrid);


            //Receiving current lat, lang here at Receiveing Bundle
            arguments = getArguments();

             latitude = session.getUserDetails().get("lat");
            longitude = session.getUserDetails().get("lng");

            try {
                this.searchEdit.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {

                        // Clearing the field removes the grid's adapter. onTextChanged has already
                        // sent a request with an empty searchFor, so its reply can set a new
                        // adapter afterwards.
                        if (s.length() == 0)
                            SearchFragment.this.resultsGrid.setAdapter(null);
                    }

                    public void beforeTextChanged(CharSequence s,
                                                  int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {



                        // One request is sent per text change, with no delay. Typing "abc" sends
                        // "a", "ab" and "abc", each reply replaces the grid, and whichever reply
                        // arrives last wins.
                        HashMap searchMap = new HashMap();
                        // searchText keeps the field text; the request itself uses s.
                        searchText = searchEdit.getText().toString();
                        searchMap.put("searchFor",s.toString());
                        searchMap.put("UserID",session.getUserDetails().get("id"));
                        searchMap.put("Lat",latitude);
                        searchMap.put("Long",longitude);
                        presenter.loadSearchOffers(getActivity(),listener,searchMap);

                    }
                });
            } catch (Exception e) {

                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete() {

        presenter = new SearchOffersCall(this, getActivity());
    }
}
