/*
 * Shows one offer category screen: a swipeable banner pager with a row of dot indicators above a
 * grid of offers, both filled from one server response, plus an ad banner and buttons that open
 * sibling category screens. initViews reads latitude and longitude from the "Parameter" string
 * array in the arguments, wires the clicks, and, when both coordinates exist, asks the presenter
 * to load data for category "4"; onFinish sends that same request again. onResponse handles
 * request code 128, builds both adapters and then calls addDots and setPageListener, which share
 * the dot row, whose tag holds the highlighted dot.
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
import com.lorlelor.proffers.adapter.StoresBannerAdapter;
import com.lorlelor.proffers.adapter.StoresGridAdapter;
import com.lorlelor.proffers.app.config.Constants;
import com.lorlelor.proffers.listener.FinishListener;
import com.lorlelor.proffers.listener.ResultListener;
import com.lorlelor.proffers.services.calls.SubcatBannerSummaryCall;
import com.lorlelor.proffers.ui.activity.HomeActivity;
import com.lorlelor.proffers.util.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoresFragment extends BaseFragment<SubcatBannerSummaryCall> implements ResultListener,FinishListener {

    ViewPager bannerPager;
    LinearLayout dotsLayout;
    StoresBannerAdapter bannerAdapter;
    /**
     * Arrays from the latest successful response; each reload replaces both.
     */
    JSONArray banners,offers;
    StoresGridAdapter offersAdapter ;
    GridView gridView;
    private String userId;
    private AdView adView;
    LinearLayout womenClick,mobilesClick,mensClick;
    ImageView homeButton;
    /**
     * Null until the arguments supply them; requests need both non-null, and navigation also needs
     * both non-zero.
     */
    Double latitude,longitude;
    @Override
    protected View createView() {
        // Inflated without a parent, so onCreateView can hand back this same view.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.stores_layout, null);
        return rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view that createView stored instead of inflating a new one.
        return rootView;
    }

    int[] sliderImages={R.drawable.slider_1,R.drawable.slider_2,R.drawable.slider_3,R.drawable.slider_4};

    @Override
    public void onResponse(int requestCode, String result, Object object) {
        // Responses with any other request code are ignored.
        if (128 == requestCode) {
            try {
                JSONObject response = new JSONObject(result);
                // A status_code of "5000" is checked first and only shows the server message;
                // otherwise the views are filled only when status is "true", and any other
                // response leaves them unchanged.
                if (response.optString("status_code").equals("5000")) {
                    ImageLoader.getInstance().showMessage(getActivity(),response.optString("message"));
                } else if (response.optString("status").equals("true")) {
                    // If "response" or an array is absent, the opt calls yield null and the
                    // resulting exception is caught below, leaving the views as they were.
                    banners = response.optJSONObject("response").optJSONArray("banners");
                    offers = response.optJSONObject("response").optJSONArray("GetOffer");
                    bannerAdapter = new StoresBannerAdapter(getActivity(), banners);
                    bannerPager.setAdapter(bannerAdapter);
                    // One dot per banner, built after the adapter is set; for example, 3 banners
                    // give 3 dots with the first highlighted.
                    addDots(banners.length());
                    setPageListener();
                    offersAdapter = new StoresGridAdapter(getActivity(),offers,this);
                    // The grid's scroll state is saved before the adapter is swapped and restored
                    // after it, so a reload keeps the user's place in the grid.
                    Parcelable state = gridView.onSaveInstanceState();
                    gridView.setAdapter(offersAdapter);
                    gridView.onRestoreInstanceState(state);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void addDots(int totalCount) {
        // Sizes are in pixels: each dot is 15x15 with 5 px on either side, so it takes 25 px of
        // the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
        params.setMargins(5, 0, 5, 0);
        // Clearing first keeps a repeated response from appending a second set of dots.
        dotsLayout.removeAllViews();
        for (int i = 0; i < totalCount; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource((i == 0) ? R.drawable.dot1 : R.drawable.dot2);
            dot.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            dotsLayout.addView(dot, params);
            // The tag marks the highlighted dot; setPageListener reads it to know which dot to
            // dim.
            if (i == 0) {
                dotsLayout.setTag(dot);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter.setNavigationContext();
        MobileAds.initialize(getActivity(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        adView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // The ad view is only set visible once an ad loads; a failed load shows a toast instead.
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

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
        bannerPager = (ViewPager) rootView.findViewById(R.id.home_viewpager_stores);
        gridView = (GridView) rootView.findViewById(R.id.home_gridview_stores);
        homeButton = (ImageView)rootView.findViewById(R.id.storesfrag_homebtn);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed cast or transaction is caught and printed, so the tap then does
                // nothing.
                try {
                    ((HomeActivity)getActivity()).showFragment(new HomeFragment(),null, Constants.fragHome);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        womenClick = (LinearLayout)rootView.findViewById(R.id.women_click);
        mobilesClick = (LinearLayout)rootView.findViewById(R.id.mobiles_click);
        mensClick = (LinearLayout)rootView.findViewById(R.id.mensclick);
        // The user id comes from the session's details map under the key "id".
        userId = session.getUserDetails().get("id");
        Bundle data = getArguments();
        if(data != null && data.size() >= 0){
            // Index 0 is latitude and index 1 is longitude; for example {"12.97","77.59"} gives
            // 12.97 and 77.59.
            String[] params =data.getStringArray("Parameter");
            if(params!=null && params.length>0){
                latitude = Double.valueOf(params[0]);
                longitude = Double.valueOf(params[1]);
            }
        }

        womenClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation happens only when both coordinates are present and non-zero. The same
                // two-string array is passed on, so the next screen parses it the same way.
                if (latitude!=null && longitude!=null && latitude!=0.0 && longitude!=0.0) {
                    String[] data = new String[]{String.valueOf(latitude),String.valueOf(longitude)};
                    ((HomeActivity) getActivity()).showFragment(new WomensFragment(), data, Constants.fragWomen);
                }
            }
        });
        mobilesClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (latitude!=null && longitude!=null && latitude!=0.0 && longitude!=0.0) {
                    String[] data = new String[]{String.valueOf(latitude),String.valueOf(longitude)};
                    ((HomeActivity) getActivity()).showFragment(new MobilesFragment(), data, Constants.fragMobiles);
                }
            }
        });
        mensClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (latitude!=null && longitude!=null && latitude!=0.0 && longitude!=0.0) {
                    String[] data = new String[]{String.valueOf(latitude),String.valueOf(longitude)};
                    ((HomeActivity) getActivity()).showFragment(new MensFragment(), data, Constants.fragMen);
                }
            }
        });


        try {
            // Loads whenever both coordinates exist, even if they are zero, which the category
            // buttons reject; without them the grid and pager stay empty.
            if(latitude!=null && longitude!=null) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("UserID", userId);
                // Lat and Long are sent as String.valueOf text, so 12.97 is sent as "12.97".
                params.put("categoryID", "4");
                params.put("Lat", String.valueOf(latitude));
                params.put("Long", String.valueOf(longitude));
                presenter.loadSubcatBannerSummary(getActivity(), this, params);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setPageListener(){
        // Each page change moves the highlight: the tagged dot gets dot2, the dot at the new
        // position gets dot1 and becomes the tag; going from page 0 to page 2 dims dot 0 and
        // lights dot 2.
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (dotsLayout != null && dotsLayout.getTag() != null) {
                    ((ImageView) dotsLayout.getTag()).setImageResource(R.drawable.dot2);
                    ((ImageView) dotsLayout.getChildAt(position)).setImageResource(R.drawable.dot1);
                    dotsLayout.setTag(dotsLayout.getChildAt(position));
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    public void onComplete() {
        // The presenter reports back to this fragment, which receives both onResponse and onFinish.
        presenter = new SubcatBannerSummaryCall(this,getActivity());
    }

    @Override
    public void onFinish() {
        // Sends the same category "4" request as initViews, again only when both coordinates are
        // known.
        if(latitude!=null && longitude!=null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("UserID", userId);
            params.put("categoryID", "4");
            params.put("Lat", String.valueOf(latitude));
            params.put("Long", String.valueOf(longitude));
            presenter.loadSubcatBannerSummary(getActivity(), this, params);
        }
    }
}
