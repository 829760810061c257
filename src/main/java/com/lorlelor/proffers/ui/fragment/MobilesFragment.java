/*
 * Shows a banner carousel with page dots, a grid of offers and an ad banner, and sends taps to
 * other category screens along with the stored coordinates. initViews reads latitude and longitude
 * from the "Parameter" string array in the arguments and wires the navigation clicks. If both
 * coordinates exist, it asks the presenter for category "1" banners and offers, and onFinish sends
 * the same request. The reply arrives in onResponse, which fills the pager and the grid. showDots
 * stores the highlighted dot as the tag of dotsLayout, and the page listener reads and replaces
 * that tag.
 */
package com.lorlelor.proffers.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.lorlelor.proffers.R;
import com.lorlelor.proffers.adapter.BannerPagerAdapter;
import com.lorlelor.proffers.adapter.OffersGridAdapter;
import com.lorlelor.proffers.app.config.Constants;
import com.lorlelor.proffers.listener.FinishListener;
import com.lorlelor.proffers.listener.ResultListener;
import com.lorlelor.proffers.services.calls.SubcatBannerSafeCall;
import com.lorlelor.proffers.ui.activity.HomeActivity;
import com.lorlelor.proffers.util.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * MobilesFragment where Mobiles Fragment design is displayed
 */

public class MobilesFragment<T> extends BaseFragment<SubcatBannerSafeCall> implements ResultListener, FinishListener {

    ViewPager bannerPager;
    BannerPagerAdapter bannerAdapter;
    OffersGridAdapter offersAdapter;
    /**
     * Banner array from the last successful reply; the pager adapter is built from it.
     */
    JSONArray banners;
    LinearLayout womenClick, mensClick, storesClick;
    /**
     * Offer array from the last successful reply; the grid adapter is built from it.
     */
    JSONArray offers;

    /**
     * Holds one dot per banner page; its tag is the ImageView of the dot that is currently
     * highlighted.
     */
    LinearLayout dotsLayout;

    private AdView adView;

    private String userId;

    GridView mobilesGrid;
    ImageView homeButton;

    /**
     * These stay null until initViews parses the arguments. While either one is null, no data
     * request is sent and the category taps do nothing.
     */
    Double latitude, longitude;
    Bundle arguments;


    int[] sliderImages = {R.drawable.slider_1,
            R.drawable.slider_2,
            R.drawable.slider_3,
            R.drawable.slider_4
    };


    /**
     * Mehthod to display dots at viewpager to show slider or carousel
     *
     * @param count number of dots to show
     */
    private void showDots(int count) {
        // Each dot is 15 by 15 pixels with 5 pixels of margin on each side, so each dot takes 25
        // pixels of the row. For 4 banners the row is 100 pixels wide.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
        params.setMargins(5, 0, 5, 0);
        // Clearing the old dots first keeps the dot count equal to count when a later response
        // rebuilds the pager.
        dotsLayout.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView imgView = new ImageView(getContext());
            // Only the first dot starts highlighted, matching page 0 of the adapter that was just
            // set.
            imgView.setImageResource(i == 0 ? R.drawable.dot1 : R.drawable.dot2);
            imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            dotsLayout.addView(imgView, params);
            if (i == 0) {
                // The first dot becomes the tag so that onPageSelected knows which dot to dim on
                // the first swipe.
                dotsLayout.setTag(imgView);
            }
        }
    }

    @Override
    protected View createView() {
        // The layout is inflated with no parent, so its root layout_ attributes are not resolved
        // against a container. The view is kept in rootView for onCreateView.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.mobiles_fragment, null);
        return rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view kept from createView instead of inflating a new one, so every call
        // reuses the same view tree.
        return rootView;
    }

    @Override
    public void onResponse(int requestCode, String response, Object tag) {
        try {
            // Only request code 118 is handled; a reply with any other code passes through the
            // switch and is ignored.
            switch (requestCode) {
                case 118:
                    JSONObject mainObj;
                    try {
                        mainObj = new JSONObject(response);

                        // A status_code of "5000" shows the server message and skips all data.
                        // optString returns an empty string for a missing key, so equals is never
                        // called on null.
                        if (mainObj.optString("status_code").equals("5000")) {
                            ImageLoader.getInstance().showMessage(getActivity(),
                                    mainObj.optString("message"));
                        } else {
                            // Any status other than "true" is dropped without showing a message.
                            if (mainObj.optString("status").equals("true")) {

                                // If "response" is missing, optJSONObject returns null and this
                                // call throws. The catch below logs it, and the current pager and
                                // grid stay as they are.
                                banners = mainObj.optJSONObject("response").optJSONArray("banners");
                                offers = mainObj.optJSONObject("response").optJSONArray("GetOffer");
                                // A missing or empty banner array keeps the current pager, dots
                                // and listener; a non-empty one replaces all three together.
                                if ((banners != null) && (banners.length() > 0)) {
                                    bannerAdapter = new BannerPagerAdapter(getActivity(), banners);
                                    bannerPager.setAdapter(bannerAdapter);
                                    showDots(banners.length());
                                    setupPageListener();
                                }
                                if ((offers != null) && (offers.length() > 0)) {
                                    offersAdapter = new OffersGridAdapter(getActivity(), offers, this);

                                    // The grid's scroll state is saved before the adapter is
                                    // swapped and restored afterwards, so a refresh keeps the
                                    // user's position instead of jumping back to the top.
                                    Parcelable gridState = mobilesGrid
                                            .onSaveInstanceState();

                                    mobilesGrid.setAdapter(offersAdapter);
                                    mobilesGrid
                                            .onRestoreInstanceState(gridState);

                                }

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

        // dotsLayout is looked up here rather than in initViews; showDots and the page listener
        // both depend on it being set.
        dotsLayout = (LinearLayout) rootView.findViewById(R.id.vDots);

        //Ad Banner-loading
        MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");
        this.adView = (AdView) rootView.findViewById(R.id.adView);
        // A default request with no targeting extras, used for the ad view from the layout.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            // onAdLoaded() is the only callback here that changes the layout: it makes the ad view visible.
            @Override
            public void onAdLoaded() {

                // The ad view becomes visible only once an ad has arrived.
                adView.setVisibility(View.VISIBLE);
            }

            /**
             * Callback method invoked when an ad could not be successfully loaded. The
             * default implementation of this method does nothing.
             *
             * @param errorCode the error code associated with the load failure.  See the
             *                  various failure types listed in {@link AdRequest}.
             */
            @Override
            public void onAdFailedToLoad(int errorCode) {

                // A failed load only shows a long toast; the ad view's visibility is left
                // unchanged.
                Toast.makeText(getContext(), "Ad not Loaded", Toast.LENGTH_LONG).show();
            }
        });


    }

    @Override
    protected void initViews() {
        super.initViews();

        // The pager that shows the banners from onResponse.
        bannerPager = (ViewPager) rootView.findViewById(R.id.home_viewpager);

        // The grid that shows the offers from onResponse.
        mobilesGrid = (GridView) rootView.findViewById(R.id.home_gridview_mobiles);

        AdView view = new AdView(getActivity());

        view.setAdSize(AdSize.SMART_BANNER);

        //Receiving current lat, lang here at Receiveing Bundle
        arguments = getArguments();

        // Without arguments, or without "Parameter", the coordinates stay null. No request is
        // sent, and the women, men and stores taps do nothing.
        if (arguments != null && arguments.getStringArray("Parameter") != null) {

            // "Parameter", when given, must hold at least two numeric strings, latitude then
            // longitude. Anything else throws here, because this line is outside any try block.
            String[] value = arguments.getStringArray("Parameter");
            // For example, {"1.5", "2.5"} gives a latitude of 1.5 and a longitude of 2.5.
            latitude = Double.valueOf(value[0]);
            longitude = Double.valueOf(value[1]);


        }

        // Navigating to WomenCategory
        womenClick = (LinearLayout) rootView.findViewById(R.id.women_click);
        mensClick = (LinearLayout) rootView.findViewById(R.id.mensclick);
        homeButton = (ImageView) rootView.findViewById(R.id.mobilesfrag_homebtn);

        // Home always shows a new HomeFragment with no coordinates. If the host is not a
        // HomeActivity, the failed cast is caught and printed.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ((HomeActivity) getActivity()).showFragment(new HomeFragment(), null, Constants.fragHome);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        storesClick = (LinearLayout) rootView.findViewById(R.id.storesclick);

        // session is inherited. Its "id" entry is sent as UserID, and it is put into the request
        // maps even when it is null.
        userId = session.getUserDetails().get("id");

        //condition check for WomenCat
        try {


            womenClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Coordinates that are missing or exactly 0.0 block navigation. The men and stores
                    // clicks below use the same rule.
                    if ((latitude != null) && (longitude != null) && (latitude != 0.0) && (longitude != 0.0)) {

                        // The coordinates are passed on as two strings, latitude first and then
                        // longitude, the same order initViews reads from "Parameter".
                        String[] value = new String[2];
                        value[0] = String.valueOf(latitude);
                        value[1] = String.valueOf(longitude);
                        ((HomeActivity) getActivity()).showFragment(new WomensFragment(), value, Constants.fragWomen);

                    }


                }
            });

            mensClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if ((latitude != null) && (longitude != null) && (latitude != 0.0) && (longitude != 0.0)) {

                        String[] value = new String[2];
                        value[0] = String.valueOf(latitude);
                        value[1] = String.valueOf(longitude);
                        ((HomeActivity) getActivity()).showFragment(new MensFragment(), value, Constants.fragMen);

                    }


                }
            });

            storesClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if ((latitude != null) && (longitude != null) && (latitude != 0.0) && (longitude != 0.0)) {

                        String[] value = new String[2];
                        value[0] = String.valueOf(latitude);
                        value[1] = String.valueOf(longitude);
                        ((HomeActivity) getActivity()).showFragment(new StoresFragment(), value, Constants.fragStores);

                    }


                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // This check lets 0.0 through, unlike the click handlers, so a zero coordinate still
            // triggers the request.
            if ((latitude != null) && (longitude != null)) {

                Map categoryMap = new HashMap();
                categoryMap.put("UserID", userId);
                // The keys and the fixed category "1" match the map in onFinish, so both paths
                // send the same request.
                categoryMap.put("categoryID", "1");
                categoryMap.put("Lat", String.valueOf(latitude));
                categoryMap.put("Long", String.valueOf(longitude));
                // This fragment is passed as the result listener, so the reply arrives in
                // onResponse.
                presenter.loadSubcatBannerSafely(getActivity(), this, categoryMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void setupPageListener() {
        // setOnPageChangeListener replaces any earlier listener, so calling this after each banner
        // refresh leaves just one listener attached.
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The previously tagged dot reverts to dot2. The child at position becomes dot1 and
                // is stored as the new tag.
                if (dotsLayout != null && dotsLayout.getTag() != null) {
                    ((ImageView) dotsLayout.getTag()).setImageResource(R.drawable.dot2);
                    ((ImageView) dotsLayout.getChildAt(position)).setImageResource(R.drawable.dot1);
                    dotsLayout.setTag(dotsLayout.getChildAt(position));
                }
            }
        });
    }

    @Override
    public void onComplete() {

        // The presenter is created with this fragment as its listener. onCreate and initViews both
        // call through it.
        presenter = new SubcatBannerSafeCall(this, getActivity());
    }

    @Override
    public void onFinish() {


        // Same guard and map as at the end of initViews: this repeats the load with the current
        // coordinates and user id.
        if ((latitude != null) && (longitude != null)) {
            Map categoryMap = new HashMap();
            categoryMap.put("UserID", userId);
            categoryMap.put("categoryID", "1");
            categoryMap.put("Lat", String.valueOf(latitude));
            categoryMap.put("Long", String.valueOf(longitude));
            presenter.loadSubcatBannerSafely(getActivity(), this, categoryMap);
        }


    }
}
