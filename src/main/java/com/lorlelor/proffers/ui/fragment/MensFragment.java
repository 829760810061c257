/*
 * Shows a category screen with a banner pager and dots, an offers grid, shortcuts to the women,
 * mobiles and stores screens, and a home button. initViews reads a latitude and longitude from the
 * "Parameter" string array in the fragment arguments and parses them to Double. When both are set,
 * it asks the presenter's loadSubcatBanner for categoryID "3" with UserID, Lat and Long, and
 * onFinish repeats that request. Replies with reqType 129 refill the pager, dots and grid in
 * onResponse. The shortcuts send the parsed coordinates back as strings to
 * HomeActivity.showFragment.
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
import com.lorlelor.proffers.adapter.MenBannerAdapter;
import com.lorlelor.proffers.adapter.OfferGridAdapter;
import com.lorlelor.proffers.app.config.Constants;
import com.lorlelor.proffers.listener.FinishListener;
import com.lorlelor.proffers.listener.ResultListener;
import com.lorlelor.proffers.services.calls.SubcatBannerCall;
import com.lorlelor.proffers.ui.activity.HomeActivity;
import com.lorlelor.proffers.util.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MensFragment extends BaseFragment<SubcatBannerCall> implements ResultListener, FinishListener {
    ViewPager viewPager;
    LinearLayout dotsLayout;
    LinearLayout womenClick, mobilesClick, storesClick;
    ImageView homeButton;
    GridView gridView;
    JSONArray banners;
    JSONArray offers;
    String userId;
    /**
     * Parsed from the fragment arguments in initViews. They stay null when no coordinates were
     * passed.
     */
    Double latitude, longitude;

    MenBannerAdapter bannersAdapter;

    /**
     * Recreated on every successful reply, even one without offers.
     */
    OfferGridAdapter gridAdapter;

    private AdView adView;

    int[] sliderImages = {
            R.drawable.slider_1,
            R.drawable.slider_2,
            R.drawable.slider_3,
            R.drawable.slider_4};

    @Override
    protected View createView() {
        // Inflated without a parent view. onCreateView returns this same view.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.mens_layout, null);
        return rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returns the view that createView stored in rootView and ignores the inflater and
        // container.
        return rootView;
    }

    @Override
    public void onResponse(int reqType, String result, Object data) {
        try {
            if (reqType == 129) {
                JSONObject jobj = new JSONObject(result);

                if (jobj.optString("status_code").equals("5000")) {

                    ImageLoader.getInstance().showMessage(getActivity(),

                            jobj.optString("message"));


                }

                else if (jobj.optString("status").equals("true")) {
                    // A missing "response" object makes this line throw. The outer catch prints it
                    // and the screen is left unchanged.
                    banners = jobj.optJSONObject("response").optJSONArray("banners");
                    offers = jobj.optJSONObject("response").optJSONArray("GetOffer");

                    try {

                        // Here the pager adapter is set before the dots are built, and the dot row
                        // is rebuilt only when the reply has banners.
                        if (banners != null && banners.length() > 0) {

                            bannersAdapter = new MenBannerAdapter(getActivity(), banners);
                            viewPager.setAdapter(bannersAdapter);
                            addDots(banners.length());
                            setupPageListener();
                        }

                        // Built even when offers is null or empty, and that array goes straight to
                        // OfferGridAdapter. The scroll position is saved and restored around the
                        // adapter swap.
                        gridAdapter = new OfferGridAdapter(getActivity(), offers, this);

                        Parcelable gridState = gridView.onSaveInstanceState();
                        gridView.setAdapter(gridAdapter);
                        gridView.onRestoreInstanceState(gridState);
                    }

                    catch (Exception e) {

                        e.printStackTrace();
                    }

                }
            }

        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter.setNavigationContext();
        MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");

        adView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            // A failed ad load shows a toast without the error code, and the ad view stays as it
            // was.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Toast.makeText(getContext(), "Ad not Loaded", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdLeftApplication() {

            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();

        dotsLayout = (LinearLayout) rootView.findViewById(R.id.vDots);

        AdView mAdView = new AdView(getActivity());
        mAdView.setAdSize(AdSize.SMART_BANNER);



        viewPager = (ViewPager) rootView.findViewById(R.id.home_viewpager_men);
        gridView = (GridView) rootView.findViewById(R.id.home_gridview_men);
        womenClick = (LinearLayout) rootView.findViewById(R.id.women_click);
        homeButton = (ImageView) rootView.findViewById(R.id.mensfrag_homebtn);

        // Opens a new HomeFragment with no arguments. That screen reads its own coordinates from
        // the session instead.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ((HomeActivity) getActivity()).showFragment(new HomeFragment(),
                            null,
                            Constants.fragHome);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        mobilesClick = (LinearLayout) rootView.findViewById(R.id.mobiles_click);
        storesClick = (LinearLayout) rootView.findViewById(R.id.storesclick);

        // Only the user id comes from the session on this screen. The coordinates come from the
        // arguments further down.
        userId = session.getUserDetails().get("id");

        womenClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clicks do nothing while either coordinate is missing or exactly 0. Values are
                // forwarded as strings in latitude, longitude order.
                if (latitude != null && longitude != null && latitude != 0 && longitude != 0) {

                    String[] coordinates = new String[]{String.valueOf(latitude), String.valueOf(longitude)};
                    ((HomeActivity) getActivity()).showFragment(new WomensFragment(),
                            coordinates,
                            Constants.fragWomen);

                }
            }
        });

        // Same coordinate rule as the women shortcut, opening MobilesFragment.
        mobilesClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (latitude != null && longitude != null && latitude != 0 && longitude != 0) {

                    String[] coordinates = new String[]{String.valueOf(latitude), String.valueOf(longitude)};
                    ((HomeActivity) getActivity()).showFragment(new MobilesFragment(),
                            coordinates,
                            Constants.fragMobiles);

                }
            }
        });

        // Same coordinate rule as the women shortcut, opening StoresFragment.
        storesClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (latitude != null && longitude != null && latitude != 0 && longitude != 0) {

                    String[] coordinates = new String[]{String.valueOf(latitude), String.valueOf(longitude)};

                    ((HomeActivity) getActivity()).showFragment(new StoresFragment(),
                            coordinates,
                            Constants.fragStores);

                }
            }
        });

        // coordinates passed in by the calling fragment
        Bundle bundle = getArguments();

        if ((bundle != null) && (bundle.size() >= 0)) {

            // Entries are parsed with Double.valueOf, latitude first, and at least two entries are
            // read. For example, {"12.5", "77.6"} gives latitude 12.5 and longitude 77.6.
            String[] latlong = bundle.getStringArray("Parameter");

            if (latlong != null && latlong.length > 0) {

                latitude = Double.valueOf(latlong[0]);
                longitude = Double.valueOf(latlong[1]);
            }
        }

        try {
            // The request needs only non-null coordinates. Unlike the shortcuts, a value of
            // exactly 0 is still sent.
            if (latitude != null && longitude != null) {

                Map<String, String> params = new HashMap<String, String>();
                params.put("UserID", userId);
                params.put("categoryID", "3");
                params.put("Lat", String.valueOf(latitude));
                params.put("Long", String.valueOf(longitude));

                // The presenter reports back to this fragment, and the reply is handled in
                // onResponse.
                presenter.loadSubcatBanner(getActivity(), this, params);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the dot row, then adds one 15x15 pixel dot per banner with 5 pixel side margins. The
     * first dot is lit and tagged as current, and the others use dot2.
     */
    private void addDots(int size) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);

        params.setMargins(5, 0, 5, 0);

        dotsLayout.removeAllViews();

        for (int i = 0; i < size; i++) {

            ImageView dot = new ImageView(getContext());

            int pic = i == 0 ? R.drawable.dot1 : R.drawable.dot2;
            dot.setImageResource(pic);
            dot.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            dotsLayout.addView(dot, params);

            if (i == 0) {
                dotsLayout.setTag(dot);
            }
        }
    }

    /**
     * On each page selection, dims the tagged dot, lights the dot at the new position and moves
     * the tag to it. Nothing changes until addDots has set a tag.
     */
    public void setupPageListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {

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
        // Replaces the presenter with a new SubcatBannerCall that reports to this fragment.
        presenter = new SubcatBannerCall(this, getActivity());
    }

    @Override
    public void onFinish() {

        // Sends the same categoryID "3" request as initViews, built from the current coordinates
        // and userId, when both coordinates are set.
        if (latitude != null && longitude != null) {

            Map<String, String> params = new HashMap<String, String>();
            params.put("UserID", userId);
            params.put("categoryID", "3");
            params.put("Lat", String.valueOf(latitude));
            params.put("Long", String.valueOf(longitude));

            presenter.loadSubcatBanner(getActivity(), this, params);
        }
    }
}
